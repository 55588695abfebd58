package unnamed;

/**
 * Runnable that hands the owner's start-transition listener to whatever thread runs it.
 */
public class TransitionStarter implements Runnable {
    public final RequestKey owner;

    public TransitionStarter(RequestKey owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.callStartTransitionListener();
    }
}
