/*
 * Shows a progress bar along the bottom of the screen while a ProgressDialog2 counts up to its
 * duration. Each update advances the panel, and the screen redraws only when the shown percent
 * changes. When progress reaches the duration, the next update builds a new game context, makes it
 * the screen, sets config flag 17, and pushes a LoginPanel if flag 8 is unset.
 */
package unnamed;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

import java.util.Vector;

public class LoadingScreen extends DialogScreen {
    public int lastProgress;
    public boolean finished;
    public ProgressDialog2 menuPanel;
    public static boolean sFirstRun;

    public LoadingScreen(GameContext c) {
        super();
        owner = c;
        // Width snaps to a multiple of 14 plus 192. A 480-wide screen gives (240 / 14) * 14 + 192
        // = 17 * 14 + 192 = 430. The bar is centred and sits 30 pixels above the bottom edge.
        setSize(((Game.getInstance().screenWidth - 240) / 14) * 14 + 192, 26);
        setPosition(Game.getInstance().screenWidth / 2 - width / 2, Game.getInstance().screenHeight - 30);

        menuPanel = new ProgressDialog2(c);
        menuPanel.setSize(width, height);
        // Once progress reaches this duration, update sets finished.
        menuPanel.duration = 200;
        // Caches the starting percent, so the first redraw happens only after it changes.
        lastProgress = menuPanel.getPercent();

        Util.refresh();
    }

    @Override
    public Vector buildElements() {
        return new Vector();
    }

    @Override
    public void onEvent(UiEvent event, int type, int param) {
    }

    @Override
    public void draw(Graphics g) {
        // Draws nothing when iosMode is set and the app runs on iOS.
        if (Game.iosMode && Gdx.app.getType() == ApplicationType.iOS) {
            return;
        }
        menuPanel.drawProgressBar(g, x, y);
    }

    @Override
    public void update() {
        menuPanel.update();
        // finished is never cleared, so this branch runs on each update that follows.
        if (finished) {
            Game.exitPending = true;
            GameContext t = Database.createContext();
            Game.getInstance().setScreen(t);
            ConfigStore.getInstance().setFlag(17, true);
            // LoginPanel is pushed only while flag 8 is unset.
            if (!ConfigStore.getInstance().isFlagSet(8)) {
                t.pushScreen(new LoginPanel(t));
            }

            if (sFirstRun) {
                sFirstRun = false;
            }
        } else {
            if (menuPanel.progress >= menuPanel.duration) {
                finished = true;
            }

            // Triggers a refresh only on a percent change, not on every tick.
            if (menuPanel.getPercent() != lastProgress) {
                lastProgress = menuPanel.getPercent();
                Util.refresh();
            }
        }
    }

    @Override
    public void removeItem(int type, Object item) {
    }

    @Override
    public void removeItemFromParent(int type, Object item, Listener destScreen) {
    }
}
