/*
 * A static initialiser uses reflection once to look up the hidden FontFamily class, its
 * constructor, addFontWeightStyle and Typeface.createFromFamiliesWithDefault. createFromFontInfo
 * then adds each font, mapped by mmap, to a new family and turns that family into a Typeface of
 * the requested style. If any font can't be mapped or added, the call returns null instead of a
 * partial family. createFromFontInfo uses the reflected members without checking them first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.List;

/**
 * API 24 and 25: every font is mapped into memory and added to one platform font family through
 * its hidden methods, so the family keeps all weights. fontMethod is null when they are missing.
 */
public class TypefaceApi24Impl extends TypefaceImpl {
    public static final Class fontFamilyClass;
    public static final Constructor fontFamilyCtor;
    public static final Method fontMethod;
    public static final Method createFromFamiliesMethod;

    static {
        Class familyClass;
        Constructor ctor;
        Method addFont;
        Method create;
        try {
            familyClass = Class.forName("android.graphics.FontFamily");
            ctor = familyClass.getConstructor();
            // The parameters are the buffer, the collection index, a list (passed as null below),
            // the weight and the italic flag, in the order that the invoke call uses.
            addFont = familyClass.getMethod("addFontWeightStyle", ByteBuffer.class, Integer.TYPE, List.class, Integer.TYPE, Boolean.TYPE);
            // A one-element array is made only to get the FontFamily[] class, which is the
            // parameter type of the static factory.
            Class familyArrayClass = Array.newInstance(familyClass, 1).getClass();
            create = Typeface.class.getMethod("createFromFamiliesWithDefault", familyArrayClass);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            Log.e("TypefaceCompatApi24Impl", e.getClass().getName(), e);
            familyClass = null;
            ctor = null;
            addFont = null;
            create = null;
        }
        // The final fields are assigned once here from locals, because Java does not allow a final
        // static field to be assigned in both the try and the catch.
        fontFamilyClass = familyClass;
        fontFamilyCtor = ctor;
        fontMethod = addFont;
        createFromFamiliesMethod = create;
    }

    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal signal, FontInfo[] fonts, int style) {
        try {
            Object family = fontFamilyCtor.newInstance();
            // A file offered for several styles is mapped once.
            HashMap buffers = new HashMap();
            for (FontInfo font : fonts) {
                ByteBuffer buffer = (ByteBuffer) buffers.get(font.uri);
                if (buffer == null) {
                    // A uri that already has a buffer reuses it, so it is not mapped a second
                    // time.
                    buffer = mmap(context, signal, font.uri);
                    buffers.put(font.uri, buffer);
                }
                // addFontWeightStyle returns false when it rejects a font. One rejected font or
                // one unmapped file abandons the whole family.
                if (buffer == null || !(Boolean) fontMethod.invoke(family, buffer, font.ttcIndex, null, font.weight, font.italic)) {
                    return null;
                }
            }
            // createFromFamiliesWithDefault takes an array of families, so the single family is
            // placed in a one-element array.
            Object families = Array.newInstance(fontFamilyClass, 1);
            Array.set(families, 0, family);
            Typeface typeface = (Typeface) createFromFamiliesMethod.invoke(null, families);
            // The requested style is applied on top of the typeface built from the family.
            return Typeface.create(typeface, style);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
            // Reflection failures are thrown again as unchecked exceptions instead of being
            // returned as null.
            throw new RuntimeException(e);
        }
    }

    /**
     * The file behind uri mapped read-only, or null when it can't be opened.
     */
    public static ByteBuffer mmap(Context context, CancellationSignal signal, Uri uri) {
        // try-with-resources closes the descriptor and stream after mapping. A mapped buffer stays
        // valid after its channel is closed.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r", signal)) {
            if (pfd == null) {
                return null;
            }
            try (FileInputStream fis = new FileInputStream(pfd.getFileDescriptor())) {
                FileChannel channel = fis.getChannel();
                // The whole file is mapped, from offset 0 to the channel's size.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
            }
        } catch (IOException e) {
            // A failure to open or map gives null, which makes createFromFontInfo return null.
            return null;
        }
    }
}
