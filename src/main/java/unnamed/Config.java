package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * The data context shown while the client starts: it fetches the data entries it lists (one
 * ResourceLoadTask each); once all are stored, the loading bar on it runs to its end, and the
 * bar then shows the server and login context.
 */
public class Config extends GameContext {
    /** Requests for the next run of this context: an attack, a reload of the data. */
    public static boolean attacking;
    public static boolean reloadRequested;
    public static boolean hasCompanions;
    public static boolean loadFailed;
    /** The state to go back to after a failed load (MessageBox), and the one kept for it. */
    public static int savedState;
    public static int pendingState;
    /** The data entries to fetch: the game data pack (definitions and maps). */
    public Vector entries = new Vector();
    {
        ResourceEntry data = new ResourceEntry();
        data.name = "data";
        data.dataPath = "arr_data_game";
        this.entries.addElement(data);
    }

    /** Starts fetching every entry not stored yet. */
    public void load() {
        loadFailed = false;
        boolean all = true;
        for (int i = 0; i < this.entries.size(); i++) {
            ResourceEntry entry = (ResourceEntry) this.entries.elementAt(i);
            if (!entry.loaded) {
                all = false;
                new Thread(new ResourceLoadTask(this, entry)).start();
            }
        }
        if (all) {
            onEntryLoaded(this);
        }
    }

    /** Once every entry is stored, the loading bar shown on the context runs to its end. */
    public static void onEntryLoaded(Config owner) {
        for (int i = 0; i < owner.entries.size(); i++) {
            if (!((ResourceEntry) owner.entries.elementAt(i)).loaded) {
                return;
            }
        }
        reloadRequested = false;
        for (int i = 0; i < owner.screenStack.size(); i++) {
            if (owner.screenStack.elementAt(i) instanceof LoadingScreen) {
                ((LoadingScreen) owner.screenStack.elementAt(i)).menuPanel.fastForward = true;
            }
        }
    }

    /** A failed fetch: the box offers to go back (1001) or on (1002). */
    public void onLoadFailed() {
        MessageBox box = new MessageBox();
        box.showMessage(Caption.STR554, this);
        pushScreen(box);
    }
}
