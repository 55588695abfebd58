package unnamed;

import com.weltarex.model.Caption;

/**
 * Notice from the server (opcode 58, shown on the cleared game context): a title and a message,
 * wrapped to the dialog's width; its button closes it.
 */
public class PopupScreen extends BaseDialog {
    public String title = "";
    public String[] lines = new String[0];

    public PopupScreen(GameContext owner, Packet2 packet) {
        this.owner = owner;
        setSize(220, 150);
        read(packet);
        createTitleButton(Caption.STR6, -7);
    }

    /** Reads title and message. */
    public void read(Packet2 packet) {
        title = packet.readString();
        lines = TextRenderer.wrapToArray(TextRenderer.defaultFont, packet.readString(), width - 20);
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, x, y, width, height, title, (byte) 0, false);
        int lineHeight = TextRenderer.getLineHeight(TextRenderer.defaultFont);
        for (int i = 0; i < lines.length; i++) {
            TextRenderer.draw(TextRenderer.defaultFont, g, lines[i], 10, 36 + i * lineHeight, 0, -1, -16777216);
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
