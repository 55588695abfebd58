/*
 * Deferred task for shared element transitions between two fragments: it holds the arguments
 * captured at construction and replays them when run. Every field is final and set once, so each
 * run uses the same values.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.util.ArrayMap;

public final class TransitionRunnable implements Runnable {

    public final Fragment primary;
    public final Fragment secondary;
    public final boolean animate;
    public final ArrayMap callback;
    public final View anchorView;
    public final FragmentTransitionImpl transition;
    public final Rect clipBounds;

    public TransitionRunnable(Fragment primary,
                       Fragment secondary,
                       boolean animate,
                       ArrayMap callback,
                       View anchorView,
                       FragmentTransitionImpl transition,
                       Rect clipBounds) {
        this.primary = primary;
        this.secondary = secondary;
        this.animate = animate;
        this.callback = callback;
        this.anchorView = anchorView;
        this.transition = transition;
        this.clipBounds = clipBounds;
    }

    @Override
    public void run() {
        FragmentTransition.callSharedElementStartEnd(
                primary,
                secondary,
                animate,
                callback,
                false);
        // getBoundsOnScreen runs only when an anchor view was given. The shared element callback
        // always runs, with false as its last argument.
        if (anchorView != null) {
            // clipBounds is the Rect given at construction, so whatever this call does to it
            // happens to the caller's instance.
            transition.getBoundsOnScreen(anchorView, clipBounds);
        }
    }
}
