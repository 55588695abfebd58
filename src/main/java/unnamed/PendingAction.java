package unnamed;

/**
 * A skill that goes off after a short wind-up: ticks counts down each update, and the skill is
 * used on its target when it reaches zero.
 */
public class PendingAction {
    public Skill skill;
    public Actor target;
    public HeroEffect sprite;
    public int ticks = 20;

    public PendingAction(Skill skill, Actor target) {
        this.skill = skill;
        this.target = target;
    }

    public boolean isReady() {
        if (this.ticks > 0) {
            this.ticks--;
        }
        return this.ticks == 0;
    }
}
