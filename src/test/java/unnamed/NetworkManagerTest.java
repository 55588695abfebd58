/*
 * Both tests use loopback sockets. The first sends opcode-24 packets from a server socket to a
 * NetworkManager and polls the shared enemy list for each name: one short name, and one long
 * enough to be sent as a compressed frame. The second queues a request on the FrameSettings
 * session before connecting, then reads the exact bytes on the server side.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/** Packets over a real socket on 127.0.0.1, both ways, through NetworkManager and FrameSettings. */
public class NetworkManagerTest {

    /**
     * Each call builds a fresh opcode-24 packet with the name and a true flag, so each frame is
     * encoded independently.
     */
    private static Packet2 enemyPacket(String name) {
        // Opcode 24 of the table: GameWorld.readBuffAdd, which adds the name to the enemy list.
        Packet2 packet = new Packet2((byte) 24);
        packet.writer.writeString(name);
        packet.writeBoolean(true);
        return packet;
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s) until the list holds count entries, then returns
     * the last entry whatever the size. On a timeout the older entry fails the name assertion, or
     * lastElement throws on an empty list.
     */
    private static SortEntry waitForEnemy(int count) throws InterruptedException {
        for (int i = 0; i < 100 && GameWorld.getInstance().enemies.size() < count; i++) {
            Thread.sleep(50);
        }
        return (SortEntry) GameWorld.getInstance().enemies.lastElement();
    }

    @Test
    public void plainAndDeflatedFramesReachTheirHandler() throws Exception {
        // Clearing first makes the counts start at zero, so entries left by earlier tests cannot
        // satisfy the wait early.
        GameWorld.getInstance().enemies.clear();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetworkManager manager = new NetworkManager("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                peer.getOutputStream().write(enemyPacket("Rival").toBytes());
                assertEquals("Rival", waitForEnemy(1).name);

                // Builds 200 'x' characters by replacing the zero chars of a new array.
                String longName = new String(new char[200]).replace('\0', 'x');
                byte[] deflated = enemyPacket(longName).toBytes();
                // The frame's first byte must be -80 before it is sent, which proves this payload
                // took the compressed encoding.
                assertEquals(-80, deflated[0]);
                peer.getOutputStream().write(deflated);
                assertEquals(longName, waitForEnemy(2).name);
            } finally {
                manager.close();
            }
        }
    }

    @Test
    public void queuedPacketIsSentOnceConnected() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            FrameSettings session = FrameSettings.getInstance();
            Packet2 packet = Packet2.createRequest((byte) -57);
            // The expected bytes come from a separate identical request, so nothing done to the
            // queued packet can change them.
            byte[] expected = Packet2.createRequest((byte) -57).toBytes();
            // Not connected yet: the packet waits in pending and goes out after the connect.
            session.enqueue(packet);
            session.connect("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                byte[] received = new byte[expected.length];
                new DataInputStream(peer.getInputStream()).readFully(received);
                assertArrayEquals(expected, received);
            } finally {
                // Disconnecting keeps the singleton session from staying connected into later
                // tests.
                session.disconnect();
            }
        }
    }
}
