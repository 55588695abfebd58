package unnamed;

/**
 * A popup that posted tasks show (RunnableDelegate) and dismiss (DismissRunnable).
 */
public interface Popup {
    void show();

    void dismiss(boolean animate);
}
