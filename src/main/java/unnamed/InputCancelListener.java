package unnamed;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

/**
 * Reports a cancelled input dialog to the listener, on the game's thread.
 */
public class InputCancelListener implements DialogInterface.OnCancelListener {
	public final InputDialogTask task;

	public InputCancelListener(InputDialogTask task) {
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				task.listener.canceled();
			}
		});
	}
}
