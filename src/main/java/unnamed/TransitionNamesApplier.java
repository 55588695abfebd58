/*
 * Runnable that assigns transition names in pairs. For each i below count, the i-th shared view
 * gets the i-th shared name and the i-th target view gets the i-th transition name.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.view.View;

import java.util.ArrayList;

public class TransitionNamesApplier implements Runnable {
    public final int count;
    public final ArrayList sharedViews;
    public final ArrayList sharedNames;
    public final ArrayList targetViews;
    public final ArrayList transitionNames;

    public TransitionNamesApplier(FragmentTransitionImpl fti, int count, ArrayList sharedElements, ArrayList sharedNames, ArrayList targetElements, ArrayList transitionNames) {
        this.count = count;
        this.sharedViews = sharedElements;
        this.sharedNames = sharedNames;
        this.targetViews = targetElements;
        this.transitionNames = transitionNames;
    }

    public void run() {
        // All four lists must hold at least count items, or get throws IndexOutOfBoundsException.
        for(int i = 0; i < this.count; ++i) {
            ViewCompat.setTransitionName((View)this.sharedViews.get(i), (String)this.sharedNames.get(i));
            ((View)this.targetViews.get(i)).setTransitionName((String)this.transitionNames.get(i));
        }

    }
}
