/*
 * Runnable that, when run, passes its stored Typeface to the target's applyTypeface.
 */
package unnamed;

import android.graphics.Typeface;

public class TypefaceApplier implements Runnable {
    public final FontCallback target;
    public final Typeface typeface;

    public TypefaceApplier(FontCallback inputTarget, Typeface inputTypeface) {
        this.target = inputTarget;
        this.typeface = inputTypeface;
    }

    public void run() {
        this.target.applyTypeface(this.typeface);
    }
}
