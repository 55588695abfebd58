/*
 * Runs TypefaceCompat's downloadable-font path under Robolectric with native graphics, against a
 * ContentProvider registered as a signed package. The test installs a package whose only signature
 * is CERT and whose provider serves two faces. It then builds a FontRequest naming that authority,
 * package and certificate, and asks for the bold style. The result must carry the bold face's
 * weight and be the instance cached under the resource key for that id and style.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.core.provider.FontRequest;

import com.dont.catchme.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceLoadingTest {
    /**
     * Signature bytes of the provider package; the request's certificate list carries the same
     * bytes so that the provider matches it.
     */
    static final byte[] CERT = {1, 2, 3};
    /**
     * Host directory of the DejaVu font files that openFile reads; the test depends on those files
     * being present there.
     */
    static final String FONTS = "/usr/share/fonts/truetype/dejavu/";

    /** A font provider offering a regular (file 1) and a bold (file 2) face. */
    public static class FontProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Rows follow the order of the caller's column list. 400 and 700 are the two faces'
            // weights, and the second value is the file id that openFile later receives as the
            // last path segment.
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{1, 1, 0, "", 400, 0, 0});
            cursor.addRow(new Object[]{2, 2, 0, "", 700, 0, 0});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            // Segment "2" gives the bold file; any other segment gives the regular one.
            String name = uri.getLastPathSegment().equals("2") ? "DejaVuSans-Bold.ttf" : "DejaVuSans.ttf";
            try {
                return ParcelFileDescriptor.open(new File(FONTS + name), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.FileNotFoundException e) {
                // A missing font file gives null instead of an exception.
                return null;
            }
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void downloadableFontIsFetchedFromItsSignedProviderInTheAskedWeight() {
        Context context = RuntimeEnvironment.getApplication();
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "fonts.test";
        provider.packageName = "test.fonts";
        provider.name = FontProvider.class.getName();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "test.fonts";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = "test.fonts";
        pkg.providers = new ProviderInfo[]{provider};
        pkg.signatures = new Signature[]{new Signature(CERT)};
        // Installing through the Robolectric shadow makes the package manager report the provider
        // and its signature.
        shadowOf(context.getPackageManager()).installPackage(pkg);
        // Creates the provider and registers it under the authority that the request names.
        Robolectric.setupContentProvider(FontProvider.class, "fonts.test");

        FontRequest request = new FontRequest("fonts.test", "test.fonts", "name=DejaVu Sans",
                Collections.singletonList(Arrays.asList(CERT)));
        // fetch strategy 0 with a blocking call waits for the provider
        Typeface typeface = TypefaceCompat.createFromFontInfo(context, new ResourceFontInfo(request, 0, -1),
                context.getResources(), R.string.app_name, Typeface.BOLD, null, null, true);

        // Weight 700 shows the bold row was chosen for Typeface.BOLD.
        assertEquals(700, typeface.getWeight());
        // The same instance must be cached under the key built from the resources, the app_name id
        // and the BOLD style passed to createFromFontInfo.
        assertSame(typeface, TypefaceCompat.CACHE.get(
                TypefaceCompat.createResourceKey(context.getResources(), R.string.app_name, Typeface.BOLD)));
    }
}
