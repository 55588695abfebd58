package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * A screen that ItemMenu names LeftBoxScreen is GameBaseWindow: server command 96 opens it, and
 * the item menu's put-in action (155) moves a bag item into its first free slot.
 */
public class JoinedScreenTest {

    @Test
    public void putInActionFillsTheSlotOfTheWindowOpenedByCommand96() {
        GameWorld world = GameWorld.getInstance();
        Player player = Player.getInstance();
        player.inventory = new Item[8];
        Item item = new Item();
        item.itemId = 171;
        item.slot = 3;
        player.inventory[3] = item;

        world.onServerCommand(new Packet2((byte) 122, new byte[] {96}));
        assertTrue(world.frame instanceof GameBaseWindow);
        GameBaseWindow window = (GameBaseWindow) world.frame;

        ItemMenu menu = new ItemMenu(0, 0, 0, window, item);
        menu.onEvent(new UiEvent(155, 0, 0, 10, 10, null, menu), 0, 0);

        assertSame(item, window.slots9[0]);
        assertNull(player.inventory[3]);
    }
}
