package unnamed;

/**
 * The fragment that comes in last within one container during a run of transactions, the
 * transaction that brings it and whether that transaction is popped.
 */
public class TransitionInfo {
    public Fragment lastIn;
    public boolean lastInIsPop;
    public BackStackRecord lastInTransaction;
}
