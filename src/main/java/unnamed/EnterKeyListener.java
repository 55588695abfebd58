/*
 * Marks the owning InputDialogTask ready when Enter goes down, dismisses its dialog and cancels
 * the launcher's settings dialog.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public class EnterKeyListener implements View.OnKeyListener {
    public final InputDialogTask owner;

    public EnterKeyListener(InputDialogTask owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // 0 is ACTION_DOWN, 66 is KEYCODE_ENTER
        if (event.getAction() == 0 && keyCode == 66) {
            InputDialogTask task = this.owner;
            task.ready = true;
            InputDialogTask.dismissDialog(task);
            this.owner.launcher.settingsDialog.cancel();
        }

        // Returning false leaves the key event unconsumed, so other handlers still receive it.
        return false;
    }
}
