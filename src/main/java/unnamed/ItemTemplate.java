/*
 * Plain holder for one item type's properties; the constructor sets only kind, and all other
 * fields are filled from outside.
 */
package unnamed;

public class ItemTemplate {

    public byte kind;
    public short cost;
    public short rarity;
    public short power;
    public String name;
    public String description;
    public short id;
    public byte type;
    public byte category;
    public short level;
    public short requiredLevel;
    public int value;
    public short durability;
    /** Equipment slot the item goes to, -1 when it is not worn. */
    public byte slotType = -1;
    public byte slot;
    public short iconId;
    public short bodySprite;
    public short partSprite;
    public boolean stackable;
    public boolean restricted;
    public byte grade;
    public short itemId;
    public short index;
    public short slotId;
    public short minLevel;
    public short levelReq;
    public long expReq;
    public short regionIndex;
    public short hidden;
    public boolean flag;
    public short extraFrames;

    /**
     * kind is narrowed to a byte, so only its low 8 bits are kept.
     */
    public ItemTemplate(int kind) {
        this.kind = (byte) kind;
    }
}
