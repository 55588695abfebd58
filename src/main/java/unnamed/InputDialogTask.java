/*
 * When run, builds and shows a non-cancelable, single-line text-input dialog filled with the given
 * title, text and hint, then posts a keyboard-showing task. The shown dialog is kept in the
 * launcher's settingsDialog. dismissDialog hides the soft keyboard and dismisses that dialog, so
 * it needs run to have happened first.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.badlogic.gdx.Input;
import com.welverex.ninjavillage.AndroidLauncher;

public class InputDialogTask implements Runnable {
	public final String text;
	public final String title;
	public final String hint;
	public final Input.TextInputListener listener;
	public EditText inputView;
	public final AndroidLauncher launcher;
	
	public InputDialogTask(AndroidLauncher launcher, String text, String title, String hint, Input.TextInputListener listener) {
		this.launcher = launcher;
		this.text = text;
		this.title = title;
		this.hint = hint;
		this.listener = listener;
	}
	
	public boolean ready;
	
	public String currentText;
	
	@Override
	public void run() {
		this.currentText = this.text;
		AlertDialog.Builder alert = new AlertDialog.Builder(AndroidLauncher.activity);
		this.inputView = new EditText(AndroidLauncher.activity);
		alert.setTitle(this.title);
		this.inputView.setHint(this.hint);
		this.inputView.setText(this.text);
		this.inputView.setSingleLine();
		this.inputView.requestFocus();
		alert.setView(this.inputView);
		alert.setCancelable(false);
		alert.setOnCancelListener(new DialogCancelListener(this));
		
		
		this.launcher.settingsDialog = alert.show();
		// Placing the selection at the text length puts the cursor after the last character.
		this.inputView.setSelection(this.inputView.getText().length());
		// Posted so that it runs once the view is attached to the shown window.
		this.inputView.post(new ShowKeyboardTask(this));
		this.inputView.setOnKeyListener(new EnterKeyListener(this));
	}
	
	public static void dismissDialog(InputDialogTask dialogTask) {
		InputMethodManager inputManager = (InputMethodManager) dialogTask.launcher.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(dialogTask.inputView.getWindowToken(), 0);
		dialogTask.launcher.settingsDialog.dismiss();
	}
	
	
}
