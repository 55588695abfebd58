package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.Process;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads typefaces by copying the font data into a file in the cache folder and reading that
 * file. The newer platform levels override what they can do directly.
 */
public class TypefaceImpl implements ItemAccessorHost {
    public static final String CACHE_FILE_PREFIX = ".font";

    /**
     * The font closest to style: weight 700 for bold, else 400, then the italic flag; a weight
     * step counts twice as much as the italic flag.
     */
    public FontInfo findBestFont(FontInfo[] fonts, int style) {
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean targetItalic = (style & Typeface.ITALIC) != 0;
        FontInfo best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (FontInfo font : fonts) {
            int diff = Math.abs(font.weight - targetWeight) * 2 + (font.italic == targetItalic ? 0 : 1);
            if (best == null || diff < bestDiff) {
                best = font;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * The same rule for the entries of a font family resource.
     */
    public ArrayElement findBestEntry(ArrayHolder family, int style) {
        ItemAccessor accessor = new ItemAccessorImpl(this);
        int targetWeight = (style & Typeface.BOLD) == 0 ? 400 : 700;
        boolean targetItalic = (style & Typeface.ITALIC) != 0;
        ArrayElement best = null;
        int bestDiff = Integer.MAX_VALUE;
        for (ArrayElement entry : family.items) {
            int diff = Math.abs(accessor.getIndex(entry) - targetWeight) * 2
                    + (accessor.isChecked(entry) == targetItalic ? 0 : 1);
            if (best == null || diff < bestDiff) {
                best = entry;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Reads the stream into a temporary file and loads it; null when that fails.
     */
    public Typeface createFromInputStream(Context context, InputStream is) {
        File tmpFile = getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try {
            if (!copyToFile(tmpFile, is)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (RuntimeException e) {
            // Typeface.createFromFile throws on a file that is no font.
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * The best of fonts for style, read from its provider uri.
     */
    public Typeface createFromFontInfo(Context context, CancellationSignal signal, FontInfo[] fonts, int style) {
        if (fonts.length < 1) {
            return null;
        }
        FontInfo font = findBestFont(fonts, style);
        try (InputStream is = context.getContentResolver().openInputStream(font.uri)) {
            return createFromInputStream(context, is);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The best entry of a font family resource for style.
     */
    public Typeface createFromFamily(Context context, ArrayHolder family, Resources resources, int style) {
        ArrayElement entry = findBestEntry(family, style);
        if (entry == null) {
            return null;
        }
        return createFromResourceFile(context, resources, entry.resourceId, entry.fileName, style);
    }

    /**
     * The font resource id, copied out to a temporary file; path is not needed here.
     */
    public Typeface createFromResourceFile(Context context, Resources resources, int id, String path, int style) {
        File tmpFile = getTempFile(context);
        if (tmpFile == null) {
            return null;
        }
        try (InputStream is = resources.openRawResource(id)) {
            if (!copyToFile(tmpFile, is)) {
                return null;
            }
            return Typeface.createFromFile(tmpFile.getPath());
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            tmpFile.delete();
        }
    }

    /**
     * A new file in the cache folder, named after the process and thread; null when none can be
     * made.
     */
    public static File getTempFile(Context context) {
        File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        String prefix = CACHE_FILE_PREFIX + Process.myPid() + "-" + Process.myTid() + "-";
        for (int i = 0; i < 100; i++) {
            File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // try the next name
            }
        }
        return null;
    }

    public static boolean copyToFile(File file, InputStream is) {
        try (FileOutputStream os = new FileOutputStream(file, false)) {
            byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
