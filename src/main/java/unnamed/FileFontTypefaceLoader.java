/*
 * Builds a Typeface from the font that findBestFont picks for style i. It opens that font's URI
 * read-only. When the descriptor resolves to a readable regular file, the file goes to
 * Typeface.createFromFile. Otherwise the descriptor is streamed to the superclass's
 * createFromInputStream. An empty font array or an IOException returns null, and the descriptor is
 * closed by try-with-resources.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Typeface;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileFontTypefaceLoader extends TypefaceImpl {


    @Override
    public Typeface createFromFontInfo(Context context, CancellationSignal signal, FontInfo afontinfo[], int i)
    {
        if(afontinfo.length < 1)
            return null;
        FontInfo fontinfo = findBestFont(afontinfo, i);
        ContentResolver contentresolver = context.getContentResolver();
        try(ParcelFileDescriptor parcelfiledescriptor = contentresolver.openFileDescriptor(fontinfo.uri, "r", signal))
        {
            // Resolve the descriptor to a regular file path when possible
            File file = null;
            try
            {
                // readlink on the descriptor's /proc/self/fd entry gives the path behind it. An
                // ErrnoException here leaves file null, and the stream path is used instead.
                String path = Os.readlink("/proc/self/fd/" + parcelfiledescriptor.getFd());
                if(OsConstants.S_ISREG(Os.stat(path).st_mode))
                    file = new File(path);
            }
            catch(ErrnoException e) { }
            if(file != null && file.canRead())
                return Typeface.createFromFile(file);
            try(FileInputStream fileinputstream = new FileInputStream(parcelfiledescriptor.getFileDescriptor()))
            {
                return super.createFromInputStream(context, fileinputstream);
            }
        }
        catch(IOException e)
        {
            return null;
        }
    }

}
