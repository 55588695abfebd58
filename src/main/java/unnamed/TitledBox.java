/*
 * Each constructor fixes the box's position and size before anything is drawn. buildElements
 * registers one touch area that covers the whole box, so a tap anywhere reaches onEvent, which
 * removes the box from its parent scene. draw fills the background, then draws the centred icon or
 * the wrapped lines.
 */
package unnamed;

import java.util.Vector;

/**
 * A tooltip box over a scene, width pixels wide, that shows an icon or a text. A tap closes it.
 */
public class TitledBox extends WidgetGroup {
    public int iconId = -1;
    public String[] lines = new String[0];

    public TitledBox(int x, int y, int width, Scene scene, int iconId) {
        this.x = (short) x;
        this.y = (short) y;
        this.parent = scene;
        this.iconId = iconId;
        this.width = (short) width;
        // An icon box has a fixed height of 40 pixels and keeps an empty lines array.
        this.height = (short) 40;
    }

    public TitledBox(int x, int y, int width, Scene scene, String text) {
        this.x = (short) x;
        this.y = (short) y;
        this.parent = scene;
        this.width = (short) width;
        // Text wraps to width minus 8, which leaves a 4-pixel margin on each side to match the x
        // of 4 used in draw.
        this.lines = TextRenderer.wrapToArray(TextRenderer.defaultFont, text, width - 8);
        // The height is 8 plus one line height per line, so 3 lines at a line height of 12 give
        // 44.
        this.height = (short) (8 + this.lines.length * TextRenderer.getLineHeight(TextRenderer.defaultFont));
    }

    @Override
    public Vector buildElements() {
        Vector v = new Vector();
        // The area starts at the box's own origin and has the box's size, so it catches taps on
        // every part of the box.
        v.addElement(new UiEvent(0, 0, 0, width, height, null, this));
        return v;
    }

    @Override
    public void onEvent(UiEvent event, int px, int py) {
        parent.removeElement(this);
    }

    @Override
    public void draw(Graphics g) {
        translate(g, getOffsetX(), getOffsetY());
        PixmapUtils.drawScaled(g, 60, 0, 0, 0, width, height);
        // The text constructor leaves iconId at -1, so a text box draws no icon.
        if (iconId >= 0) {
            ImageRenderer.drawImage(g, iconId, 0, width / 2, height / 2, 3);
        }
        for (int i = 0; i < lines.length; i++) {
            TextRenderer.draw(TextRenderer.defaultFont, g, lines[i], 4, 4 + i * TextRenderer.getLineHeight(TextRenderer.defaultFont), 0, -1, -16777216);
        }
    }

    @Override
    public void update() {
    }
}
