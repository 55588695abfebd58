/*
 * A plain record of public numeric, byte and string fields with no behaviour; every field starts
 * at zero or null until a caller assigns it.
 */
package unnamed;

public class ItemInfo2 {
   public int level;
   public int count;
   public int id;
   public String name;
   public String tag;
   public long timestamp;
   public String description;
   public int itemId;
   public byte kind;
   public String title;
   public String detail;
   public byte status;
   public long value;
   public int maxPercent;
   public String level2;
   public long amount;
   public int bonus;
   public int typeIndex;
   public String note;
}
