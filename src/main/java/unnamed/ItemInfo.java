/*
 * Holds one item's size, type, level and scoring data; getTypeValue looks up its value in the
 * game's type table using typeIndex.
 */
package unnamed;

public class ItemInfo {

    // ===== Fields (instance) =====
    public short sizeX;
    public byte typeIndex;
    public String name;
    public boolean locked;
    public byte type;
    public boolean hidden;
    public short sizeY;
    public int score;
    public int count;
    public byte level;

    // ===== Methods =====
    public int getTypeValue() {
        return Game.instance().types[typeIndex].value;
    }
}
