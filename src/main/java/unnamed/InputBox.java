package unnamed;

import java.util.Vector;

/**
 * Popup over the chat field that offers the emote codes of ChatLookup, four to a row. A tap on one
 * hands its code to the scene as action id (the scene inserts it into the chat text) and closes
 * the popup.
 */
public class InputBox extends WidgetGroup {
    public static final int CELL = 24;
    public static final int COLUMNS = 4;
    public int id;

    public InputBox(int x, int y, int id, Scene scene) {
        this.x = (short) x;
        this.y = (short) y;
        this.id = id;
        this.parent = scene;
        this.width = (short) (COLUMNS * CELL);
        this.height = (short) ((ChatLookup.CODES.length + COLUMNS - 1) / COLUMNS * CELL);
    }

    @Override
    public Vector buildElements() {
        Vector v = new Vector();
        v.addElement(new UiEvent(id, 0, 0, width, height, null, this));
        return v;
    }

    @Override
    public void onEvent(UiEvent event, int px, int py) {
        int index = py / CELL * COLUMNS + px / CELL;
        parent.removeElement(this);
        if (index >= 0 && index < ChatLookup.CODES.length && parent instanceof GameContext) {
            ((GameContext) parent).handleAction(id, ChatLookup.CODES[index], this);
        } else if (index >= 0 && index < ChatLookup.CODES.length) {
            // Dialog scenes (chat settings, keyboard) take the code through removeItemFromParent.
            parent.removeItemFromParent(id, ChatLookup.CODES[index], this);
        }
    }

    @Override
    public void draw(Graphics g) {
        translate(g, getOffsetX(), getOffsetY());
        PixmapUtils.drawScaled(g, 60, 0, 0, 0, width, height);
        for (int i = 0; i < ChatLookup.CODES.length; i++) {
            TextRenderer.draw(TextRenderer.defaultFont, g, ChatLookup.CODES[i], i % COLUMNS * CELL + CELL / 2, i / COLUMNS * CELL + 6, 2, -1, -16777216);
        }
    }

    @Override
    public void update() {
    }
}
