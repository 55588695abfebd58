/*
 * Runnable that calls dismiss(false) on the Popup it was built with.
 */
package unnamed;

public class DismissRunnable implements Runnable {
    public final Popup owner;

    public DismissRunnable(Popup owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.dismiss(false);
    }
}
