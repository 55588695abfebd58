package unnamed;

import android.content.Context;

import java.util.HashSet;

/**
 * The names of the installed packages, filled once per process by PackageScanTask. The launcher
 * adds its own package name before the scan starts.
 */
public class ResourceCache {
	public static ResourceCache instance;
	public final Context context;
	public final HashSet packageNames = new HashSet();
	/**
	 * Set by ScanCallback once the scan has added every package; the names are complete after
	 * that.
	 */
	public volatile boolean scanned;

	public ResourceCache(Context context) {
		this.context = context;
	}
}
