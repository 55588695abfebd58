/*
 * Queries a typeface for a font request and style through FontFamily.query, stores any non-null
 * typeface in FontFamily.typefaceCache under cacheKey, and returns the full FontResult whether or
 * not a typeface was found.
 */
package unnamed;

import androidx.core.provider.FontRequest;
import android.content.Context;

import java.util.concurrent.Callable;

public final class TypefaceCallable implements Callable {
    public final String cacheKey;
    public final Context context;
    public final FontRequest fontRequest;
    public final int style;

    public TypefaceCallable(Context context, FontRequest fontRequest, int style, String cacheKey) {
        this.context = context;
        this.fontRequest = fontRequest;
        this.style = style;
        this.cacheKey = cacheKey;
    }

    @Override
    public Object call() {
        FontResult typeface = FontFamily.query(this.context, this.fontRequest, this.style);
        if (typeface.typeface != null) {
            FontFamily.typefaceCache.put(this.cacheKey, typeface.typeface);
        }
        return typeface;
    }
}
