package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * Holds its arguments in final fields so the call can run later as a Runnable.
 */
public final class TransitionRunnable implements Runnable {

    public final G2 primary;
    public final G2 secondary;
    public final boolean animate;
    public final R0 callback;
    public final View anchorView;
    public final w3 transition;
    public final Rect clipBounds;

    public TransitionRunnable(G2 primary,
                       G2 secondary,
                       boolean animate,
                       R0 callback,
                       View anchorView,
                       w3 transition,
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
        n3.c(
                primary,
                secondary,
                animate,
                callback,
                false);
        // transition.f runs only when an anchor view was given. n3.c always runs, with false as
        // its last argument.
        if (anchorView != null) {
            transition.f(anchorView, clipBounds);
        }
    }
}
