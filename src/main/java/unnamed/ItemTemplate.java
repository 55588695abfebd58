package unnamed;

/**
 * Stores kind as a byte; ints outside -128..127 wrap.
 */
public class ItemTemplate {

    public byte kind;
    public short cost;
    public short rarity;
    public short power;
    public String name;
    public String description;

    public ItemTemplate(int kind) {
        this.kind = (byte) kind;
    }
}
