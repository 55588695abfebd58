package unnamed;

/**
 * A TabBar standing on its side: the labels one under the other in a column at the dialog's
 * left, from top to bottom, rows of rowHeight pixels. Picking a row shows the panels of that row.
 */
public class ListWidget extends TabBar {
    /** Rows drawn with a mark (something new in them). */
    public boolean[] highlighted;
    /** Rows that can not be picked. */
    public boolean[] inactive;

    public ListWidget(ListConfig model, int parentWidth, int orientation, int top, int width, int bottom, int rowHeight, Scene scene) {
        super(model, 8, top, width, bottom - top, rowHeight, scene);
        this.grid = new Area((byte) orientation, 2, 2, width - 4, bottom - top - 4, rowHeight, model.labels.length);
        this.highlighted = new boolean[model.labels.length];
        this.inactive = new boolean[model.labels.length];
    }

    /** Draws the column with the parent at (px, py). */
    public void draw(Graphics g, int px, int py) {
        translate(g, px + x, py + y);
        PixmapUtils.drawScaledIfSized(g, 60, 0, 0, 0, width, height);
        grid.drawContent(g, px + x, py + y, grid.width, grid.height);
        for (int i = 0; i < model.labels.length; i++) {
            if (!grid.isRowVisible(i)) {
                continue;
            }
            int top = i * grid.rowHeight;
            boolean picked = i == model.selected;
            if (picked) {
                PixmapUtils.drawScaledIfSized(g, 24, 0, 0, top, grid.width, grid.rowHeight - 1);
            }
            TextRenderer.draw(TextRenderer.highlightFont, g, model.labels[i], grid.width / 2,
                    top + grid.rowHeight / 2 - 6, 2, inactive[i] ? 0xFF888888 : picked ? 0xFFFFF600 : 0xFFFFFFFF, 0xFF555555);
            if (highlighted[i]) {
                ImageRenderer.drawImage(g, 713, 0, grid.width - 8, top + 2, 0);
            }
        }
        translate(g, 0, 0);
        g.setClip(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
    }

    @Override
    public void draw(Graphics g) {
        draw(g, parent.x, parent.y);
    }

    /** Draws the column's scroll bar barX pixels from its right edge. */
    public void drawBackground(Graphics g, int barX) {
        translate(g, parent.x + x, parent.y + y);
        grid.scrollBarX = barX;
        grid.drawScrollBar(g);
    }

    /** Picks row index unless it is inactive. */
    @Override
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < inactive.length && inactive[index]) {
            return;
        }
        super.setSelectedIndex(index);
    }

    @Override
    public int getRight() {
        return x + width;
    }
}
