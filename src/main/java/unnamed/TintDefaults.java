package unnamed;

import android.graphics.PorterDuff;

/**
 * Defaults shared by the tinted drawable wrappers.
 */
public class TintDefaults {
    /**
     * A tint keeps the drawable's shape and replaces its colour.
     */
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
}
