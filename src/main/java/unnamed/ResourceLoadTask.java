/*
 * Downloads one resource entry on a worker thread, caches it, reloads the part of the game that
 * reads it, and then notifies the owning Config. On success it marks the entry loaded and records
 * its byte length under a key built from its rarity. If all three fetches return null, it calls
 * onLoadFailed. An exception also clears the owner's entries and sets the static loadFailed flag.
 */
package unnamed;

public class ResourceLoadTask implements Runnable
{
    public final Config owner;
    public final ResourceEntry request;
    
    // Downloads the entry with up to two retries, then stores it and reloads what depends on it
    @Override
    public void run() {
        try {
            // The address is built from consumables, then spawnEffect, then the entry's version
            // plus one, a slash and the data path. Each retry rebuilds it the same way.
            byte[] data = CacheStore.fetch(Game.getInstance().consumables + Game.getInstance().spawnEffect + (Game.getInstance().versionOf(this.request.dataPath) + 1) + "/" + this.request.dataPath);
            if (data == null) {
                try {
                    // If the sleep is interrupted, the interruption is ignored and the retry goes
                    // ahead at once.
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ex) {}
                data = CacheStore.fetch(Game.getInstance().consumables + Game.getInstance().spawnEffect + (Game.getInstance().versionOf(this.request.dataPath) + 1) + "/" + this.request.dataPath);
                if (data == null) {
                    try {
                        Thread.sleep(1000L);
                    }
                    catch (InterruptedException ex2) {}
                    data = CacheStore.fetch(Game.getInstance().consumables + Game.getInstance().spawnEffect + (Game.getInstance().versionOf(this.request.dataPath) + 1) + "/" + this.request.dataPath);
                    if (data == null) {
                        this.owner.onLoadFailed();
                        return;
                    }
                }
            }
            CacheStore.store(data, false);
            // The checks run in order, so a path containing both Client and Char reloads only the
            // client images.
            if (this.request.dataPath.contains("Client")) {
                ImageRenderer.reloadClient();
            }
            else if (this.request.dataPath.contains("Char")) {
                ImageRenderer.reloadChar();
            }
            else if (this.request.dataPath.contains("font")) {
                TextRenderer.reloadFonts();
            }
            else if (this.request.isGameData()) {
                Game.getInstance().readData(CacheStore.load("arr_data_game"));
            }
            CacheStore.putInt("arr_check_" + (int) this.request.rarity, data.length);
            this.request.loaded = true;
            Config.onEntryLoaded(this.owner);
        }
        catch (Exception ex3) {
            this.owner.onLoadFailed();
            this.owner.entries.clear();
            Config.loadFailed = true;
        }
    }
    
    public ResourceLoadTask(final Config owner, final ResourceEntry request) {
        this.owner = owner;
        this.request = request;
    }
}
