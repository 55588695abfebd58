/*
 * Holds state flags and a level with empty enter and exit hooks; isAvailable reports whether
 * config value 18 exceeds 1.
 */
package unnamed;

public class Unlockable {
	public boolean locked;
	public boolean focused;
	public boolean highlighted;
	public boolean selected;
	public boolean hidden;
	public int level;

	public void onEnter() {
	}

	public void onExit() {
	}

	public static boolean isAvailable() {
		return ConfigStore.getInstance().getValue(18) > 1;
	}
}
