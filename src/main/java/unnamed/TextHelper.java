package unnamed;

import android.graphics.Typeface;

/**
 * Font state of a text view whose font family is loaded asynchronously: while asyncFontPending
 * is set, a typeface that arrives is applied with typefaceStyle.
 */
public class TextHelper {
    public boolean asyncFontPending;
    public Typeface typeface;
    public int typefaceStyle = Typeface.NORMAL;
}
