/*
 * Builds the player's item arrays and a small template table, then feeds hand-built packets to the
 * login reader and to the world's move handlers. Each test checks which array and slot an item
 * ends up in. player() replaces the arrays on the Player singleton every time, so items from one
 * test do not remain for the next.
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
 * Equipment as the login reads it (Player.readItems), put on from the bag (GameWorld.readItemMove,
 * 23; a costume through onItemRemoved, 39) and taken off into a bag slot (unequipItem, 60).
 */
public class EquipmentMoveTest {

    /**
     * Gives a template id 0 with the given name, and writes one slot value into both slotType and
     * slot.
     */
    private static ItemTemplate template(String name, int slot) {
        ItemTemplate template = new ItemTemplate(0);
        template.name = name;
        template.description = "";
        template.slotType = template.slot = (byte) slot;
        return template;
    }

    private static Player player() {
        // The bow template sits at index 1, which is the id used by new Item(1) and by the item id
        // 1 in the login packet.
        Game.getInstance().itemTemplates = new ItemTemplate[] {template("-", -1), template("Bow", 0)};
        Player player = Player.getInstance();
        // Here inventory and boxItems are the same nine-slot array, so a change made through
        // either is seen in both.
        player.inventory = player.boxItems = new Item[9];
        player.equipItems = new Item[17];
        player.fashionItems = new Item[17];
        return player;
    }

    @Test
    public void loginEquipmentKeepsItsRefineAndStorage() throws IOException {
        Player player = player();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // one item: id, bound, serial, class, refine, extra
        out.writeByte(1);
        out.writeShort(1);
        out.writeBoolean(false);
        out.writeLong(100);
        out.writeByte(0);
        // The refine byte is 2, and the assertion reads it back as enhance.
        out.writeByte(2);
        out.writeByte(0);
        out.writeUTF("");
        // readItems fills the array it is given, here the equipment, and this single item lands at
        // index 0.
        player.readItems(new Packet2((byte) 0, bytes.toByteArray()), player.equipItems);

        Item bow = player.equipItems[0];
        assertEquals(2, bow.enhance);
        // Screens that hold it give it back to getItemArray(storageId)[slot]: the equipment.
        assertSame(player.equipItems, player.getItemArray(bow.storageId));
    }

    @Test
    public void putOnAndTakeOffMoveTheItemBetweenBagAndEquipment() {
        Player player = player();
        Item bow = player.inventory[4] = new Item(1);
        bow.setSlot(4);
        GameWorld world = GameWorld.getInstance();

        // The bow starts in bag slot 4. The three payload bytes must move it to equipment index 0
        // and leave slot 4 empty.
        world.readItemMove(new Packet2((byte) 23, new byte[] {0, 4, 1}));
        assertSame(bow, player.equipItems[0]);
        assertNull(player.inventory[4]);

        // Taking the bow off into bag slot 6 also updates its slot and storageId, so getItemArray
        // resolves back to the bag again.
        world.unequipItem(new Packet2((byte) 60, new byte[] {0, 0, 6}));
        assertSame(bow, player.inventory[6]);
        assertEquals(6, bow.slot);
        assertSame(player.inventory, player.getItemArray(bow.storageId));
    }

    @Test
    public void costumePutOnGoesToItsSlot() {
        Player player = player();
        ItemEntry entry = new ItemEntry();
        entry.slot = 3;
        // The entry at index 1 matches the costume's id 1, and its slot 3 decides where the
        // costume goes among fashionItems.
        Game.getInstance().itemEntries = new ItemEntry[] {null, entry};
        Item costume = player.inventory[2] = new Item(1);
        costume.setSlot(2);

        GameWorld.getInstance().onItemRemoved(new Packet2((byte) 39, new byte[] {0, 2}));
        assertSame(costume, player.fashionItems[3]);
        assertNull(player.inventory[2]);
    }
}
