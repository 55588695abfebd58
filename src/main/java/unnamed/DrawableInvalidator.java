/*
 * Runnable that marks the wrapped drawable as animating, then invalidates it.
 */
package unnamed;

public class DrawableInvalidator implements Runnable {
    public final DensityUtils drawable;

    public DrawableInvalidator(DensityUtils drawable) {
        this.drawable = drawable;
    }

    @Override
    public void run() {
        this.drawable.setAnimating(true);
        this.drawable.invalidateSelf();
    }
}
