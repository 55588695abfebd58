package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * The shops' tables and InventoryScreen's exchange options come with the game data
 * (Game.readData), a shop row names the currency its UpgradeDialog is paid in, and
 * BarracksScreen keeps its fill button in its bottom row.
 */
public class ShopTablesTest {

    @Test
    public void gameDataFillsTheShopTables() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // empty tables: items, skills, tile sets, classes, experience, walk frames, effect
        // sprites, body parts, kinds, the 7 forge tables, quests, elements, the 5 prize tables
        for (int i = 0; i < 23; i++) {
            out.writeShort(0);
        }
        // item options (name, kind, category), materials (name), level costs, level prices,
        // exchange options (item name, option)
        out.writeShort(1);
        out.writeByte(0);
        out.writeUTF("Strength");
        out.writeByte(0);
        out.writeByte(32);
        out.writeShort(1);
        out.writeByte(0);
        out.writeUTF("Ore");
        out.writeShort(2);
        out.writeInt(10);
        out.writeInt(30);
        out.writeShort(2);
        out.writeInt(0);
        out.writeInt(200);
        out.writeShort(1);
        out.writeByte(0);
        out.writeUTF("Rice");
        out.writeByte(0);
        out.writeUTF("0,6");
        Game game = Game.getInstance();
        game.readData(new DataReader(bytes.toByteArray()));

        assertEquals(32, game.itemProps[0].category);
        assertEquals("Ore", game.templates[0].name);
        assertEquals(30, game.levelCosts[1]);
        assertEquals(200, game.levelPrices[1]);
        assertEquals("Rice", game.moveTable[0].name);
        assertEquals("0,6", game.moveTable[0].value);
    }

    @Test
    public void upgradeDialogPaysInTheRowsCurrency() throws Exception {
        GameWorld world = GameWorld.getInstance();
        ItemTemplate potion = new ItemTemplate(0);
        potion.name = "Potion";
        potion.description = "";
        Game.getInstance().itemTemplates = new ItemTemplate[] {new ItemTemplate(0), potion};
        Player.getInstance().inventory = new Item[9];
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // command 0, one row: id, item id, highlighted, price 10, name, then the costs in
        // strength, dexterity (set), intelligence, vitality and special
        out.writeByte(0);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(1);
        out.writeBoolean(false);
        out.writeLong(10);
        out.writeByte(0);
        out.writeUTF("Potion");
        for (int i = 0; i < 5; i++) {
            out.writeInt(i == 1 ? 1 : 0);
        }
        world.onServerCommand(new Packet2((byte) 122, bytes.toByteArray()));
        Player.getInstance().dexterity = 5;

        UpgradeDialog dialog = new UpgradeDialog(world, (Item) world.unitList.elementAt(0), (byte) 0);
        dialog.update();
        assertEquals("5", dialog.costText);
        assertFalse(dialog.canAfford);
    }

    @Test
    public void barracksFillButtonStaysInTheBottomRow() {
        Player.getInstance().inventory = new Item[9];
        BarracksScreen barracks = new BarracksScreen(GameWorld.getInstance(), 1);
        assertEquals(barracks.height - 33, barracks.sellButton.y);
    }
}
