/*
 * Switches a view to layer type 2 (hardware) while an animation runs and back to 0 (none) when it
 * ends. It then detaches itself from that animator, so it handles only one end.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public class LayerTypeListener extends AnimatorListenerAdapter {

    public View target;

    public LayerTypeListener(View target) {
        this.target = target;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        target.setLayerType(0, null);
        animator.removeListener(this);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        target.setLayerType(2, null);
    }
}
