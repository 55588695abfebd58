/*
 * Two tests drive the shared world and player singletons directly. The first sets up the item
 * templates and a bag item, opens the bag from a server packet, and then builds a popup for that
 * item. The second lays three pet items into a shop board and taps the cell after them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Server command 80 opens the bag; the popup of a bag item becomes the bag's focused item, which
 * ItemMenu.update reads every tick.
 */
public class ItemPopupTest {

    @Test
    public void bagItemPopupIsTheFocusedItem() {
        GameWorld world = GameWorld.getInstance();
        ItemTemplate potion = new ItemTemplate(0);
        potion.name = "Potion";
        potion.description = "";
        // The potion template is at index 1, the id given to the Item below.
        Game.getInstance().itemTemplates = new ItemTemplate[] {new ItemTemplate(0), potion};
        Player.getInstance().inventory = new Item[9];
        Item item = Player.getInstance().inventory[0] = new Item(1);
        // Opcode 122 carries the single payload byte 80.
        world.onServerCommand(new Packet2((byte) 122, new byte[] {80}));
        assertTrue(world.frame instanceof ItemBagScreen);
        ItemBagScreen bag = (ItemBagScreen) world.frame;

        WidgetGroup menu = Widget.createPopup(bag, 0, 0, 0, item);
        assertSame(menu, bag.focusedItem);
        // There is no assertion here: the test passes if updating the focused popup throws
        // nothing.
        menu.update();
    }

    @Test
    public void tapOnTheEmptyCellAfterTheTempItemsOpensNoPopup() {
        Player.getInstance().petItems = new Item[3];
        ShopScreen screen = new ShopScreen(GameWorld.getInstance(), -1);
        // The tap lands 10 px into zero-based cell 3, the empty one after the three pet items;
        // with a cellSize of 40 that is 130 px right of the board's left edge.
        int x = screen.x + screen.board.x + 3 * screen.board.cellSize + 10;
        int y = screen.y + screen.board.y + 10;
        screen.pointerPressed(x, y);
        screen.pointerReleased(x, y);
        assertEquals(3, screen.board.selectedIndex);
        // Selecting an empty cell must leave focusedItem null rather than build a popup.
        assertNull(screen.focusedItem);
    }
}
