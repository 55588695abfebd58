/*
 * Runs after loading has finished. It fetches each listed image and caches the bytes of every
 * image that loads. It then clears the loading and busy flags, sets the "arr_full" cache flag and
 * loadState 1, and loads the caption table. Finally it points the world's info panel at the
 * current map. Any exception in this sequence switches the screen to a new Config.
 */
package unnamed;

import com.weltarex.model.Caption;

public final class PostLoadTask implements Runnable {
    @Override
    public void run() {
        try {
            // Fetches every listed image and stores it in the cache
            for (int i = 0; i < Game.getInstance().imageNames.size(); ++i) {
                String name = (String) Game.getInstance().imageNames.get(i);
                // The folder is the image index plus one, so index 0 reads from "1/"; "img" in
                // assetPath becomes "imgios".
                byte[] bytes = CacheStore.loadBytes(Game.getInstance().imagePath + Game.getInstance().assetPath.replaceAll("img", "imgios") + (Game.getInstance().getImageIndex(name) + 1) + "/" + name);
                if (bytes != null) {
                    CacheStore.saveBytes(bytes, true);
                }
            }

            Widget.loading = false;
            CacheStore.writeFlag("arr_full", true);
            Game.getInstance().setBusy(false);
            Game.loadState = 1;
            Caption.loadTable();
            GameWorld world = GameWorld.getInstance();
            if (world == null) {
                throw null;
            }
            // A failure here is ignored, so hasPendingDraw is still cleared.
            try {
                world.infoPanel.setMapId(world.mapId);
            } catch (Exception e) {
            }

            Game.getInstance().hasPendingDraw = false;
        } catch (Exception e) {
            Game.getInstance().setScreen(new Config());
        }
    }
}
