package unnamed;

/**
 * One entry of a downloaded definition table (zones, ranks, roles, avatars, ...): its id,
 * kind, name and text, icon and image, and the values the tables carry.
 */
public class Definition {
    public short id;
    public byte type;
    public byte kind;
    public int c;
    public byte category;
    public String name = "";
    public String description = "";
    public String label = "";
    public String title = "";
    public short iconId;
    public PixmapTexture image;
    public int value;
    public String colorValue = "0";
    public short bodyId;
    public boolean open;
    public boolean sellable;
    public int[] levelValues = new int[0];

    public boolean isOpen() {
        return this.open;
    }

    public boolean isSellable() {
        return this.sellable;
    }

    /** The value at each level, lowest first. */
    public int[] levels() {
        return this.levelValues;
    }
}
