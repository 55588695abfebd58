package unnamed;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;

/**
 * Applies a TintInfo to a drawable as a colour filter.
 */
public class TintHelper {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    /**
     * The tint list's colour for state, in the tint's mode (SRC_IN when it has none). Without a
     * tint list or mode the filter is cleared. On API 23 and below the drawable is invalidated,
     * since it does not redraw for a new filter by itself.
     */
    public static void applyTintInfo(Drawable drawable, TintInfo tint, int[] state) {
        // A drawable whose mutate gives another object can't be tinted in place.
        if (drawable.mutate() != drawable) {
            return;
        }
        if (tint.hasTintList || tint.hasTintMode) {
            PorterDuff.Mode mode = tint.hasTintMode ? tint.tintMode : DEFAULT_MODE;
            if (tint.hasTintList && tint.tintList != null && mode != null) {
                int color = tint.tintList.getColorForState(state, 0);
                drawable.setColorFilter(new PorterDuffColorFilter(color, mode));
            } else {
                drawable.setColorFilter(null);
            }
        } else {
            drawable.clearColorFilter();
        }
        if (Build.VERSION.SDK_INT <= 23) {
            drawable.invalidateSelf();
        }
    }
}
