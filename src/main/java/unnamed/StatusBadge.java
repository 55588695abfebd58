/*
 * Text field of at most 8 characters. When its parent is not a VietnameseKeyboard, it draws the
 * field's integer value, formatted by Util.formatNumber, plus one of four captions chosen by
 * state. States 2 and 3 use the first two captions in one colour, and 0 and 1 use the last two in
 * another. Any other state draws no value.
 */
package unnamed;

import com.weltarex.model.Caption;

public class StatusBadge extends TextField {
    public byte state;

    public StatusBadge(int x, int y, int fieldWidth, String text, Scene scene, int id, int flags, int state) {
        super(x, y, fieldWidth, text, scene, id, flags);
        maxLength = 8;
        this.state = (byte) state;
        // The inner pane leaves 5-pixel margins plus 22 pixels on the right; for example, a width
        // of 100 gives an inner width of 100 - 10 - 22 = 68.
        layout = new ScrollPane((byte) 0, 5, 2, width - 10 - 22, height - 4, width, 0);
    }

    @Override
    public void draw(Graphics g) {
        PixmapUtils.drawScaled(g, 305, 0, 0, 2, width, height * 2 - 6);
        super.draw(g);
        ShortPoint parentPoint = parent;
        if (!(parentPoint instanceof VietnameseKeyboard)) {
            // Offsets by the parent's and this field's positions so the value line at y 29 is
            // placed relative to the field.
            translate(g, parentPoint.x + x, parentPoint.y + y);
            byte currentState = state;
            if (currentState == 2) {
                TextRenderer.drawText(TextRenderer.defaultFont, g, Util.formatNumber(getIntValue()) + " " + Caption.STRS38[0], 5, 29, 0, -2560, -16777216);
            } else {
                if (currentState == 3) {
                    TextRenderer.drawText(TextRenderer.defaultFont, g, Util.formatNumber(getIntValue()) + " " + Caption.STRS38[1], 5, 29, 0, -2560, -16777216);
                } else if (currentState == 0) {
                    TextRenderer.drawText(TextRenderer.defaultFont, g, Util.formatNumber(getIntValue()) + " " + Caption.STRS38[2], 5, 29, 0, -3089954, -16777216);
                } else if (currentState == 1) {
                    TextRenderer.drawText(TextRenderer.defaultFont, g, Util.formatNumber(getIntValue()) + " " + Caption.STRS38[3], 5, 29, 0, -3089954, -16777216);
                }
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        Util.formatNumber(getIntValue());
    }
}
