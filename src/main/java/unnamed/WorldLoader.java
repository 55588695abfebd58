package unnamed;

/** Loads the world's downloaded data on a thread of its own (the PostLoadTask steps). */
public class WorldLoader implements Runnable {
    public final GameWorld world;

    public WorldLoader(GameWorld world) {
        this.world = world;
    }

    @Override
    public void run() {
        new PostLoadTask().run();
    }
}
