/*
 * Holds one flag telling whether the device runs Android API 27 or later.
 */
package unnamed;

import android.os.Build;

public interface SdkFlags
{
    final boolean isApi27OrAbove = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1);
}
