package unnamed;

/**
 * What the client knows of one map (Game.tileSets, indexed by map id): its kind of map, state and
 * flags that switch map rules, and its names.
 */
public class TileSet {
    public short id;
    /** 6 instance, 10 and 16 battle, 18 arena; any other kind is a world map. */
    public byte kind;
    public byte state;
    public byte flags;
    public byte tileType;
    public String name = "";
    public String label = "";
    public String title = "";
    public boolean ready;

    public boolean isReady() {
        return this.ready;
    }
}
