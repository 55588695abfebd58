package unnamed;

import android.graphics.drawable.Animatable;

/**
 * Adapts an Animatable to Controller by forwarding start and stop.
 */
public class AnimatableController extends Controller {

    public final Animatable drawable;

    public AnimatableController(Animatable animatable) {
        super(null);
        this.drawable = animatable;
    }

    @Override
    public void startAnimation() {
        this.drawable.start();
    }

    @Override
    public void stopAnimation() {
        this.drawable.stop();
    }
}
