/*
 * Wraps ScreenController.refresh in a Runnable so it can be queued and run later.
 */
package unnamed;

public class ScreenRefreshTask implements Runnable
{
    public final ScreenController screen;

    public ScreenRefreshTask(final ScreenController screen) {
        this.screen = screen;
    }
    
    @Override
    public void run() {
        this.screen.refresh();
    }
}
