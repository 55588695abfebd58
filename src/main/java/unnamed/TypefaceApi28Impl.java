package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;

/**
 * API 28 and up: the typeface keeps the exact weight of the chosen font (not only bold or
 * regular) when the style is applied.
 */
public class TypefaceApi28Impl extends TypefaceApi26Impl {

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal signal, FontInfo[] fonts, int style) {
        Typeface typeface = super.createFromFontInfo(context, signal, fonts, style);
        if (typeface == null) {
            return null;
        }
        FontInfo font = findBestFont(fonts, style);
        // Bold asks for at least 700, italic for the italic face.
        int weight = (style & Typeface.BOLD) != 0 ? Math.max(font.weight, 700) : font.weight;
        return Typeface.create(typeface, weight, font.italic || (style & Typeface.ITALIC) != 0);
    }
}
