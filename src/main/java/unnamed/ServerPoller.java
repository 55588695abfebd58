package unnamed;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks, on its own thread, which servers of the group shown in a ServerSelectScreen answer: each
 * one's enabled flag is set when its host accepts a connection on its port within 3 s.
 */
public class ServerPoller implements Runnable {
    public final ServerSelectScreen screen;

    public ServerPoller(ServerSelectScreen screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        ItemTemplate2[] servers = this.screen.serverGroups[this.screen.serverList.model.selected].items;
        for (int i = 0; i < servers.length; i++) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(servers[i].description, servers[i].level), 3000);
                servers[i].enabled = true;
            } catch (Exception e) {
                servers[i].enabled = false;
            } finally {
                try {
                    socket.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
