package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class BuyDialog extends BaseDialog {
    public StatusBadge amountInput;

    public BuyDialog(GameContext owner) {
        this.state = 2;
        this.owner = owner;
        this.visible = false;
        setSize(220, 140);
        // The same badge is kept in amountInput and added as an element, so onEvent reads the
        // value shown in the dialog.
        StatusBadge statusBadge = new StatusBadge(110, 45, 100, "", this, 0, 2, 2);
        this.amountInput = statusBadge;
        addElement(statusBadge);
        // The id 100 given here is the event id that onEvent treats as the buy action.
        setTitle(Caption.STR110, 100);
    }

    @Override
    public Vector buildElements() {
        super.buildElements();
        Vector v = new Vector();
        v.addElement(new UiEvent(0, 0, 0, this.width, this.height, this.frame, this));
        return v;
    }

    @Override
    public void update() {
    }

    @Override
    public void draw(Graphics g) {
        drawBackground(g, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer textRenderer = TextRenderer.mainRenderer;
        TextRenderer.renderText(textRenderer, g, Caption.STR529, 9, 32, 0, -1, -16777216);
        TextRenderer.renderText(TextRenderer.mainRenderer, g, Caption.STR530, 104, 54, 1, -1, -16777216);
        TextRenderer.renderText(TextRenderer.mainRenderer, g, Caption.STR531, 104, 94, 1, -1, -16777216);
        TextRenderer.renderText(TextRenderer.mainRenderer, g, Util.formatNumber(Player.getInstance().strength) + Caption.STR210, 109, 94, 0, -1, -16777216);
    }

    @Override
    public void onEvent(UiEvent e, int x, int y) {
        // Only event id 100 sends a request. Every other id is ignored.
        if (e.id == 100) {
            try {
                // Request -88 carries the amount as one int. Failures are dropped without logging,
                // and the dialog stays open either way.
                Packet2 pk = Packet2.createRequest((byte) -88);
                pk.writeInt(this.amountInput.getAmount());
                pk.sendIfConnected();
            } catch (Exception e2) {
            }
        }
    }

    @Override
    public void removeItemFromParent(int idx, Object item, GameScreen prt) {
    }

    @Override
    public void removeItem(int idx, Object item) {
    }
}
