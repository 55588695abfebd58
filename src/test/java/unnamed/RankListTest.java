/*
 * Feeds hand-built DataOutputStream payloads to GameWorld's readers and checks the
 * FilteredListScreen they open or refill. The first test opens the list with rows from packet 106.
 * The second opens an empty list, refills it from a packet 47 answer, and then has a row's menu
 * write to a loopback peer. The list, its rows and the outgoing request are all reached through
 * the world's shared frame and connection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * The ranks list that packet 106 opens shows each row's name and level; a tab's answer (47) gives
 * it that tab's rows, and a row's menu sends that row's name.
 */
public class RankListTest {

    @Test
    public void rowsOfPacket106ShowNameAndLevel() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // flag, one row: kind, name, level, value, status 6 (open), detail
        out.writeBoolean(false);
        // The row count is one byte here, while the packet 47 body below uses a two-byte count.
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(0);
        out.writeUTF("Sakura");
        // Level 8 is written as a short, and the value 90 as a long after it; row.level must come
        // from the short.
        out.writeShort(8);
        out.writeLong(90);
        out.writeByte(6);
        out.writeByte(0);
        out.writeUTF("90 points");

        GameWorld world = GameWorld.getInstance();
        world.readSpriteDefs(new Packet2((byte) 106, bytes.toByteArray()));

        assertTrue(world.frame instanceof FilteredListScreen);
        ItemInfo2 row = ((FilteredListScreen) world.frame).filteredItems[0];
        assertEquals("Sakura", row.name);
        assertEquals(8, row.level);
    }

    @Test
    public void tabAnswerGivesTheRowsWhoseMenuSendsTheName() throws Exception {
        GameWorld world = GameWorld.getInstance();
        // Two zero bytes open the list with no rows, so only the packet 47 answer can fill
        // filteredItems.
        world.readSpriteDefs(new Packet2((byte) 106, new byte[] {0, 0}));
        FilteredListScreen screen = (FilteredListScreen) world.frame;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // flag, two rows: kind, name, level, value, status 6 (open) or 7, detail
        out.writeBoolean(false);
        out.writeShort(2);
        for (String name : new String[] {"Rogue", "Sakura"}) {
            out.writeByte(0);
            out.writeByte(0);
            out.writeUTF(name);
            out.writeShort(8);
            out.writeLong(90);
            // Rogue gets status 7 and Sakura 6, so status 7 at index 0 shows the rows keep the
            // packet's order.
            out.writeByte(name.equals("Rogue") ? 7 : 6);
            out.writeByte(0);
            out.writeUTF("90 points");
        }
        world.readTradeOffers(new Packet2((byte) 47, bytes.toByteArray()));
        assertEquals(7, screen.filteredItems[0].status);
        assertEquals("90 points", screen.filteredItems[0].detail);

        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The peer socket receives what the row menu sends, which the reads below depend on.
            try (Socket peer = LoopbackPeer.accept(server)) {
                // The row menu's second item, opened on row 1.
                screen.removeItemFromParent(2003, new ListConfig(1, new short[] {2003}, new String[] {""}), null);
                DataInputStream in = new DataInputStream(peer.getInputStream());
                // After command byte 79, an unsigned short and a byte are skipped unchecked. Then
                // comes the name of row 1, which is Sakura in the answer above.
                assertEquals(79, in.readByte());
                in.readUnsignedShort();
                in.readByte();
                assertEquals("Sakura", in.readUTF());
            } finally {
                // Disconnecting in finally drops the shared connection, so later tests start
                // without it.
                FrameSettings.getInstance().disconnect();
            }
        }
    }
}
