package unnamed;

/**
 * A prize of the wheel panel: its item, the category tab it shows on and whether it can be
 * claimed.
 */
public class Prize {
    public short id;
    public String name = "";
    public short category;
    public Item item;
    public boolean claimable;
}
