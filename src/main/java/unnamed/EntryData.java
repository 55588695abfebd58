/*
 * Plain mutable record of one entry's position, size, kind, layer and flags, plus its data and
 * shapes panels.
 */
package unnamed;

public class EntryData
{

    public short posX;
    public short posY;
    public byte flags;
    public short count;
    public HudPanel data;
    public short kind;
    public short width;
    public short height;
    public int heightValue;
    public byte layer;
    /** Collision regions of the frame. */
    public HudPanel shapes;
}
