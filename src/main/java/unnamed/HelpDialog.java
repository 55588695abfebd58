/*
 * Shows the fixed LINES as help text on a titled background filling the dialog; it keeps no state
 * beyond its owner and ignores updates and item removals.
 */
package unnamed;

/**
 * Short help on how to play.
 */
public class HelpDialog extends BaseDialog {
    public static final String[] LINES = {
        "Tap the ground to walk there.",
        "Tap a monster to attack it.",
        "Tap a person to talk or trade.",
        "Items and skills are in the menu."
    };

    public HelpDialog(GameContext owner) {
        this.owner = owner;
        setSize(220, 130);
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, 0, 0, width, height, "", (byte) 0, false);
        // Rows sit 2 units further apart than the font's line height, so a line height of 14 puts
        // the four rows at y 36, 52, 68 and 84.
        int lineHeight = TextRenderer.getLineHeight(TextRenderer.defaultFont) + 2;
        for (int i = 0; i < LINES.length; i++) {
            TextRenderer.draw(TextRenderer.defaultFont, g, LINES[i], 10, 36 + i * lineHeight, 0, -1, -16777216);
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void removeItem(int id, Object data) {
    }

    @Override
    public void removeItemFromParent(int id, Object data, Listener sender) {
    }
}
