package unnamed;

/**
 * Screen from which the local player challenges another; a challenge it sent can be cancelled.
 */
public class ChallengeScreen extends BaseDialog {
    /** Set while a challenge sent from this screen waits for its answer. */
    public boolean waiting;

    /** Drops the waiting challenge, so the screen offers a new one. */
    public void cancel() {
        waiting = false;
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
