package unnamed;

/**
 * Receives the result of a task.
 */
public interface ResultCallback {
    void onResult(Object result);
}
