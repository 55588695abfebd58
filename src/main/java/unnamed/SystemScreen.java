/*
 * Builds a 160 by 150 dialog with three text buttons spaced 32 apart; only the Settings event is
 * handled here.
 */
package unnamed;

/**
 * System menu: settings, log out to the title (action -9) and quit (action -10); the last two
 * are carried out by DialogScreen.
 */
public class SystemScreen extends BaseDialog {
    public static final int SETTINGS = 1001;

    public SystemScreen(GameContext owner) {
        this.owner = owner;
        // setSize must come first because the button positions read width: 160 / 2 - 50 puts each
        // button's left edge at 30.
        setSize(160, 150);
        addTextField(width / 2 - 50, 40, "Settings", this, SETTINGS, -8);
        addTextField(width / 2 - 50, 72, "Log out", this, -9, -8);
        addTextField(width / 2 - 50, 104, "Quit", this, -10, -8);
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        if (event.id == SETTINGS) {
            // Closes this menu before the settings screen opens.
            close();
            owner.showScreen(new ResolutionScreen(owner));
        }
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, 0, 0, width, height, "", (byte) 0, false);
    }

    /**
     * Nothing changes from frame to frame.
     */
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
