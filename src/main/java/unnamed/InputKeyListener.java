package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;

/**
 * Enter in the input dialog's field closes the dialog and hands the typed text to the listener,
 * on the game's thread.
 */
public class InputKeyListener implements View.OnKeyListener {
	public final InputDialogTask task;

	public InputKeyListener(InputDialogTask task) {
		this.task = task;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER || event.getAction() != KeyEvent.ACTION_DOWN) {
			return false;
		}
		final String text = this.task.inputView.getText().toString();
		InputDialogTask.dismissDialog(this.task);
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				task.listener.input(text);
			}
		});
		return true;
	}
}
