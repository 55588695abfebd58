package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/**
 * The server's list of the account's characters (-122/-127) shows the lobby with its seats; a
 * seat's join request goes back on -122/-127 with the seat.
 */
public class LobbyScreenTest {

    @Test
    public void characterListShowsLobbyWhoseSeatIsJoined() throws Exception {
        Game.getInstance().entries = new Definition[] {new Definition(), new Definition(), new Definition()};
        // The world's data is loaded, so the lobby starts no loader of its own.
        Game.loadState = 1;
        // The lobby takes the window size from the graphics.
        com.badlogic.gdx.Graphics saved = Gdx.graphics;
        Gdx.graphics = (com.badlogic.gdx.Graphics) Proxy.newProxyInstance(com.badlogic.gdx.Graphics.class.getClassLoader(),
                new Class[] {com.badlogic.gdx.Graphics.class}, (proxy, method, args) -> method.getName().equals("getWidth") ? 800 : 480);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try (Socket peer = LoopbackPeer.accept(server)) {
                peer.getOutputStream().write(new byte[] {-122, 0, 2, -127, 0});
                for (int i = 0; i < 100 && !(Game.getInstance().window instanceof LobbyScreen); i++) {
                    Thread.sleep(20);
                }
                assertTrue(Game.getInstance().window instanceof LobbyScreen);
                assertEquals(3, LobbyScreen.seats.length);
                ((LobbyScreen) Game.getInstance().window).sendJoinRequest(1);

                DataInputStream in = new DataInputStream(peer.getInputStream());
                assertEquals(-122, in.readByte());
                in.readUnsignedShort();
                assertEquals(-127, in.readByte());
                assertEquals(1, in.readByte());
            } finally {
                FrameSettings.getInstance().disconnect();
                Gdx.graphics = saved;
            }
        }
    }
}
