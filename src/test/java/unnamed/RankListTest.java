package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The ranks list that packet 106 opens shows each row's name and level. */
public class RankListTest {

    @Test
    public void rowsOfPacket106ShowNameAndLevel() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // flag, one row: kind, name, level, value, status 6 (open), detail
        out.writeBoolean(false);
        out.writeByte(1);
        out.writeByte(0);
        out.writeByte(0);
        out.writeUTF("Sakura");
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
}
