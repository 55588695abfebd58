package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * API 26 and up: the best font is read straight from the provider's file descriptor through
 * Typeface.Builder, with its weight, italic flag and collection index.
 */
public class TypefaceApi26Impl extends FileFontTypefaceLoader {

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal signal, FontInfo[] fonts, int style) {
        if (fonts.length < 1) {
            return null;
        }
        FontInfo font = findBestFont(fonts, style);
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(font.uri, "r", signal)) {
            if (pfd == null) {
                return null;
            }
            Typeface typeface = new Typeface.Builder(pfd.getFileDescriptor())
                    .setWeight(font.weight)
                    .setItalic(font.italic)
                    .setTtcIndex(font.ttcIndex)
                    .build();
            return Typeface.create(typeface, style);
        } catch (IOException e) {
            return null;
        }
    }
}
