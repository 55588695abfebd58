/*
 * Runnable that checks the current grant status of each requested permission without prompting the
 * user, then passes the results to the activity's onRequestPermissionsResult with the original
 * request code.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public final class PermissionCheckTask implements Runnable {

    public final String[] permissions;
    public final Activity activity;
    public final int requestCode;

    public PermissionCheckTask(String[] permissionsToRequest, Activity activity, int requestCode) {
        this.permissions = permissionsToRequest;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        // The activity must implement ActivityCompat.OnRequestPermissionsResultCallback, or the
        // final cast throws ClassCastException after every check has run.
        int[] grantResults = new int[this.permissions.length];
        PackageManager packageManager = this.activity.getPackageManager();
        String packageName = this.activity.getPackageName();
        int permissionCount = this.permissions.length;

        for (int i = 0; i < permissionCount; ++i) {
            // Each result is PERMISSION_GRANTED or PERMISSION_DENIED, in the same order as
            // permissions.
            grantResults[i] = packageManager.checkPermission(this.permissions[i], packageName);
        }

        ((ActivityCompat.OnRequestPermissionsResultCallback) this.activity).onRequestPermissionsResult(this.requestCode, this.permissions, grantResults);
    }
}
