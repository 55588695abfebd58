/*
 * Small dialog that shows the local player's intelligence and an integer input, and sends that
 * number to the server as request -95 when the title button fires event 100. Failures while
 * building or sending the request show a message through the current scene.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ScoreScene extends BaseDialog {

    public StatusBadge inputField;

    public ScoreScene(GameContext owner) {
        this.state = 2;
        this.owner = owner;
        this.compact = false;
        setSize(220, 125);
        // Input badge at 85,40, 100 px wide, with maxValue capped at 12.
        StatusBadge edit = new StatusBadge(85, 40, 100, "", this, 0, 2, 0);
        this.inputField = edit;
        edit.maxValue = 12;
        addElement2(edit);
        createTitleButton(Caption.STR110, 100);
    }

    @Override
    public void onEvent(UiEvent event, int wx, int wy) {
        try {
            if (event.id == 100) {
                // The inner catch reports send failures to the user; the outer catch silently
                // drops anything else.
                try {
                    Packet2 packet = Packet2.createRequest((byte) -95);
                    packet.writeInt(this.inputField.getIntValue());
                    packet.sendIfConnected();
                } catch (Exception e) {
                    Game.getInstance().currentScene.showMessage(Caption.STR368, -1);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void draw(Graphics g) {
        drawBackground(g, 0, 0, this.width, this.height, 80, 55, 56);
        TextRenderer.drawText(TextRenderer.font, g, Caption.STR366 + Util.formatNumber(Player.getLocalPlayer().intelligence) + Caption.STR317, 10, 28, 0, -1, -16777216);
        TextRenderer.drawText(TextRenderer.font, g, Caption.STR367, 10, 50, 0, -1, -16777216);
    }

    @Override
    public void update() {
    }

    @Override
    public Vector buildElements() {
        super.buildElements();
        Vector elements = new Vector();
        // The list from super is discarded, and a single UiEvent covering the whole dialog is
        // returned in its place.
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
