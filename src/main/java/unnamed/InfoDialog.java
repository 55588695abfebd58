/*
 * Shows a fixed info text picked by a numeric type as a closable panel. The constructor wraps the
 * text to the screen width and sizes an Area to the line count. buildElements registers events on
 * that area and on the whole panel, and onEvent removes the panel from its parent scene. draw
 * renders the wrapped lines, and update animates the area.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class InfoDialog extends WidgetGroup {
    public Area layout;
    public String[] lines;

    public InfoDialog(int x, int y, int screenW, Scene screen, int type) {
        this.parent = screen;
        this.x = (short)x;
        this.y = (short)y;
        String content = "";
        // Each known type joins two Caption strings. An unlisted type leaves content empty, which
        // still yields a dialog with no meaningful text.
        switch(type) {
            case 289: {
                content = Caption.STR525 + Caption.STR46;
                break;
            }
            case 290: {
                content = Caption.STR472 + Caption.STR55;
                break;
            }
            case 291: {
                content = Caption.STR648 + Caption.STR57;
                break;
            }
            case 292: {
                content = Caption.STR654 + Caption.STR46;
                break;
            }
            case 293: {
                content = Caption.STR710 + Caption.STR55;
                break;
            }
            case 294: {
                content = Caption.STR825 + Caption.STR57;
                break;
            }
            case 295: {
                content = Caption.STR826 + Caption.STR46;
                break;
            }
            case 296: {
                content = Caption.STR827 + Caption.STR55;
                break;
            }
            case 297: {
                content = Caption.STR828 + Caption.STR57;
                break;
            }
            case 298: {
                content = Caption.STR829 + Caption.STR46;
                break;
            }
            case 299: {
                content = Caption.STR830 + Caption.STR55;
                break;
            }
            case 300: {
                content = Caption.STR831 + Caption.STR57;
                break;
            }
            case 220: {
                content = Caption.STR170 + Caption.STR471;
                break;
            }
        }
        // Leaves a margin of 20 pixels so the text fits inside the panel.
        this.lines = TextRenderer.wrapText(TextRenderer.font, content, screenW - 20);
        this.width = (short)screenW;
        this.height = (short)80;
        // Sized with one row per wrapped line, so the slot grows with the text.
        this.layout = new Area((byte)1, 0, 5, screenW, 65, 13, this.lines.length);
    }

    @Override
    public Vector buildElements() {
        final Vector elements = new Vector();
        // The area event is registered with id 2000, and the full-panel event with id 1011.
        elements.add(this.layout.createEvent(2000, this));
        elements.addElement(new UiEvent(1011, 0, 0, (int)this.width, (int)this.height, this.layout, this));
        return elements;
    }

    @Override
    public void onEvent(final UiEvent event, final int param1, final int param2) {
        // Event 2001 detaches this panel from its scene, which closes it.
        if (event.id == 2001) {
            this.parent.removeElement(this);
        }
    }

    @Override
    public void draw(final Graphics g) {
        this.drawBackground(g, 0, 0, (int)this.width, (int)this.height, -11, 55, 56);
        this.drawSlot(g, this.layout);
        for (int i = 0; i < this.lines.length; ++i) {
            TextRenderer localTextRenderer;
            String text;
            // The first wrapped line is drawn in the title font as a heading, and the rest use the
            // body font.
            if (i == 0) {
                localTextRenderer = TextRenderer.titleFont;
                text = this.lines[i];
            }
            else {
                localTextRenderer = TextRenderer.font;
                text = this.lines[i];
            }
            // Lines start at y 5 and are spaced by the layout's rowHeight.
            TextRenderer.drawText(localTextRenderer, g, text, 8, 5 + i * this.layout.rowHeight, 0, -1, -16777216);
        }
        this.drawFrame(g);
    }

    @Override
    public void update() {
        this.layout.animate();
    }
}
