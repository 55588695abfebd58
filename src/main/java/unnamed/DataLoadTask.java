/*
 * Runs as a Runnable that asks the scene's Database for a packet and sends it, reports any failure
 * through Util.reportError, and releases the packet in the finally block whenever one was built.
 */
package unnamed;

public class DataLoadTask implements Runnable
{
    public final Database scene;
    
    public DataLoadTask(final Database scene) {
        this.scene = scene;
    }

    @Override
    public void run() {
        Packet2 createRequest = null;
        try {
            createRequest = this.scene.buildPacket();
            createRequest.send();
        }
        catch (Exception ex) {
            Util.reportError();
        }
        finally {
            if (createRequest != null) {
                createRequest.release();
            }
        }
    }
}
