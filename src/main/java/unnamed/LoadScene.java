package unnamed;

import java.util.Vector;

/**
 * A scene shown while the game goes back to the server and login context: after its delay it
 * shows Database's context.
 */
public abstract class LoadScene extends Scene {
    public long startTime = Util.now();
    /** How long the scene stays, in milliseconds. */
    public int delay;

    public void setDelay(int delay) {
        this.delay = delay;
        this.startTime = Util.now();
    }

    @Override
    public void update() {
        if (Util.now() - startTime >= delay) {
            Game.getInstance().setScreen(Database.getScreen());
        }
    }

    @Override
    public Vector buildElements() {
        return new Vector();
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
    }

    @Override
    public void onExit() {
    }

    @Override
    public void addItem(int id, Object item) {
    }

    @Override
    public void addItemToParent(int id, Object item, Listener parent) {
    }

    @Override
    public void removeItem(int id, Object item) {
    }

    @Override
    public void removeItemFromParent(int id, Object item, Listener parent) {
    }
}
