package unnamed;

import java.util.Vector;

/**
 * Achievement packets held back while other screens are open; the world sends them once it is the
 * only screen on the stack.
 */
public class AchievementTracker {
    public static AchievementTracker instance;
    public Vector pending = new Vector();

    public static AchievementTracker getInstance() {
        if (instance == null) {
            instance = new AchievementTracker();
        }
        return instance;
    }

    /** Sends the held packets in the order they were queued. */
    public void flush() {
        while (pending.size() > 0) {
            ((Packet2) pending.remove(0)).sendIfConnected();
        }
    }
}
