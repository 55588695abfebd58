package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Server command 90 opens the combine panel; its answer (packet 35) puts the new item in the bag
 * and shows it as the panel's result, with the input slots emptied.
 */
public class ForgeResultTest {

    @Test
    public void combineAnswerShowsTheNewItem() throws Exception {
        GameWorld world = GameWorld.getInstance();
        Player player = Player.getInstance();
        player.inventory = new Item[8];
        world.onServerCommand(new Packet2((byte) 122, new byte[] {90}));
        assertTrue(world.frame instanceof ForgePanel);
        ForgePanel panel = (ForgePanel) world.frame;
        panel.sources[0] = new Item();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // the item: id, slot, quantity, bound, serial, class, refine, expiry, attributes, extra
        out.writeShort(3);
        out.writeShort(2);
        out.writeInt(1);
        out.writeBoolean(false);
        out.writeLong(302);
        out.writeByte(0);
        out.writeByte(3);
        out.writeLong(-1);
        out.writeByte(0);
        out.writeUTF("");
        out.writeByte(0);
        out.writeUTF("");
        // its storage: the bag
        out.writeByte(0);
        world.onUnitSpawn(new Packet2((byte) 35, bytes.toByteArray()));

        assertTrue(panel.combining);
        assertNull(panel.sources[0]);
        assertSame(player.inventory[2], panel.sources[1]);
        assertEquals(3, panel.sources[1].level);
    }
}
