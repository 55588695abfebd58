package unnamed;

import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.welverex.ninjavillage.AndroidLauncher;

/**
 * Accept button of the permission dialog: asks for the launcher's permissions again, with the
 * request code that onRequestPermissionsResult checks.
 */
public class PositiveClickListener implements DialogInterface.OnClickListener {
	public final AndroidLauncher launcher;

	public PositiveClickListener(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityCompat.requestPermissions(this.launcher, this.launcher.permissions, 1925);
	}
}
