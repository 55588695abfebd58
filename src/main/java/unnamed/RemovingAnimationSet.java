/*
 * Keeps a departing child view drawn while its removal animation plays, then ends the parent's
 * view transition for it. Each frame's getTransformation marks the set active. Once the wrapped
 * animation finishes, it sets ended and registers with PreDrawListener. run is first posted by the
 * constructor; it reposts itself while frames keep arriving and otherwise calls endViewTransition.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

public class RemovingAnimationSet extends AnimationSet implements Runnable {
    /**
     * Starts true so that the first posted run reposts instead of ending the transition at once.
     */
    public boolean animating = true;
    public boolean ended;
    public boolean transitionEnded;
    public final ViewGroup parent;
    public final View child;

    public RemovingAnimationSet(Animation animation, ViewGroup parent, View child) {
        // Passing false keeps each added animation's own interpolator.
        super(false);
        this.parent = parent;
        this.child = child;
        this.addAnimation(animation);
        parent.post(this);
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation transformation) {
        this.animating = true;
        if(this.ended) {
            // After the end, more frames are reported until run has ended the transition, so the
            // child keeps being drawn.
            return !this.transitionEnded;
        } else {
            if(!super.getTransformation(currentTime, transformation)) {
                this.ended = true;
                PreDrawListener.register(this.parent, this);
            }

            return true;
        }
    }

    @Override
    public boolean getTransformation(long currentTime, Transformation transformation, float scale) {
        this.animating = true;
        if(this.ended) {
            return !this.transitionEnded;
        } else {
            if(!super.getTransformation(currentTime, transformation, scale)) {
                this.ended = true;
                PreDrawListener.register(this.parent, this);
            }

            return true;
        }
    }

    @Override
    public void run() {
        // The transition ends here once the animation has ended, or when no frame asked for a
        // transformation since the last run.
        if(!this.ended && this.animating) {
            this.animating = false;
            this.parent.post(this);
        } else {
            this.parent.endViewTransition(this.child);
            this.transitionEnded = true;
        }

    }
}
