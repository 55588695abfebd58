/*
 * A 220 by 125 dialog with one text field capped at 200 characters and a control created with id
 * 100. Event 100 sends the field's text in a request of type -93 and then closes the dialog. If
 * building or sending throws, a HUD message is shown and the dialog stays open. Drawing paints the
 * background and one caption, and update and both removal hooks do nothing.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class RenameWindow extends BaseDialog {
    public TextEditor nameField;

    public RenameWindow(GameContext owner) {
        // closable is false, so the dialog offers no close control of its own; a sent name closes it.
        dialogType = 2;
        this.owner = owner;
        compact = false;
        setSize(220, 125);
        nameField = this.addSpinner(10, 40, 170, "", this, 3);
        nameField.maxLength = 200;
        this.createTitleButton(Caption.STR110, 100);
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        try {
            if (event.id != 100) {
                return;
            }

            try {
                Packet2 packet = Packet2.createRequest((byte) -93);
                packet.writer.writeString(nameField.text);
                packet.sendIfConnected();
                close();
            } catch (Exception ex) {
                Game.getInstance().hud.showMessage(Caption.STR593, -1);
            }
        } catch (Exception e) {
            return;
        }
    }

    @Override
    public Vector buildElements() {
        super.buildElements();
        Vector v = new Vector();
        // The base class's elements are built but discarded; the only region covers the whole
        // window with id 0, which onEvent ignores.
        v.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.background, this));
        return v;
    }

    @Override
    public void draw(Graphics g) {
        drawBackground(g, 0, 0, width, height, 80, 55, 56);
        TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR592, 10, 28, 0, -1, -16777216);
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
