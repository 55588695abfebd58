/*
 * Checks that items taken into trade screens go back to the bag index recorded by Item.setSlot.
 * bagItem rebuilds the template table, a 9-slot bag and one pet slot, so item id 1 resolves to a
 * template of the given type. TradeWindow2 is built and closed under a proxy Gdx.graphics, which
 * is put back in finally.
 */
package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.Test;

/**
 * Trade windows take bag items and give them back to their bag slot: TradeWindow2 on close, as
 * InventoryScreen does to the slot where a packed bag moved it, and TradeWindow3's popup offers
 * its target slot's type (13) to be put in.
 */
public class TradeSlotTest {

    private static Item bagItem(int slot, int type) {
        ItemTemplate template = new ItemTemplate(0);
        template.name = "Essence";
        template.description = "";
        template.type = (byte) type;
        template.category = 2;
        // Index 1 holds the test template, matching new Item(1) below; index 0 is a blank
        // template.
        Game.getInstance().itemTemplates = new ItemTemplate[] {new ItemTemplate(0), template};
        Player.getInstance().inventory = new Item[9];
        Player.getInstance().petItems = new Item[1];
        Item item = new Item(1);
        item.setSlot(slot);
        return item;
    }

    @Test
    public void closedTradeGivesTheOfferBackToItsBagSlot() {
        Item item = bagItem(5, 0);
        com.badlogic.gdx.Graphics saved = Gdx.graphics;
        // getWidth returns 800 and every other call returns 480.
        Gdx.graphics = (com.badlogic.gdx.Graphics) Proxy.newProxyInstance(com.badlogic.gdx.Graphics.class.getClassLoader(),
                new Class[] {com.badlogic.gdx.Graphics.class}, (proxy, method, args) -> method.getName().equals("getWidth") ? 800 : 480);
        try {
            TradeWindow2 window = new TradeWindow2(GameWorld.getInstance(), "Sakura");
            window.myItems[0] = item;
            // onClose must put myItems[0] at index 5, the slot set in bagItem, even though the bag
            // never held it.
            window.onClose();
        } finally {
            Gdx.graphics = saved;
        }
        assertSame(item, Player.getInstance().inventory[5]);
    }

    @Test
    public void exchangeScreenGivesAnItemBackToItsSlotInThePackedBag() {
        Item item = bagItem(5, 15);
        Player.getInstance().inventory[5] = item;
        // Packing moves the item from index 5 to index 0. The test then clears index 0, so only
        // onClose can put it back there.
        GameWorld.getInstance().compactItems(Player.getInstance().inventory);
        InventoryScreen screen = new InventoryScreen(GameWorld.getInstance());
        screen.slots7[0] = item;
        Player.getInstance().inventory[0] = null;
        screen.onClose();
        assertSame(item, Player.getInstance().inventory[0]);
    }

    @Test
    public void upgradeWindowOffersItsTargetTypeToPutIn() {
        Item item = bagItem(2, 13);
        GameWorld world = GameWorld.getInstance();
        world.onServerCommand(new Packet2((byte) 122, new byte[] {83}));
        TradeWindow3 window = (TradeWindow3) world.frame;
        // Selecting the window's last index makes it the target that the popup below is built for.
        window.setSelectedIndex(window.getLastIndex());

        ItemMenu menu = (ItemMenu) Widget.createPopup(window, 0, 0, 0, item);
        // The popup for the type-13 item must include a button with id 118.
        assertTrue(Arrays.stream(menu.buttons).anyMatch(button -> button.id == 118));
    }
}
