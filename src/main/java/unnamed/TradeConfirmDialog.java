package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Dialog with a numeric input for the money a TradeWindow2 offers. Event 100 moves the amount
 * from the player's intelligence into the window's myOffer; the window's cancel button on the
 * items tab gives it back.
 */
public class TradeConfirmDialog extends BaseDialog {

    public StatusBadge inputField;
    public TradeWindow2 window;

    public TradeConfirmDialog(GameContext owner, TradeWindow2 window) {
        this.state = 2;
        this.owner = owner;
        this.window = window;
        this.compact = false;
        setSize(220, 125);
        StatusBadge edit = new StatusBadge(85, 40, 100, "", this, 0, 2, 0);
        this.inputField = edit;
        edit.maxValue = 12;
        addElement2(edit);
        createTitleButton(Caption.STR110, 100);
    }

    @Override
    public void onEvent(UiEvent event, int wx, int wy) {
        if (event.id != 100) {
            return;
        }
        // The offer can only be changed while it is still open, and never beyond what the player
        // holds; the earlier offer goes back first.
        int amount = this.inputField.getIntValue();
        if (this.window.stage != 0 || amount < 0 || amount > Player.getInstance().intelligence + this.window.myOffer) {
            Game.getInstance().currentScene.showMessage(Caption.STR760, -1);
            return;
        }
        Player.getInstance().intelligence += this.window.myOffer - amount;
        this.window.myOffer = amount;
        close();
    }

    @Override
    public void draw(Graphics g) {
        drawBackground(g, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer.drawText(TextRenderer.font, g, Caption.STR366 + Util.formatNumber(Player.getLocalPlayer().intelligence), 10, 28, 0, -1, -16777216);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector buildElements() {
        super.buildElements();
        Vector elements = new Vector();
        elements.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.background, this));
        return elements;
    }

    @Override
    public void removeItem(int idx, Object state) {
    }

    @Override
    public void removeItemFromParent(int idx, Object state, Listener screen) {
    }
}
