package unnamed;

import java.util.Vector;

/**
 * Frees pooled images: the world hands it GameContext.resources on each trim that is not a full
 * purge.
 */
public class ImagePool {

    /** Releases every image in the list and empties it. */
    public static void purge(Vector images) {
        for (int i = images.size() - 1; i >= 0; i--) {
            PixmapTexture image = (PixmapTexture) images.remove(i);
            if (image != null) {
                image.release();
            }
        }
    }
}
