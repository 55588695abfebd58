/*
 * Animator listener for an ActionBarOverlayLayout. Whether the animation ends or is cancelled, it
 * sets the layout's r to null and g to false, so both outcomes leave the same state.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionBarOverlayLayout;

public class OverlayHideListener extends AnimatorListenerAdapter {
    public OverlayHideListener(ActionBarOverlayLayout actionbaroverlaylayout)
    {
        super();
        overlayLayout = actionbaroverlaylayout;
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
        overlayLayout.r = null;
        overlayLayout.g = false;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        overlayLayout.r = null;
        overlayLayout.g = false;
    }

    public final ActionBarOverlayLayout overlayLayout;
}
