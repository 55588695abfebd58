/*
 * When run, calls callStartTransitionListener on the Fragment given at construction.
 */
package unnamed;

public class TransitionStarter implements Runnable {
    public final Fragment owner;

    public TransitionStarter(Fragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.callStartTransitionListener();
    }
}
