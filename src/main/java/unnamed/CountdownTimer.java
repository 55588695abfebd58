/*
 * Counts down frames for an item entry acting on an actor: template 36 gets 50 frames and a marker
 * effect, others get 20.
 */
package unnamed;

public class CountdownTimer {

	public ItemEntry owner;
	public Actor target;
	/** Zb\u00FDvaj\u00EDc\u00ED \u010Das, fr\u00E1mce. */
	public int remaining;
	public HeroEffect marker;

	public CountdownTimer(ItemEntry owner, Actor target) {
		this.owner = owner;
		this.target = target;
		if (owner.templateId == 36) {
			remaining = 50;
			marker = new HeroEffect(390, 0, -18);
		} else {
			remaining = 20;
		}
	}

	public boolean isExpired() {
		return --remaining <= 0;
	}

}
