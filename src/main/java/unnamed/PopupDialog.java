package unnamed;

/**
 * A question shown over another screen. kind says what it asks (4: a challenge, owned by the
 * ChallengeScreen in ownerScreen); the local player's release dismisses every open one.
 */
public class PopupDialog extends BaseDialog {
    public byte kind;
    public Scene ownerScreen;

    public void dismiss() {
        close();
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, 0, 0, width, height, "", (byte) 0, false);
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
