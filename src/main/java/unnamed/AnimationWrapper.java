/*
 * Holds one of an Animator or a view Animation; whichever constructor runs leaves the other field
 * null, so callers test which one is set.
 */
package unnamed;

import android.animation.Animator;
import android.view.animation.Animation;

public class AnimationWrapper {
    public final Animator animator;
    public final Animation animation;


    public AnimationWrapper(Animator animator) {
        this.animation = null;
        this.animator = animator;
    }

    public AnimationWrapper(Animation animation) {
        this.animation = animation;
        this.animator = null;
    }
}
