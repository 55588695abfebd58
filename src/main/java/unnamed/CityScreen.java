package unnamed;

/**
 * City screen; its social panel (callback) is opened on request and refreshed by the
 * friend-list packets.
 */
public class CityScreen extends BaseDialog {
    public FriendsPanel callback;

    /** Opens the social panel, creating it on first use. */
    public void openPanel() {
        if (callback == null) {
            callback = new FriendsPanel(owner);
        }
        owner.showScreen(callback);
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
