/*
 * Opens the combine panel through the world's server command handler and checks three flows. The
 * first is the answer packet that places a new item. The second is the outgoing request, read back
 * from a loopback socket. The third is the popup buttons of the recycle list. Each test puts a
 * fresh empty inventory on the Player singleton before opening a panel, so earlier items cannot
 * interfere.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

/**
 * Server command 90 opens the combine panel; its answer (packet 35) puts the new item in the bag
 * and shows it as the panel's result, with the input slots emptied. The request (-47) names the
 * chosen item by its storage and slot, where closing the panel puts it back. The recycle list
 * (ListScreen) offers Put in for the items it lists.
 */
public class ForgeResultTest {

    @Test
    public void combineAnswerShowsTheNewItem() throws Exception {
        GameWorld world = GameWorld.getInstance();
        Player player = Player.getInstance();
        player.inventory = new Item[8];
        // Packet 122 with payload 90 is what sets world.frame to the ForgePanel that the next line
        // checks.
        world.onServerCommand(new Packet2((byte) 122, new byte[] {90}));
        assertTrue(world.frame instanceof ForgePanel);
        ForgePanel panel = (ForgePanel) world.frame;
        // Filling the first input lets the test see the answer empty it.
        panel.sources[0] = new Item();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // the item: id, slot, quantity, bound, serial, class, refine, expiry, attributes, extra
        out.writeShort(3);
        // Slot 2 is where the assertions expect to find the new item in the bag.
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
        // On packet 35 the panel enters its combining state, the first input is cleared, and the
        // bag's new item is shown as the second input.
        world.onUnitSpawn(new Packet2((byte) 35, bytes.toByteArray()));

        assertTrue(panel.combining);
        assertNull(panel.sources[0]);
        assertSame(player.inventory[2], panel.sources[1]);
        assertEquals(3, panel.sources[1].level);
    }

    @Test
    public void combineRequestNamesTheItemsStorageAndSlot() throws Exception {
        GameWorld world = GameWorld.getInstance();
        Player.getInstance().inventory = new Item[8];
        world.onServerCommand(new Packet2((byte) 122, new byte[] {90}));
        ForgePanel panel = (ForgePanel) world.frame;
        Item ore = new Item(19);
        ore.setSlot(5);
        panel.sources[0] = ore;
        // The options are refreshed after the input is filled and before the request is sent.
        panel.refreshOptions();
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try (Socket peer = LoopbackPeer.accept(server)) {
                // The request is written to the connected socket. The peer reads the command -47,
                // skips two bytes, and then checks storage 0, slot 5 and a trailing -1.
                panel.submitCombine(false);
                DataInputStream in = new DataInputStream(peer.getInputStream());
                assertEquals(-47, in.readByte());
                in.readUnsignedShort();
                assertEquals(0, in.readByte());
                assertEquals(5, in.readShort());
                assertEquals(-1, in.readShort());
            } finally {
                FrameSettings.getInstance().disconnect();
            }
        }
        // Closing the panel puts the ore back at its recorded bag slot 5 and clears the input.
        panel.onClose();
        assertSame(ore, Player.getInstance().inventory[5]);
        assertNull(panel.sources[0]);
    }

    @Test
    public void recycleListOffersPutInForWhatItLists() {
        ItemTemplate bow = new ItemTemplate(0);
        bow.name = "Bow";
        bow.description = "";
        bow.slotType = 0;
        bow.level = 1;
        // Index 1 holds the bow template, which matches the bag item created with new Item(1) at
        // slot 4.
        Game.getInstance().itemTemplates = new ItemTemplate[] {new ItemTemplate(0), bow};
        Game.getInstance().itemEntries = new ItemEntry[] {new ItemEntry(), new ItemEntry()};
        Player.getInstance().inventory = new Item[8];
        Player.getInstance().inventory[4] = new Item(1);
        // Payload 95 opens the recycle ListScreen instead of the combine panel.
        GameWorld.getInstance().onServerCommand(new Packet2((byte) 122, new byte[] {95}));
        ListScreen screen = (ListScreen) GameWorld.getInstance().frame;
        // Selecting the last index and then running update fills items2 with the bag items the
        // list shows.
        screen.setSelectedIndex(screen.getLastIndex());
        screen.update();
        assertSame(Player.getInstance().inventory[4], screen.items2[0]);

        // The popup built for the listed item is an ItemMenu, and finding a button with id 153
        // shows that Put in is offered.
        ItemMenu menu = (ItemMenu) Widget.createPopup(screen, 0, 0, 0, screen.items2[0]);
        boolean putIn = false;
        for (Button button : menu.buttons) {
            putIn |= button.id == 153;
        }
        assertTrue(putIn);
    }
}
