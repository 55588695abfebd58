package unnamed;

import android.content.pm.PackageInfo;

import java.util.List;

/**
 * Run on its own thread by the launcher: adds the name of every installed package to the cache,
 * then tells the callback.
 */
public class PackageScanTask implements Runnable {
	public final ResourceCache cache;
	public final ScanCallback callback;

	public PackageScanTask(ResourceCache cache, ScanCallback callback) {
		this.cache = cache;
		this.callback = callback;
	}

	@Override
	public void run() {
		List packages = this.cache.context.getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			this.cache.packageNames.add(((PackageInfo) packages.get(i)).packageName);
		}
		this.callback.onScanComplete(this.cache);
	}
}
