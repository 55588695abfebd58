/*
 * Builds bag-slot packets in memory and passes them to GameWorld.readItemSlots2 to check that the
 * local player's inventory gains an item and then loses it. Before the first packet the player
 * gets a new 20-slot inventory, so slot 3 and the item counts start empty.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The bag-slot packet puts an item into the local player's bag and a later one with quantity 0
 * takes it out again (GameWorld.readItemSlots2, Item.read, Player.countItem/findItem).
 */
public class BagTest {

    /**
     * Writes the payload with DataOutputStream: shorts, ints and longs big-endian, booleans as one
     * byte, and each writeUTF string after a two-byte length. The packet's type byte is 0.
     */
    private static Packet2 slotPacket(int itemId, int slot, int quantity) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(itemId);
        out.writeShort(slot);
        out.writeInt(quantity);
        out.writeBoolean(false);
        out.writeLong(-1L);
        out.writeByte(0);
        out.writeByte(0);
        out.writeLong(-1L);
        out.writeByte(0);
        out.writeUTF(";333,5");
        out.writeByte(0);
        out.writeUTF("");
        return new Packet2((byte) 0, bytes.toByteArray());
    }

    @Test
    public void itemGoesIntoBagAndOutAgain() throws IOException {
        Player player = Player.getLocal();
        // A new empty inventory, so items left by other tests cannot affect the counts.
        player.inventory = new Item[20];

        GameWorld.getInstance().readItemSlots2(slotPacket(42, 3, 7));
        Item item = player.inventory[3];
        assertSame(item, player.findItem(42));
        assertEquals(7, player.countItem(42));
        assertEquals(5, item.getMoves()[0].getValue());

        // The same item and slot with quantity 0 empties the slot.
        GameWorld.getInstance().readItemSlots2(slotPacket(42, 3, 0));
        assertNull(player.inventory[3]);
        assertEquals(0, player.countItem(42));
    }
}
