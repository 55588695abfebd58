package unnamed;

/**
 * Plain field holder with no behavior. Its fields start at zero or null.
 */
public class EntryData
{

    public short posX;
    public short posY;
    public byte flags;
    public short count;
    public HudPanel data;
}
