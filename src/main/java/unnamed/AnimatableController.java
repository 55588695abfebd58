/*
 * Adapts an Android Animatable to the Controller interface, passing start and stop straight to the
 * wrapped drawable, with no parent given to the superclass.
 */
package unnamed;

import android.graphics.drawable.Animatable;

public class AnimatableController extends Controller {

    public final Animatable drawable;

    public AnimatableController(Animatable animatable) {
        super(null);
        this.drawable = animatable;
    }

    @Override
    public void start() {
        this.drawable.start();
    }

    @Override
    public void stop() {
        this.drawable.stop();
    }
}
