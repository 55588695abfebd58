/*
 * Shows a 210x120 titled dialog with a text field of up to 30 characters and a button raising
 * event 1001. Pressing the button sends the typed text as a string in a request packet with code
 * -110. The other callbacks do nothing.
 */
package unnamed;

import com.weltarex.model.Caption;

public class InputDialog extends BaseDialog {
    public int lineOffset;
    public TextField inputField;

    public InputDialog(GameContext owner) {
        this.owner = owner;
        this.setSize(210, 120);
        this.inputField = addTextLabel(88, 44, 100, "", this, 0);
        TextField field = this.inputField;
        field.maxLength = 30;
        field.setText("");
        // The id 1001 given here is the one onEvent checks for.
        addTextField(this.width / 2 - 35, this.height - 28, Caption.STR6, this, 1001, 15);
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, this.x, this.y, this.width, this.height, Caption.STR364, (byte) 2, false);
        this.lineOffset = 35;
        TextRenderer.drawText(TextRenderer.font, g, Caption.STR365, 15, 55, 0, -1);
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        if (event.id == 1001) {
            try {
                Packet2 packet = Packet2.createRequest((byte) -110);
                String text = inputField.text;
                packet.writer.writeString(text);
                // Any exception while building or sending the packet is swallowed, so the dialog
                // stays open without a message.
                packet.sendIfConnected();
            } catch (Exception e) {
            }
        }

    }

    @Override
    public void removeItem(int index, Object item) {
    }

    @Override
    public void removeItemFromParent(int index, Object item, Listener screen) {
    }

    @Override
    public void update() {
    }
}
