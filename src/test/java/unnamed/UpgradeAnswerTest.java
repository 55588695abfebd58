package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Server command 83 opens the upgrade trade window; its answer (packet 5) shows the upgraded item
 * as the window's main item and empties the offered slots.
 */
public class UpgradeAnswerTest {

    @Test
    public void upgradeAnswerShowsTheNewItem() throws Exception {
        GameWorld world = GameWorld.getInstance();
        Player player = Player.getInstance();
        player.inventory = new Item[8];
        world.onServerCommand(new Packet2((byte) 122, new byte[] {83}));
        assertTrue(world.frame instanceof TradeWindow3);
        TradeWindow3 window = (TradeWindow3) world.frame;
        window.offerSlots[0] = new Item(18);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // the item (id, slot, quantity, bound, serial, class, refine, expiry, texts), storage 0,
        // then one bag slot used up
        out.writeShort(3);
        out.writeShort(2);
        out.writeInt(1);
        out.writeBoolean(false);
        out.writeLong(302);
        out.writeByte(0);
        out.writeByte(4);
        out.writeLong(-1);
        out.writeByte(0);
        out.writeUTF("");
        out.writeByte(0);
        out.writeUTF("");
        out.writeByte(0);
        out.writeByte(1);
        out.writeShort(5);
        world.addItemToList(new Packet2((byte) 5, bytes.toByteArray()));

        assertEquals(4, window.tradeItems[0].level);
        assertNull(window.offerSlots[0]);
        assertNull(player.inventory[2]);
    }
}
