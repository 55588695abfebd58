package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;

import androidx.core.provider.FontRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Fetches downloadable fonts from a font provider (a content provider whose package and signing
 * certificates the request names) and caches the typefaces by request and style.
 */
public class FontFamily {
    public static final SizedBuffer typefaceCache = new SizedBuffer(16);
    public static final TaskRunner backgroundThread = new TaskRunner();
    /**
     * Guards pendingCallbacks: the replies waiting for each running fetch, by cache key.
     */
    public static final Object lock = new Object();
    public static final HashMap pendingCallbacks = new HashMap();

    // Result codes of a fetch
    public static final int RESULT_OK = 0;
    public static final int FAIL_REASON_PROVIDER_NOT_FOUND = -1;
    public static final int FAIL_REASON_WRONG_CERTIFICATES = -2;
    public static final int FAIL_REASON_FONT_LOAD_ERROR = -3;
    public static final int FAIL_REASON_FONT_NOT_FOUND = 1;

    /**
     * Orders byte arrays by length, then byte by byte.
     */
    public static final Comparator BYTE_ARRAY_ORDER = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            byte[] l = (byte[]) o1;
            byte[] r = (byte[]) o2;
            if (l.length != r.length) {
                return l.length - r.length;
            }
            for (int i = 0; i < l.length; i++) {
                if (l[i] != r[i]) {
                    return l[i] - r[i];
                }
            }
            return 0;
        }
    };

    /**
     * The typeface for request in style. A cached one is handed out at once. A blocking fetch
     * waits timeout ms (-1: without end); otherwise the fetch runs on the background thread, the
     * callback hears the result and null is returned. Requests for the same key share one fetch.
     */
    public static Typeface requestFont(Context context, FontRequest request, FontCallback callback, Handler handler,
                                       boolean isBlockingFetch, int timeout, int style) {
        String id = request.getIdentifier() + "-" + style;
        Typeface cached = (Typeface) typefaceCache.get(id);
        if (cached != null) {
            if (callback != null) {
                callback.applyTypeface(cached);
            }
            return cached;
        }
        if (isBlockingFetch && timeout == -1) {
            FontResult result = query(context, request, style);
            if (callback != null) {
                if (result.result == RESULT_OK) {
                    callback.postTypeface(result.typeface, handler);
                } else {
                    callback.postFailure(result.result, handler);
                }
            }
            return result.typeface;
        }
        TypefaceCallable fetcher = new TypefaceCallable(context, request, style, id);
        if (isBlockingFetch) {
            try {
                return ((FontResult) backgroundThread.postAndWait(fetcher, timeout)).typeface;
            } catch (InterruptedException e) {
                return null;
            }
        }
        FontReply reply = new FontReply(callback, handler);
        synchronized (lock) {
            ArrayList replies = (ArrayList) pendingCallbacks.get(id);
            if (replies != null) {
                // Already being fetched: this reply waits for the same result.
                replies.add(reply);
                return null;
            }
            replies = new ArrayList();
            replies.add(reply);
            pendingCallbacks.put(id, replies);
        }
        backgroundThread.postAndReply(fetcher, new KeyedEventRelay(id));
        return null;
    }

    /**
     * Fetches the fonts of request and makes the typeface for style from them.
     */
    public static FontResult query(Context context, FontRequest request, int style) {
        FontInfo[] fonts;
        try {
            ProviderInfo provider = getProvider(context.getPackageManager(), request, context.getResources());
            if (provider == null) {
                return new FontResult(null, FAIL_REASON_WRONG_CERTIFICATES);
            }
            fonts = getFontFromProvider(context, request, provider.authority);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(null, FAIL_REASON_PROVIDER_NOT_FOUND);
        }
        Typeface typeface = TypefaceCompat.IMPL.createFromFontInfo(context, null, fonts, style);
        return new FontResult(typeface, typeface != null ? RESULT_OK : FAIL_REASON_FONT_LOAD_ERROR);
    }

    /**
     * The provider of the request's authority, when it is in the named package and signed with one
     * of the request's certificate sets; null for other certificates.
     */
    public static ProviderInfo getProvider(PackageManager packageManager, FontRequest request, Resources resources)
            throws PackageManager.NameNotFoundException {
        String authority = request.getProviderAuthority();
        ProviderInfo info = packageManager.resolveContentProvider(authority, 0);
        if (info == null) {
            throw new PackageManager.NameNotFoundException("No package found for authority: " + authority);
        }
        if (!info.packageName.equals(request.getProviderPackage())) {
            throw new PackageManager.NameNotFoundException("Found content provider " + authority
                    + ", but package was not " + request.getProviderPackage());
        }
        PackageInfo packageInfo = packageManager.getPackageInfo(info.packageName, PackageManager.GET_SIGNATURES);
        List signatures = new ArrayList();
        for (Signature signature : packageInfo.signatures) {
            signatures.add(signature.toByteArray());
        }
        Collections.sort(signatures, BYTE_ARRAY_ORDER);
        List certificates = getCertificates(request, resources);
        for (int i = 0; i < certificates.size(); i++) {
            List wanted = new ArrayList((List) certificates.get(i));
            Collections.sort(wanted, BYTE_ARRAY_ORDER);
            if (sameByteArrays(signatures, wanted)) {
                return info;
            }
        }
        return null;
    }

    private static boolean sameByteArrays(List a, List b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            if (!Arrays.equals((byte[]) a.get(i), (byte[]) b.get(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * The request's certificate sets, or those of its array resource: an array of string arrays of
     * Base64 certificates, or a single string array.
     */
    public static List getCertificates(FontRequest request, Resources resources) {
        if (request.getCertificates() != null) {
            return request.getCertificates();
        }
        List result = new ArrayList();
        TypedArray typedArray = resources.obtainTypedArray(request.getCertificatesArrayResId());
        try {
            if (typedArray.length() == 0) {
                return result;
            }
            if (typedArray.getResourceId(0, 0) != 0) {
                for (int i = 0; i < typedArray.length(); i++) {
                    result.add(toByteArrays(resources.getStringArray(typedArray.getResourceId(i, 0))));
                }
            } else {
                result.add(toByteArrays(resources.getStringArray(request.getCertificatesArrayResId())));
            }
        } finally {
            typedArray.recycle();
        }
        return result;
    }

    private static List toByteArrays(String[] strings) {
        List result = new ArrayList();
        for (String s : strings) {
            result.add(Base64.decode(s, Base64.DEFAULT));
        }
        return result;
    }

    /**
     * Asks the provider for the fonts that match the request's query.
     */
    public static FontInfo[] getFontFromProvider(Context context, FontRequest request, String authority) {
        ArrayList result = new ArrayList();
        Uri uri = new Uri.Builder().scheme("content").authority(authority).build();
        Uri fileBaseUri = new Uri.Builder().scheme("content").authority(authority).appendPath("file").build();
        String[] columns = {"_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight",
                "font_italic", "result_code"};
        try (Cursor cursor = context.getContentResolver().query(uri, columns, "query = ?",
                new String[]{request.getQuery()}, null, null)) {
            if (cursor != null && cursor.getCount() > 0) {
                int resultCodeColumn = cursor.getColumnIndex("result_code");
                int idColumn = cursor.getColumnIndex("_id");
                int fileIdColumn = cursor.getColumnIndex("file_id");
                int ttcIndexColumn = cursor.getColumnIndex("font_ttc_index");
                int weightColumn = cursor.getColumnIndex("font_weight");
                int italicColumn = cursor.getColumnIndex("font_italic");
                while (cursor.moveToNext()) {
                    int resultCode = resultCodeColumn != -1 ? cursor.getInt(resultCodeColumn) : 0;
                    int ttcIndex = ttcIndexColumn != -1 ? cursor.getInt(ttcIndexColumn) : 0;
                    // Without a file id the font is read from the row itself.
                    Uri fileUri = fileIdColumn == -1
                            ? ContentUris.withAppendedId(uri, cursor.getLong(idColumn))
                            : ContentUris.withAppendedId(fileBaseUri, cursor.getLong(fileIdColumn));
                    int weight = weightColumn != -1 ? cursor.getInt(weightColumn) : 400;
                    boolean italic = italicColumn != -1 && cursor.getInt(italicColumn) == 1;
                    result.add(new FontInfo(fileUri, ttcIndex, weight, italic, resultCode));
                }
            }
        }
        return (FontInfo[]) result.toArray(new FontInfo[0]);
    }
}
