/*
 * Draws a ranking dialog listing the place, name, level and score of each row in the game world's
 * build requirement entries, one row per line. The entries are read afresh on every draw.
 */
package unnamed;

import java.util.Vector;

/**
 * Ranking: the rows of the last rank list the server sent (GameWorld.buildRequirement.entries),
 * place, name, level and score.
 */
public class RankScreen extends BaseDialog {
    public RankScreen(GameContext owner) {
        this.owner = owner;
        setSize(260, 220);
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, 0, 0, width, height, "", (byte) 0, false);
        BuildRequirement ranks = GameWorld.getInstance().buildRequirement;
        // With no list yet, the empty vector makes the loop draw nothing, leaving only the
        // background.
        Vector rows = ranks != null ? ranks.entries : new Vector();
        int lineHeight = TextRenderer.getLineHeight(TextRenderer.defaultFont) + 2;
        // Rows stop once a line would start within 10 pixels of the bottom; with height 220 and a
        // line height of 14, rows 0 to 12 fit, since 36 + 12×14 = 204 < 210.
        for (int i = 0; i < rows.size() && 36 + i * lineHeight < height - 10; i++) {
            ItemInfo row = (ItemInfo) rows.elementAt(i);
            int top = 36 + i * lineHeight;
            // The place is the row's index plus one, so the order of the entries is the ranking
            // order.
            TextRenderer.draw(TextRenderer.defaultFont, g, (i + 1) + ".", 10, top, 0, -1, -16777216);
            TextRenderer.draw(TextRenderer.defaultFont, g, row.name, 34, top, 0, -1, -16777216);
            TextRenderer.draw(TextRenderer.defaultFont, g, "Lv." + row.level, 160, top, 0, -1, -16777216);
            TextRenderer.draw(TextRenderer.defaultFont, g, String.valueOf(row.score), width - 10, top, 1, -2560, -16777216);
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
