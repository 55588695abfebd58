package unnamed;

import java.util.HashSet;
import java.util.Vector;

/**
 * Upkeep of ImageRenderer's sprite and icon caches: the ids that trimming never drops, the ids
 * waiting to be loaded, and the flag that asks for a full purge on the next trim.
 */
public class SpriteCache {
    public static HashSet pinnedSprites = new HashSet();
    public static HashSet pinnedIcons = new HashSet();
    /** Sprite ids (Short) queued for loading. */
    public static Vector pending = new Vector();
    public static boolean purgeAll;

    /** Loads the queued sprites into the cache, oldest first. */
    public static void flush() {
        while (pending.size() > 0) {
            ImageRenderer.getImage(((Short) pending.remove(0)).shortValue());
        }
    }
}
