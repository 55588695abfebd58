package unnamed;

import java.util.Vector;

/**
 * A box with a label that flips checked on each tap and tells the owning scene through
 * addItemToParent(id, this, this).
 */
public class CheckBox extends ClippedPanel {
    public int id;
    public String label;
    public boolean checked;

    public CheckBox(int x, int y, String label, Listener owner, int id) {
        this.x = (short) x;
        this.y = (short) y;
        this.label = label;
        this.id = id;
        if (owner instanceof Scene) {
            this.parent = (Scene) owner;
        }
        setSize(label != null && label.length() > 0 ? 20 + TextRenderer.getWidth(TextRenderer.defaultFont, label) : 18, 18);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public Vector buildElements() {
        Vector v = new Vector();
        if (!hidden && !pressed) {
            v.addElement(new UiEvent(id, x, y, x + width, y + height, null, this));
        }
        return v;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        if (disabled || !enabled || hidden || pressed) {
            return;
        }
        checked = !checked;
        if (parent != null) {
            parent.addItemToParent(id, this, this);
        }
    }

    @Override
    public void draw(Graphics g) {
        if (hidden || pressed) {
            return;
        }
        // Drawn at the origin that its drawer set: its screen's drawWithOffset, or the panel or
        // group (WidgetGroup.drawAll) that holds it.
        if (disabled || !enabled) {
            g.setAlpha(30);
        }
        PixmapUtils.drawScaled(g, 305, 0, 0, 0, 18, 18);
        if (checked) {
            ImageRenderer.drawImage(g, 497, 0, 9, 9, 3);
        }
        if (label != null && label.length() > 0) {
            TextRenderer.draw(TextRenderer.defaultFont, g, label, 22, 3, 0, -1, -16777216);
        }
        if (disabled || !enabled) {
            g.resetAlpha();
        }
    }

    @Override
    public void update() {
    }
}
