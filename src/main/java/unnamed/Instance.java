package unnamed;

/** The running client: whether it plays without the network (Game2.offlineMode). */
public class Instance {
    public static boolean isOffline() {
        return Game2.offlineMode;
    }
}
