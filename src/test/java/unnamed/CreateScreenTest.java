/*
 * Plays the server side of a new-account login over a loopback socket. The peer writes a four-byte
 * answer, and the test polls until the game window becomes a CreateScreen. It then types a name,
 * presses create, and reads the sent packet back field by field.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/**
 * A new account: the server's answer -123/-125 (no character yet) shows the creation context,
 * whose create button sends the typed name and the chosen role back on -123/-125.
 */
public class CreateScreenTest {

    @Test
    public void answerWithoutCharacterShowsCreationWhoseButtonSendsTheName() throws Exception {
        // Port 0 lets the system choose a free port, and the socket listens only on the loopback
        // address.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try (Socket peer = LoopbackPeer.accept(server)) {
                peer.getOutputStream().write(new byte[] {-123, 0, 1, -125});
                // The loop polls every 20 ms for at most 100 rounds, about two seconds, because
                // the window changes asynchronously after the bytes are written.
                for (int i = 0; i < 100 && !(Game.getInstance().window instanceof CreateScreen); i++) {
                    Thread.sleep(20);
                }
                assertTrue(Game.getInstance().window instanceof CreateScreen);
                CreateScreen create = (CreateScreen) Game.getInstance().window;
                create.nameField.setText("Kaito");
                create.onKeyAction(1001, null);
                // Pressing create (1001) moves the screen to stage 1 as well as sending the
                // request.
                assertEquals(1, create.stage);

                DataInputStream in = new DataInputStream(peer.getInputStream());
                assertEquals(-123, in.readByte());
                // These two bytes are skipped. The fields after them are the sub-command, a zero
                // byte, the name in modified UTF-8, and role byte 0.
                in.readUnsignedShort();
                assertEquals(-125, in.readByte());
                assertEquals(0, in.readByte());
                assertEquals("Kaito", in.readUTF());
                assertEquals(0, in.readByte());
            } finally {
                // Disconnecting in finally drops the connection even when an assertion fails, so
                // later tests start unconnected.
                FrameSettings.getInstance().disconnect();
            }
        }
    }
}
