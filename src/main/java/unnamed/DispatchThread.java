/*
 * Background loop that runs while the manager's running flag stays set. It hands any pending data
 * to the manager's process method and otherwise polls every 500 ms. Any exception closes the
 * manager and interrupts this thread.
 */
package unnamed;

public class DispatchThread extends Thread {
    public final NetworkManager manager;

    public DispatchThread(NetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (this.manager.running) {
            try {
                if (this.manager.pendingData != null) {
                    this.manager.dispatchIdle = false;
                    this.manager.process(this.manager.pendingData, false);
                } else {
                    Util.sleep(500L);
                }
            } catch (Exception e) {
                this.manager.close();
                Thread.currentThread().interrupt();
            }
        }

    }
}
