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
    public int maxHp;
    public int maxMp;
    public int flags;
    public short kind;
    public short kindId;
    public byte type;
    public byte moveType;
    public byte idleFrame;
    public short attackRange;
    public short sceneId;
    public short entryId;
    public short dialogId;
    public short textId;
    /** How far a creature of this kind wanders from its spot. */
    public short radius;
    public short frameCount;
    public byte category;
    public byte style;
    /** Portrait images of the creature, shown beside what it says. */
    public short[] frames = new short[1];
    /** Effect definitions: the sprites an effect spawns, with their offsets. */
    public FrameOffset[] entries;

    /**
     * The argument is ignored, and all fields start at zero or null.
     */
    public MapData(int i)
    {
    }

}
