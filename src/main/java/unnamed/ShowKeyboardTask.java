package unnamed;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * Posted to the input dialog's field once it is shown: opens the soft keyboard for it.
 */
public class ShowKeyboardTask implements Runnable {
	public final InputDialogTask task;

	public ShowKeyboardTask(InputDialogTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		InputMethodManager inputManager = (InputMethodManager) this.task.launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.showSoftInput(this.task.inputView, InputMethodManager.SHOW_IMPLICIT);
	}
}
