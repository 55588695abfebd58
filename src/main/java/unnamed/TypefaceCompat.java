/*
 * Builds Typeface objects through an implementation chosen once by API level. Each typeface it
 * creates is stored in a 16-entry cache under a package-id-style key. API 28 and 26 get their own
 * implementations. From 24 to 27, the API 24 implementation is used only if its fontMethod was
 * found. Otherwise a file-based loader is used.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

public class TypefaceCompat {
    public static final SizedBuffer CACHE = new SizedBuffer(16);
    public static final TypefaceImpl IMPL;

    static {
        int i = Build.VERSION.SDK_INT;
        if (i >= 28) {
            IMPL = new TypefaceApi28Impl();
        } else if (i >= 26) {
            IMPL = new TypefaceApi26Impl();
        } else {
            boolean api24Usable = false;
            if (i >= 24) {
                // A missing fontMethod on API 24 or 25 logs a warning and selects the file-based
                // loader.
                if (TypefaceApi24Impl.fontMethod == null) {
                    Log.w("TypefaceCompatApi24Impl",
                            "Unable to collect necessary private methods.Fallback to legacy implementation.");
                }
                api24Usable = TypefaceApi24Impl.fontMethod != null;
            }
            if (api24Usable) {
                IMPL = new TypefaceApi24Impl();
            } else {
                IMPL = new FileFontTypefaceLoader();
            }
        }
    }

    public static Typeface createFromResources(Context context, Resources resources, int id, String path, int style) {
        // Null results are not cached, so a failed load is tried again on the next call.
        Typeface typeface = IMPL.createFromResourceFile(context, resources, id, path, style);
        if (typeface != null) {
            CACHE.put(createResourceKey(resources, id, style), typeface);
        }
        return typeface;
    }

    public static Typeface createFromFontInfo(Context context, ArrayIterable fonts, Resources resources, int id, int style, FontCallback callback, Handler handler, boolean isBlocking) {
        Typeface typeface;
        if (fonts instanceof ResourceFontInfo) {
            ResourceFontInfo resourceFontInfo = (ResourceFontInfo) fonts;
            // When isBlocking is false, the fetch blocks only if there is no callback. When it is
            // true, it follows fetchStrategy 0, and the timeout is used; otherwise it is -1.
            boolean isBlockingFetch = !isBlocking ? callback == null : resourceFontInfo.fetchStrategy == 0;
            int timeout = isBlocking ? resourceFontInfo.timeout : -1;
            typeface = FontFamily.requestFont(context, resourceFontInfo.request, callback, handler, isBlockingFetch, timeout, style);
        } else {
            typeface = IMPL.createFromFamily(context, (ArrayHolder) fonts, resources, style);
            // Local font families notify the callback at once, with failure code -3 when no
            // typeface was built.
            if (callback != null) {
                if (typeface != null) {
                    callback.postTypeface(typeface, handler);
                } else {
                    callback.postFailure(-3, handler);
                }
            }
        }
        if (typeface != null) {
            CACHE.put(createResourceKey(resources, id, style), typeface);
        }
        return typeface;
    }

    /**
     * Joins the resource package name, id and style with hyphens, e.g. id 5 and style 1 give
     * "<package>-5-1", so different styles of one font are cached apart.
     */
    public static String createResourceKey(Resources resources, int id, int style) {
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }
}
