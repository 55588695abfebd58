package unnamed;

/**
 * A prize of the wheel panel: its item, the category tab it shows on and whether it can be
 * claimed.
 */
public class Prize {
    public short id;
    public String name = "";
    /** An int, as WheelPanel looks the categories up by int keys. */
    public int category;
    public Item item;
    public boolean claimable;
}
