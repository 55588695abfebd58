/*
 * When a dialog is cancelled, posts an InputRunnable that wraps this listener to the libGDX
 * application, which runs it on its render thread.
 */
package unnamed;

import android.content.DialogInterface;

import com.badlogic.gdx.Gdx;

public class DialogCancelListener implements DialogInterface.OnCancelListener  {

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        Gdx.app.postRunnable(new InputRunnable(this));
    }

    public DialogCancelListener(InputDialogTask task) {
        owner = task;
    }

    public final InputDialogTask owner;
}
