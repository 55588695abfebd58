/*
 * Shows a small dialog with a text field and two buttons for sending a name through
 * GameWorld.sendChat. The constructor lays out the field and buttons and ties them to event ids
 * 1001 and 1002, and onEvent handles those ids. The send button leaves the dialog open, and the
 * other button closes it.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class NameDialog extends BaseDialog {
    public TextField nameInput;
    public FriendsPanel callback;

    public NameDialog(GameContext owner, FriendsPanel callback) {
        // Button layout relies on width and height already set by setSize, so that call must come
        // before the buttons are added.
        this.state = 2;
        this.owner = owner;
        this.compact = false;
        this.callback = callback;
        setSize(180, 112);
        this.nameInput = addTextLabel(10, 40, 100, "", this, 0);
        addTextField(26, this.height - 35, Caption.STR6, this, 1001, (byte) -8);
        addTextField(this.width - 86, this.height - 35, Caption.STR27, this, 1002, (byte) -8);
    }

    /**
     * Adds one event covering the whole dialog area, so a touch anywhere on it is taken by this
     * dialog.
     */
    @Override
    public Vector buildElements() {
        super.buildElements();
        Vector v = new Vector();
        v.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.background, this));
        return v;
    }

    @Override
    public void update() {
    }

    @Override
    public void draw(Graphics g) {
        drawBackground(g, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer textRenderer = TextRenderer.mainRenderer;
        TextRenderer.drawText(textRenderer, g, Caption.STR189, 10, 25, 0, -1, -16777216);
    }

    @Override
    public void onEvent(UiEvent e, int x, int y) {
        switch (e.id) {
            case 1001:
                try {
                    // Blank or whitespace-only input is ignored; otherwise the untrimmed text is
                    // sent, and the dialog stays open.
                    if (this.nameInput.text.trim().length() != 0) {
                        GameWorld.getInstance().sendChat(this.nameInput.text);
                        return;
                    }
                    return;
                } catch (Exception err) {
                    Util.logError();
                    return;
                }
            case 1002:
                close();
                return;
            default:
                return;
        }
    }

    /**
     * Empty, because this dialog holds no removable items.
     */
    @Override
    public void removeItemFromParent(int idx, Object item, Listener prt) {
    }

    @Override
    public void removeItem(int idx, Object item) {
    }
}
