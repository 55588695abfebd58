/*
 * Plain record of an id, a name and an optional Vector of children, with one shared NameComparator
 * for ordering.
 */
package unnamed;

import java.util.Comparator;
import java.util.Vector;

public class RankedItem {
   public String name;
   public int id;
   public Vector children;
   public static final Comparator ORDER_COMPARATOR = new NameComparator();

   /**
    * With this constructor, children stays null.
    */
   public RankedItem(int abbr, String kanj) {
      this.id = abbr;
      this.name = kanj;
   }

   public RankedItem(int ID, String kan, Vector childrn) {
      this.id = ID;
      this.name = kan;
      this.children = childrn;
   }
}
