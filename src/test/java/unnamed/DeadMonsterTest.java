package unnamed;

import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/**
 * A map monster that the server reports dead (opcode -22, state 4) is hidden: not drawn and not
 * tapped, so the drop under it can be taken.
 */
public class DeadMonsterTest {

    @Test
    public void deadStateHidesTheMapMonster() throws Exception {
        Animation2 monster = new Animation2();
        monster.id = 8;
        monster.hp = monster.maxHp = 100;
        GameWorld.getInstance().animations2.addElement(monster);
        Packet2 dead = new Packet2((byte) -22);
        dead.writeShort(8);
        dead.writeInt(0);
        dead.writeInt(100);
        dead.writeInt(0);
        dead.writeByte(0);
        dead.writeByte(4);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetworkManager manager = new NetworkManager("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                peer.getOutputStream().write(dead.toBytes());
                for (int i = 0; i < 100 && monster.state != 4; i++) {
                    Thread.sleep(50);
                }
                assertTrue(monster.isHidden());
            } finally {
                manager.close();
            }
        }
    }
}
