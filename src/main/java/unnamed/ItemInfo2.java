package unnamed;

/**
 * Plain holder of public item fields with no logic of its own.
 */
public class ItemInfo2 {
   public int level;
   public int count;
   public int id;
   public String name;
   public String tag;
   public long timestamp;
   public String description;
}
