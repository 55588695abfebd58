/*
 * Finishes an input dialog through the dialog its DialogCancelListener holds, then always
 * dismisses that dialog.
 */
package unnamed;

public class InputRunnable implements Runnable {
    public final DialogCancelListener owner;

    public InputRunnable(DialogCancelListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.ready) {
            // ready is cleared before the listener runs, so the text is delivered once; if it is
            // not ready and text equals currentText, the launcher shows the dialog again instead.
            this.owner.owner.ready = false;
            this.owner.owner.listener.input(this.owner.owner.inputView.getText().toString());
        } else if (this.owner.owner.text.equals(this.owner.owner.currentText)) {
            this.owner.owner.launcher.show(this.owner.owner.listener, this.owner.owner.title, this.owner.owner.text, this.owner.owner.hint);
        }
        InputDialogTask.dismissDialog(this.owner.owner);
    }
}
