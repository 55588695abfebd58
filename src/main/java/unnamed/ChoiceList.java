/*
 * Holds a kind, an optional subKind and SelectableItem entries, and finds the selected entry.
 */
package unnamed;

import java.util.Vector;

public class ChoiceList {
   public int subKind;
   public int kind;
   public Vector entries = new Vector();

   /**
    * Returns the first selected entry's index, or -1 when none is selected or the list is empty;
    * each entry must be a SelectableItem or the cast fails.
    */
   public int indexOfSelected() {
      for(int index = 0; index < this.entries.size(); ++index) {
         if (((SelectableItem)this.entries.elementAt(index)).selected) {
            return index;
         }
      }

      return -1;
   }

   public ChoiceList(int kind) {
      this.kind = kind;
   }

   public ChoiceList(int kind, int subKind) {
      this.kind = kind;
      this.subKind = subKind;
   }
}
