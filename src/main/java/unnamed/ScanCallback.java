package unnamed;

import com.welverex.ninjavillage.AndroidLauncher;

/**
 * Told by PackageScanTask, on the scan thread, that the scan has ended.
 */
public class ScanCallback {
	public final AndroidLauncher launcher;

	public ScanCallback(AndroidLauncher launcher) {
		this.launcher = launcher;
	}

	public void onScanComplete(ResourceCache cache) {
		cache.scanned = true;
	}
}
