/*
 * Hosts the libGDX game on Android and runs its permission and storage setup. onCreate stores this
 * activity in static holders. It then either relaunches the process, when saved state carries
 * isRestart, or initializes GameManager, asks for permissions and starts a package scan on a
 * background thread. Recording requests through onResult wait for permissions by parking the
 * callback in pendingCallback until onRequestPermissionsResult sees every permission granted, and
 * onResume checks again after a denial. setExternalStoragePath needs Gdx.files to be the
 * StorageFiles from createFiles, and most helpers read the static activity, so onCreate must run
 * first.
 */
package com.welverex.ninjavillage;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.dont.catchme.R;
import com.listener.IDialogTextListener;

import unnamed.AppHolder;
import unnamed.ContextHelper;
import unnamed.ExitDialogListener;
import unnamed.GameManager;
import unnamed.InputDialogTask;
import unnamed.PackageScanTask;
import unnamed.PositiveClickListener;
import unnamed.ResourceCache;
import unnamed.ResultListener;
import unnamed.ScanCallback;
import unnamed.StorageFiles;
import unnamed.VoiceRecordStarter;

public class AndroidLauncher extends AndroidApplication implements IDialogTextListener, ResultListener {
	/**
	 * On Android 13+ onCreate replaces this with RECORD_AUDIO alone; the same array is requested
	 * and indexed in onRequestPermissionsResult.
	 */
	public String[] permissions = {
		Manifest.permission.WRITE_EXTERNAL_STORAGE,
		Manifest.permission.RECORD_AUDIO
	};
	/**
	 * Set only by onRequestPermissionsResult; onResume uses it to decide whether to check again.
	 */
	public boolean permissionDenied;
	public VoiceRecordStarter pendingCallback;
	/**
	 * settingsDialog holds the text-input dialog from InputDialogTask; permissionDialog is built
	 * once and reused.
	 */
	public AlertDialog settingsDialog, permissionDialog;
	public static Activity activity;
	
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		config.useWakelock = true;
		config.useImmersiveMode = true;
		
		AppHolder.launcher = this;
		GameManager.getInstance().launcher = AndroidLauncher.this;
		// The restart branch schedules a relaunch and exits the process, so initialize is never
		// called there.
		if (savedInstanceState != null && savedInstanceState.getBoolean("isRestart")) {
			((AndroidLauncher) GameManager.getInstance().launcher).restartApp();
		} else {
			initialize(GameManager.getInstance(), config);
			
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				permissions = new String[]{
					Manifest.permission.RECORD_AUDIO
				};
			}
			
			// If every permission is already granted, this sets the storage path straight away
			// instead of showing a dialog.
			showPermissionDialog();
			
			// Created lazily, so a recreated activity in the same process reuses the existing
			// cache.
			if (ResourceCache.instance == null) {
				ResourceCache.instance = new ResourceCache(getApplicationContext());
			}
			ResourceCache cache = ResourceCache.instance;
			cache.packageNames.add(getPackageName());
			new Thread(new PackageScanTask(cache, new ScanCallback(this))).start();
		}
	}
	
	
	/**
	 * Files whose external storage root setExternalStoragePath can change.
	 */
	@Override
	protected AndroidFiles createFiles() {
		// Called for its effect: Android creates the internal files directory if it is absent.
		getFilesDir();
		// setExternalStoragePath casts Gdx.files to StorageFiles, so it depends on this factory.
		return new StorageFiles(getAssets(), this, true);
	}
	
	
	@Override
	public void show(Input.TextInputListener listener, String title, String text, String hint) {
		// Posted to the main-thread handler because the dialog needs the UI thread, while callers
		// may run on the render thread.
		handler.post(new InputDialogTask(this, text, title, hint, listener));
	}
	
	
	@Override
	public int showAlert(String title, String message) {
		return -1;
	}
	
	
	public native int set(byte[] b);
	
	
	/*
	 * 接口方法
	 */
	@Override
	public void onResult(VoiceRecordStarter callback) {
		// Below Android M there are no runtime permissions, so recording starts directly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String deniedPermission = findDeniedPermission(activity, permissions);
			if (deniedPermission != null) {
				pendingCallback = callback;
				// Asks for the whole list, not only the first permission that was found denied.
				ActivityCompat.requestPermissions(activity, permissions, 1925);
				return;
			}
		}
		setExternalStoragePath();
		callback.startRecording();
	}
	
	@Override
	public void attachBaseContext(Context newBase) {
		super.attachBaseContext(newBase);
		ContextHelper.attach(this);
	}
	
	static {
		try {
			// Runs once when the class loads, before the native set method can be called.
			System.loadLibrary("jasr");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	public boolean hasAudioPermission() {
		// Checks only RECORD_AUDIO, whatever the permissions field holds.
		String deniedPermission = findDeniedPermission(activity, Manifest.permission.RECORD_AUDIO);
		return deniedPermission == null;
	}
	
	
	/*
	 * 重启应用
	 */
	public void restartApp() {
		Intent intent = new Intent(AndroidLauncher.activity, AndroidLauncher.class);
		
		// FLAG_CANCEL_CURRENT replaces any earlier intent with the same request code; Android 12+
		// requires a mutability flag.
		PendingIntent restartIntent = PendingIntent.getActivity(AndroidLauncher.activity, 123456, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager mgr = (AlarmManager) AndroidLauncher.activity.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 100 ms later, after System.exit has ended the process, and launches a
		// fresh activity.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, restartIntent);
		System.exit(0);
	}
	
	
	/**
	 * 设置应用文件存储路径
	 */
	public final void setExternalStoragePath() {
		try {
			// API 33+ uses the internal files dir. API 23–32 uses the app's external files dir, or
			// internal when that is null. Older versions use the shared external storage root.
			// Exceptions are only printed.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					((StorageFiles) Gdx.files).setExternalStoragePath(activity.getFilesDir().getAbsolutePath());
				} else {
					if (activity.getExternalFilesDir(null) != null) {
						((StorageFiles) Gdx.files).setExternalStoragePath(activity.getExternalFilesDir(null).getAbsolutePath());
					} else {
						((StorageFiles) Gdx.files).setExternalStoragePath(activity.getFilesDir().getAbsolutePath());
					}
				}
			} else {
				((StorageFiles) Gdx.files).setExternalStoragePath(Environment.getExternalStorageDirectory().getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the first permission, in array order, that is not granted. Example:
	 * {WRITE_EXTERNAL_STORAGE, RECORD_AUDIO} with only audio granted returns
	 * WRITE_EXTERNAL_STORAGE. Returns null when all are granted or when the context or array is
	 * null.
	 */
	public static String findDeniedPermission(Context context, String... requiredPermission) {
		if(context != null) {
			if(requiredPermission != null) {
				for(int x = 0; x < requiredPermission.length; ++x) {
					String perm = requiredPermission[x];
					if(ActivityCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
						return perm;
					}
				}
			}
		}
		
		return null;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	
	public final void showPermissionDialog() {
		// Below M this does nothing, so the storage path is then set only through onResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			String deniedPermission = findDeniedPermission(activity, permissions);
			if (deniedPermission != null) {
				if (permissionDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setTitle(getString(R.string.text_permission_title));
					builder.setMessage(getString(R.string.app_name) + " " + getString(R.string.text_permission_content))
						.setCancelable(false)
						.setNegativeButton(getString(R.string.text_cancel), new ExitDialogListener(this))
						.setPositiveButton(getString(R.string.text_accept), new PositiveClickListener(this));
					permissionDialog = builder.create();
				}
				permissionDialog.show();
				return;
			}
			setExternalStoragePath();
		}
	}
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1925) {
			// An empty result, as from an interrupted request, leaves all state unchanged.
			if (grantResults.length == 0) return;
			int deniedIndex = 0;
			permissionDenied = false;
			for (int i = 0, len = grantResults.length; i < len; i++) {
				if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
					permissionDenied = true;
					deniedIndex = i;
					break;
				}
			}
			if (permissionDenied) {
				// 权限被拒绝，不再询问
				if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, this.permissions[deniedIndex])) {
					Intent intent = new Intent();
					intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", getPackageName(), null);
					intent.setData(uri);
					startActivity(intent);
					return;
				}
				return;
			}
			setExternalStoragePath();
			
			if (pendingCallback != null) {
				pendingCallback.startRecording();
			}
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// After the user returns from settings, a full grant sets the path and drops the dialog;
		// otherwise the dialog is shown again.
		if (permissionDenied) {
			String deniedPermission = findDeniedPermission(activity, permissions);
			if (deniedPermission == null) {
				setExternalStoragePath();
				if (permissionDialog != null) {
					permissionDialog.dismiss();
					permissionDialog = null;
				}
			} else {
				showPermissionDialog();
			}
		}
	}
}
