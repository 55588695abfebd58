/*
 * Runnable that passes the stored list to FragmentTransition.setViewVisibility with the value 4,
 * which is View.INVISIBLE.
 */
package unnamed;

import java.util.ArrayList;

public final class ListDispatchTask implements Runnable {
   public final ArrayList items;

   public ListDispatchTask(ArrayList list) {
      this.items = list;
   }

   @Override
   public void run() {
      FragmentTransition.setViewVisibility(this.items, 4);
   }
}
