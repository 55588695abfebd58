package unnamed;

/**
 * Tells whether code runs on the main thread.
 */
public abstract class ThreadChecker {
    /**
     * @return `true` if the current thread is the main thread.
     */
    public abstract boolean isMainThread();
}
