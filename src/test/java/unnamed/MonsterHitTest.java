package unnamed;

import static org.junit.Assert.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/**
 * A hit on a monster of the map, over a real socket: NetworkManager hands opcode -16 to
 * GameWorld.updateSlotTimer, which finds the monster among the map's animations by its id.
 */
public class MonsterHitTest {

    @Test
    public void hitPacketLowersTheMapMonstersHp() throws Exception {
        Animation2 monster = new Animation2();
        monster.id = 7;
        monster.hp = monster.maxHp = 100;
        GameWorld.getInstance().animations2.addElement(monster);
        Packet2 hit = new Packet2((byte) -16);
        hit.writeShort(7);
        hit.writeInt(55);
        hit.writeBoolean(true);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetworkManager manager = new NetworkManager("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                peer.getOutputStream().write(hit.toBytes());
                for (int i = 0; i < 100 && monster.hp == 100; i++) {
                    Thread.sleep(50);
                }
                assertEquals(55, monster.hp);
            } finally {
                manager.close();
            }
        }
    }
}
