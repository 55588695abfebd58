package unnamed;

/** Whether the world's data has been loaded (Game.loadState 1). */
public class LoadState {
    public static boolean isLoaded() {
        return Game.loadState == 1;
    }
}
