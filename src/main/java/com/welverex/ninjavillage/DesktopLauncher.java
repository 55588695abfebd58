package com.welverex.ninjavillage;

import com.badlogic.gdx.Input.TextInputListener;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.listener.IDialogTextListener;

import unnamed.AppHolder;
import unnamed.CacheStore;
import unnamed.GameManager;
import unnamed.ResultListener;
import unnamed.TextInputDialog;
import unnamed.VoiceRecordStarter;

/**
 * The desktop start: a window (800x480, or the size chosen in the settings) running the game,
 * with text input through a Swing
 * dialog.
 */
public class DesktopLauncher implements IDialogTextListener, ResultListener {
	public static void main(String[] args) {
		DesktopLauncher launcher = new DesktopLauncher();
		AppHolder.launcher = launcher;
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		// The window takes the size last chosen in ResolutionScreen (kept in the cache as arr_sc).
		int width = 800;
		int height = 480;
		try (java.io.DataInputStream saved = new java.io.DataInputStream(new java.io.FileInputStream(CacheStore.FOLDER + "arr_sc.bin"))) {
			width = saved.readShort();
			height = saved.readShort();
		} catch (Exception e) {
		}
		config.setWindowedMode(width, height);
		new Lwjgl3Application(GameManager.getInstance(), config);
	}

	/** The dialog waits for OK or Cancel on its own thread, so the game goes on drawing. */
	@Override
	public void show(TextInputListener listener, String title, String text, String hint) {
		new Thread(new TextInputDialog(text, hint, title, listener)).start();
	}

	/** No alert is shown here, and callers always receive -1, as on Android. */
	@Override
	public int showAlert(String title, String message) {
		return -1;
	}

	/** The desktop asks no permission: recording starts at once. */
	@Override
	public void onResult(VoiceRecordStarter starter) {
		starter.startRecording();
	}
}
