package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/**
 * A fight with a monster of the map, over a real socket: NetworkManager hands a hit (opcode -16)
 * to GameWorld.updateSlotTimer and a state change (-22) to its reader, both of which find the
 * monster among the map's animations by its id; the hit lowers its HP, the dead state (4) hides it.
 */
public class MonsterHitTest {

    @Test
    public void hitLowersTheMapMonstersHpAndItsDeadStateHidesIt() throws Exception {
        Animation2 monster = new Animation2();
        monster.id = 7;
        monster.hp = monster.maxHp = 100;
        GameWorld.getInstance().animations2.addElement(monster);
        Packet2 hit = new Packet2((byte) -16);
        hit.writeShort(7);
        hit.writeInt(55);
        hit.writeBoolean(true);
        Packet2 dead = new Packet2((byte) -22);
        dead.writeShort(7);
        dead.writeInt(0);
        dead.writeInt(100);
        dead.writeInt(0);
        dead.writeByte(0);
        dead.writeByte(4);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetworkManager manager = new NetworkManager("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                peer.getOutputStream().write(hit.toBytes());
                for (int i = 0; i < 100 && monster.hp == 100; i++) {
                    Thread.sleep(50);
                }
                assertEquals(55, monster.hp);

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
