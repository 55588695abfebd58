package unnamed;

import java.net.ServerSocket;
import java.net.Socket;

/** Connects the client's session (FrameSettings) to a test's server socket and gives the accepted peer. */
final class LoopbackPeer {

    static Socket accept(ServerSocket server) throws Exception {
        FrameSettings.getInstance().connect("127.0.0.1", server.getLocalPort());
        Socket peer = server.accept();
        peer.setSoTimeout(5000);
        for (int i = 0; i < 100 && !FrameSettings.getInstance().isConnected(); i++) {
            Thread.sleep(20);
        }
        return peer;
    }
}
