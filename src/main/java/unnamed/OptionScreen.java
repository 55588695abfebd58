package unnamed;

/**
 * Screen of options that sends one request at a time: locked while the request waits, with
 * its tabs.
 */
public class OptionScreen extends BaseDialog {
    /** Set while a request of this screen waits for its answer. */
    public boolean locked;
    public int tab;

    public void switchTab(int tab) {
        this.tab = tab;
        loadEvents();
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
