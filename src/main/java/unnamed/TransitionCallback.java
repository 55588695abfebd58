package unnamed;

/**
 * Told when a postponed fragment transition may run.
 */
public interface TransitionCallback {
    void commitTransition();
}
