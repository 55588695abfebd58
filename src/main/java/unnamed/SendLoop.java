/*
 * Writer loop that runs while the connection's running flag stays set. Each pass drains the send
 * queue from the front, writes each byte array to the connection's stream, flushes after each one
 * and adds its length to bytesSent. It then waits on sendLock until notified or an hour passes. A
 * failure during a drain closes the connection and interrupts the thread.
 */
package unnamed;

public class SendLoop implements Runnable {
    @Override
    public void run() {
        while (connection.running) {
            try {
                connection.sendIdle = false;

                while (connection.sendQueue.size() > 0) {
                    byte[] packet = (byte[]) connection.sendQueue.firstElement();
                    connection.sendQueue.removeElement(packet);
                    ByteWriter writer = connection.writer;
                    if (writer == null) {
                        // throw null raises a NullPointerException, which the outer catch turns
                        // into closing the connection.
                        throw null;
                    }
                    for (int idx = 0; idx < packet.length; idx++) {
                        writer.out.writeByte(packet[idx]);
                    }

                    connection.writer.out.flush();
                    connection.bytesSent += packet.length;
                }

                // sleep until more data is queued, at most one hour
                synchronized (connection.sendLock) {
                    try {
                        // Checked under the lock send notifies under: a packet queued after the
                        // drain above is not left for the next one.
                        if (connection.sendQueue.isEmpty()) {
                            connection.sendLock.wait(3600000L);
                        }
                    } catch (Exception e) {
                        // An interrupted or failed wait is only logged; the loop then checks
                        // running again.
                        Util.logError();
                    }
                }
            } catch (Exception e) {
                connection.close();
                Thread.currentThread().interrupt();
            }
        }
    }

    public SendLoop(NetworkManager connection) {
        this.connection = connection;
    }

    public final NetworkManager connection;
}
