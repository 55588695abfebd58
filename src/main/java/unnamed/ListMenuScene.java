/*
 * Shows a drop list of strings with at most five rows in view; buildElements puts one event over
 * the rows Area, onEvent reads that Area's selected index to pick an entry, and update animates
 * the Area each frame. The parent must be a MailComposeScene, whose receiver field takes the
 * chosen string.
 */
package unnamed;

import java.util.Vector;

/**
 * A drop list of strings under a control of a scene (the recent mail receivers): tapping a row
 * closes the list and puts the row's string in the scene's receiver field.
 */
public class ListMenuScene extends WidgetGroup {
    public static final int ROW_HEIGHT = 20;

    public Vector entries;
    public Area rows;

    public ListMenuScene(int x, int y, int width, Scene scene, Vector entries) {
        this.x = (short) x;
        this.y = (short) y;
        this.parent = scene;
        this.entries = entries;
        // The box grows with the list up to five rows: eight entries give 5 rows, 100 pixels plus
        // 4 for the 2-pixel margin on each side.
        int shown = Math.min(5, entries.size());
        setSize(width, shown * ROW_HEIGHT + 4);
        this.rows = new Area((byte) 1, 2, 2, width - 4, shown * ROW_HEIGHT, ROW_HEIGHT, entries.size());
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
        // An index outside the entries leaves the list open and does nothing.
        if (row < 0 || row >= entries.size()) {
            return;
        }
        parent.removeElement(this);
        ((MailComposeScene) parent).receiverField.setText((String) entries.elementAt(row));
    }

    @Override
    public void draw(Graphics g) {
        translate(g, getOffsetX(), getOffsetY());
        drawBackground(g, 0, 0, width, height, -11, 55, 56);
        drawSlot(g, rows);
        for (int i = 0; i < entries.size(); i++) {
            if (!rows.isRowVisible(i)) {
                continue;
            }
            if (i == rows.hoverIndex) {
                PixmapUtils.drawScaled(g, 24, 0, 0, i * ROW_HEIGHT, rows.width, ROW_HEIGHT);
            }
            TextRenderer.draw(TextRenderer.defaultFont, g, (String) entries.elementAt(i), 4, i * ROW_HEIGHT + 4, 0, -1, -16777216);
        }
        drawFrame(g);
    }

    @Override
    public void update() {
        rows.animate();
    }
}
