package unnamed;

/**
 * TextRenderer under the name some screens use.
 */
public class GameFont extends TextRenderer {
	public GameFont(float size, boolean heavy) {
		super(size, heavy);
	}
}
