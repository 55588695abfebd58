/*
 * Handles a dialog click: while the launcher has a pending voice-recording callback, it shows a
 * message and disposes that recorder instead of exiting; otherwise it ends the process with status
 * -1.
 */
package unnamed;

import android.content.DialogInterface;

import com.welverex.ninjavillage.AndroidLauncher;
import com.weltarex.model.Caption;

public class ExitDialogListener implements DialogInterface.OnClickListener {
    public final AndroidLauncher launcher;

    @Override
    public void onClick(DialogInterface dialog, int id) {
        VoiceRecordStarter context = this.launcher.pendingCallback;
        if (context != null) {
            GameWorld.getInstance().showMessage(Caption.STR967, -2560);
            context.recorder.dispose();
            return;
        }
        System.exit(-1);
    }

    public ExitDialogListener(AndroidLauncher launcher) {
        this.launcher = launcher;
    }
}
