package unnamed;

/**
 * A screen that can redraw its content, run from ScreenRefreshTask.
 */
public interface ScreenController {
    void refresh();
}
