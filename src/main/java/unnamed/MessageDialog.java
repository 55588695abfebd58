package unnamed;

import java.util.Vector;

/**
 * A small popup menu over a scene: one row per entry of its ListConfig. Tapping row i records i
 * as the config's selected entry, sends the entry's id (icons[i], or code + i when the entries
 * carry no ids) with the config to the scene through addItemToParent, and closes the menu.
 */
public class MessageDialog extends WidgetGroup {
    public static final int ROW_HEIGHT = 20;

    public ListConfig config;
    public Area rows;

    public MessageDialog(Scene scene, int x, int y, ListConfig config) {
        this.parent = scene;
        this.config = config;
        this.x = (short) x;
        this.y = (short) y;
        int count = config.labels == null ? 0 : config.labels.length;
        setWidth(100);
        this.height = (short) (count * ROW_HEIGHT + 4);
        // Keep the menu on the screen.
        if (this.y + this.height > Game.getInstance().screenHeight) {
            this.y = (short) Math.max(0, Game.getInstance().screenHeight - this.height);
        }
    }

    public void setWidth(int width) {
        this.width = (short) width;
        if (this.x + this.width > Game.getInstance().screenWidth) {
            this.x = (short) Math.max(0, Game.getInstance().screenWidth - this.width);
        }
        int count = config.labels == null ? 0 : config.labels.length;
        this.rows = new Area((byte) 1, 2, 2, width - 4, count * ROW_HEIGHT, ROW_HEIGHT, count);
    }

    /** The id that row i sends. */
    public int getEntryId(int i) {
        if (config.icons != null && i < config.icons.length) {
            return config.icons[i];
        }
        return config.code + i;
    }

    @Override
    public Vector buildElements() {
        Vector v = new Vector();
        v.addElement(rows.createEvent(0, this));
        return v;
    }

    @Override
    public void onEvent(UiEvent event, int px, int py) {
        int row = rows.selectedIndex;
        if (row < 0 || parent == null) {
            return;
        }
        config.selected = row;
        parent.removeElement(this);
        parent.addItemToParent(getEntryId(row), config, this);
    }

    @Override
    public void draw(Graphics g) {
        translate(g, getOffsetX(), getOffsetY());
        PixmapUtils.drawScaled(g, 60, 0, 0, 0, width, height);
        for (int i = 0; i < rows.rowCount; i++) {
            int top = rows.y + i * ROW_HEIGHT;
            if (i == rows.hoverIndex) {
                PixmapUtils.drawScaled(g, 24, 0, rows.x, top, rows.width, ROW_HEIGHT);
            }
            TextRenderer.draw(TextRenderer.defaultFont, g, config.labels[i], rows.x + 4, top + 4, 0, -1, -16777216);
        }
    }

    @Override
    public void update() {
        rows.animate();
    }
}
