package unnamed;

import android.graphics.drawable.Drawable;

/**
 * Defines some object that has the notion of a [Drawable] that one can retrieve.
 */
public interface DrawableProvider {
    /**
     * @return A [Drawable].
     */
    Drawable getDrawable();
}
