/*
 * Builds a packet from the held Database and sends it, passing any exception to Util.handleError,
 * and releases the packet afterwards whenever one was built.
 */
package unnamed;

public class ClosingRunnable implements Runnable {
    public final Database database;

    public ClosingRunnable(Database database) {
        this.database = database;
    }

    @Override
    public void run() {
        Packet2 packet2 = null;
        try {
            packet2 = this.database.buildPacket();
            packet2.send();
        } catch (Exception e) {
            Util.handleError();
        } finally {
            if (packet2 != null) {
                packet2.release();
            }
        }
    }
}
