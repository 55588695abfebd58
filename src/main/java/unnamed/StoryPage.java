package unnamed;

import java.util.Vector;

/**
 * One page of a StoryDialog: who speaks (side 0 a creature on the left, 1 the player on the
 * right, 2 a narrator in the middle), the portrait drawn beside the text, and the text wrapped
 * into lines that the dialog types out one by one.
 */
public class StoryPage {
	public byte side;
	/** Portrait image id, drawn through Player.drawAvatar. */
	public Integer avatar;
	/** A figure drawn part by part, used when there is no portrait. */
	public EntryHolder figure;
	public Vector lines;

	public StoryPage(int portrait, String text, byte side) {
		this.side = side;
		this.avatar = Integer.valueOf(portrait);
		// The text sits between the portrait and the other edge of the screen.
		this.lines = TextRenderer.splitLines(TextRenderer.defaultFont, text, Game.getInstance().screenWidth - 90);
	}
}
