/*
 * Shows a dialog, 210 by 120, with one text field that takes up to 30 characters and one button
 * with event id 1001. When that button is pressed, the field's current text goes into a request of
 * type -110, and any send failure is ignored. draw paints a titled background and a prompt label
 * on each frame.
 */
package unnamed;

import com.weltarex.model.Caption;

public class NameInputDialog extends BaseDialog {
    public int titleY;
    public TextField nameField;

    public NameInputDialog(GameContext owner) {
        this.owner = owner;
        setSize(210, 120);
        this.nameField = addTextLabel(88, 44, 100, "", this, 0);
        this.nameField.maxLength = 30;
        this.nameField.setText("");
        addTextField((this.width / 2) - 35, this.height - 28, Caption.STR6, this, 1001, 15);
    }

    @Override
    public void onEvent(UiEvent e, int cx, int cy) {
        if (e.id == 1001) {
            try {
                Packet2 out = Packet2.createRequest((byte) -110);
                String nickname = this.nameField.text;
                out.writer.writeString(nickname);
                out.sendIfConnected();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void draw(Graphics m) {
        drawTitledBackground(m, this.x, this.y, this.width, this.height, Caption.STR364, (byte) 2, false);
        // Reset to 35 on every draw.
        this.titleY = 35;
        TextRenderer.drawLabel(TextRenderer.defaultFont, m, Caption.STR365, 15, 55, 0, -1);
    }

    @Override
    public void update() {
    }

    @Override
    public void removeItem(int slot, Object data) {
    }

    @Override
    public void removeItemFromParent(int slot, Object data, Listener obj) {
    }
}
