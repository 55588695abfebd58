package unnamed;

public class MapData
{

    public int revision;
    public int checksum;
    public short width;
    public short height;
    public short originX;
    public short originY;
    public String name;
    public String description;
    public EntryHolder tiles[];
    public byte[][] layers;

    /**
     * The argument is ignored, and all fields start at zero or null.
     */
    public MapData(int i)
    {
    }

}
