package unnamed;

import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

/**
 * The Android launcher's files: as libGDX's, but the external storage root is the path last given
 * to setExternalStoragePath, until then the app's external files dir.
 */
public class StorageFiles extends DefaultAndroidFiles {
	public String externalStoragePath;

	public StorageFiles(AssetManager assets, ContextWrapper contextWrapper, boolean useExternalFiles) {
		super(assets, contextWrapper, useExternalFiles);
		this.externalStoragePath = this.externalFilesPath;
	}

	public void setExternalStoragePath(String path) {
		this.externalStoragePath = path;
	}

	@Override
	public String getExternalStoragePath() {
		return this.externalStoragePath;
	}

	@Override
	public boolean isExternalStorageAvailable() {
		return this.externalStoragePath != null;
	}
}
