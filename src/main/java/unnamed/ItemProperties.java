/*
 * Plain record of one item's stats; the constructor narrows the given int id to a short, so values
 * outside the short range wrap.
 */
package unnamed;

public class ItemProperties {

    public short id;
    public byte type;
    public byte category;
    public byte grade;
    public String name;
    public short iconId;
    public short level;
    public String description;
    public int price;
    public boolean flag;
    public short power;
    public short durability;

    public ItemProperties(int id) {
        this.id = (short) id;
    }
}
