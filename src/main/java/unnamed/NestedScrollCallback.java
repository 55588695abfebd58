/*
 * Callbacks for nested scrolling between a child and its parent view. Each callback takes a
 * trailing type argument, and the pre-scroll callback receives a consumed array alongside dx and
 * dy.
 */
package unnamed;

import android.view.View;

public interface NestedScrollCallback {
   void onStartNestedScroll(View child, View target, int axes, int type);

   void onStopNestedScroll(View target, int type);

   void onNestedPreScroll(View target, int dx, int dy, int[] consumed, int type);

   void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type);

   boolean onNestedPreFling(View child, View target, int axes, int type);
}
