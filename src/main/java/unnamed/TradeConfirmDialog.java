package unnamed;

import com.weltarex.model.Caption;

/**
 * Dialog with a numeric input for the money a TradeWindow2 offers: ScoreScene's input dialog,
 * whose event 100 moves the amount from the player's intelligence into the window's myOffer
 * instead of sending it; the window's cancel button on the items tab gives it back.
 */
public class TradeConfirmDialog extends ScoreScene {

    public TradeWindow2 window;

    public TradeConfirmDialog(GameContext owner, TradeWindow2 window) {
        super(owner);
        this.window = window;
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
}
