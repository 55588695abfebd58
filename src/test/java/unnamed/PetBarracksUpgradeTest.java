/*
 * Drives GameWorld's packet handlers, and the screens they open, against the shared Player and
 * Game singletons, then checks where items end up. Each test first calls player() because the
 * singletons keep bags, equipment and templates from earlier tests. Barracks and TradeWindow3
 * tests open their screen through onServerCommand and read it back from world.frame before sending
 * it events or calling update. The upgrade answer arrives over a loopback socket and is handled
 * off the test thread, so that test polls the screen's level instead of reading it once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/**
 * A pet taken off (ItemMenu 108, answered by replaceUnits, 114) goes back into the bag; the
 * barracks' fill takes the bag items of the chosen kind, and the answer to its upgrade (-69)
 * raises the open screen's level; TradeWindow3's option boxes keep their place under its result
 * line.
 */
public class PetBarracksUpgradeTest {

    /**
     * Resets the shared state for one test. Three entries of the same "Stone" template cover item
     * ids 1 and 2. Inventory and boxItems are set to one array, so a write through either name is
     * seen through both.
     */
    private static Player player(int bagSize) {
        ItemTemplate template = new ItemTemplate(0);
        template.name = "Stone";
        template.description = "";
        Game.getInstance().itemTemplates = new ItemTemplate[] {template, template, template};
        Player player = Player.getInstance();
        player.inventory = player.boxItems = new Item[bagSize];
        // Fresh equipment and pet arrays on every call keep items from a previous test from
        // staying behind.
        player.equipItems = new Item[17];
        player.petItems = new Item[3];
        return player;
    }

    /**
     * Builds an item option whose id is also its index in the itemProps arrays below; every option
     * made here gets category 32.
     */
    private static Definition option(String name, int id) {
        Definition option = new Definition();
        option.id = (short) id;
        option.name = name;
        option.category = 32;
        return option;
    }

    @Test
    public void petTakenOffGoesToTheFirstFreeBagSlot() {
        Player player = player(9);
        Item pet = player.petItems[0] = new Item(1);
        Item sword = player.equipItems[0] = new Item(2);
        player.inventory[3] = new Item(2);

        // The body's last byte matches the bag length asserted after the call, 6 here and 3 in the
        // next test. The pet is expected at index 1, and the equipped sword must not move.
        GameWorld.getInstance().replaceUnits(new Packet2((byte) 114, new byte[] {0, 0, 6}));
        assertNull(player.petItems[0]);
        assertSame(pet, player.inventory[1]);
        assertEquals(6, player.inventory.length);
        assertSame(sword, player.equipItems[0]);
    }

    @Test
    public void petTakenOffIntoAFullBagTakesTheFirstNewSlot() {
        Player player = player(2);
        Item pet = player.petItems[0] = new Item(1);
        player.inventory[0] = new Item(2);
        player.inventory[1] = new Item(2);

        // Both slots of the two-slot bag are taken, so the pet lands in the new index 2, and its
        // own slot field must say 2 as well.
        GameWorld.getInstance().replaceUnits(new Packet2((byte) 114, new byte[] {0, 0, 3}));
        assertSame(pet, player.inventory[2]);
        assertEquals(2, pet.slot);
    }

    @Test
    public void barracksFillTakesTheChosenKindOnly() {
        Player player = player(9);
        Game.getInstance().itemProps = new Definition[] {option("Strength", 0), option("Agility", 1)};
        Item[] bag = new Item[4];
        // Item ids alternate 1, 2, 1, 2 over indices 0 to 3, and setSlot records each item's
        // index, so the fill can be judged by which indices move into storage.
        for (int slot = 0; slot < bag.length; slot++) {
            player.inventory[slot] = bag[slot] = new Item(slot % 2 + 1);
            bag[slot].setSlot(slot);
        }
        GameWorld world = GameWorld.getInstance();
        world.onServerCommand(new Packet2((byte) 122, new byte[] {87, 1}));
        BarracksScreen barracks = (BarracksScreen) world.frame;
        // Row 1 of the kind list picks the kind. Only the id-1 items at indices 0 and 2 are
        // expected in storage, in bag order. The id-2 item at index 1 must stay in the bag.
        barracks.itemList.model.selected = 1;

        // Event 2002 is sent as coming from the barracks itself, with every coordinate 0; this is
        // the event that runs the fill.
        barracks.onEvent(new UiEvent(2002, 0, 0, 0, 0, null, barracks), 0, 0);
        assertSame(bag[0], barracks.storage[0]);
        assertSame(bag[2], barracks.storage[1]);
        assertNull(barracks.storage[2]);
        assertSame(bag[1], player.inventory[1]);
    }

    @Test
    public void barracksFillLeavesWhatStorageCannotHoldInTheBag() {
        Player player = player(20);
        Game.getInstance().itemProps = new Definition[] {option("Strength", 0), option("Agility", 1)};
        // Eighteen items of the chosen kind are more than storage takes. The one at index 17 is
        // expected to stay where it was.
        for (int slot = 0; slot < 18; slot++) {
            player.inventory[slot] = new Item(1);
            player.inventory[slot].setSlot(slot);
        }
        Item extra = player.inventory[17];
        GameWorld world = GameWorld.getInstance();
        world.onServerCommand(new Packet2((byte) 122, new byte[] {87, 1}));
        BarracksScreen barracks = (BarracksScreen) world.frame;
        barracks.itemList.model.selected = 1;

        barracks.onEvent(new UiEvent(2002, 0, 0, 0, 0, null, barracks), 0, 0);
        assertSame(extra, player.inventory[17]);
    }

    @Test
    public void upgradeAnswerRaisesTheOpenBarracksLevel() throws Exception {
        player(9);
        Game.getInstance().itemProps = new Definition[0];
        GameWorld world = GameWorld.getInstance();
        world.onServerCommand(new Packet2((byte) 122, new byte[] {87, 1}));
        BarracksScreen barracks = (BarracksScreen) world.frame;
        // The answer is built with the request builder: a -69 header followed by the new level 2,
        // turned into wire bytes by toBytes below.
        Packet2 answer = Packet2.createRequest((byte) -69);
        answer.writeByte(2);
        // Port 0 lets the system choose a free loopback port. NetworkManager connects to it, and
        // accept returns that connection as peer.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetworkManager manager = new NetworkManager("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                peer.getOutputStream().write(answer.toBytes());
                // Waits at most 100 x 50 ms = 5 seconds for the level to leave 1, then asserts
                // whatever it reached.
                for (int i = 0; i < 100 && barracks.upgradeLevel == 1; i++) {
                    Thread.sleep(50);
                }
                assertEquals(2, barracks.upgradeLevel);
            } finally {
                // Closing in finally ends the manager's connection even when the assertion fails.
                manager.close();
            }
        }
    }

    @Test
    public void upgradeOptionBoxesStayUnderTheResultLine() {
        Player player = player(9);
        Game.getInstance().itemProps = new Definition[] {option("Strength", 0), option("Agility", 1)};
        Item essence = new Item(1);
        // Two ';'-separated entries, starting with the option ids 0 and 1 defined above, so
        // nameFields has a second box to check.
        essence.attributes = ";0,0,3,0;1,0,3,0";
        GameWorld world = GameWorld.getInstance();
        // Command 122 with the single byte 83 opens a TradeWindow3 as the world's frame.
        world.onServerCommand(new Packet2((byte) 122, new byte[] {83}));
        TradeWindow3 window = (TradeWindow3) world.frame;
        window.tradeItems[0] = essence;

        // update lays out the boxes for the item in tradeItems[0]. The second box is expected at
        // (89, 126), 16 high.
        window.update();
        assertEquals(89, window.nameFields[1].x);
        assertEquals(126, window.nameFields[1].y);
        assertEquals(16, window.nameFields[1].height);
    }
}
