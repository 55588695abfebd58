package unnamed;

import android.graphics.Typeface;

/**
 * A fetched typeface, or null with the reason in result (0 when it was found).
 */
public final class FontResult {
    public final Typeface typeface;
    public final int result;

    public FontResult(Typeface typeface, int result) {
        this.typeface = typeface;
        this.result = result;
    }
}
