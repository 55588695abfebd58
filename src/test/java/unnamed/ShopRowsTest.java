package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * Server command 0 opens the NPC shop (ItemGridPanel) with the rows it carries, which
 * GameWorld.readUnitDetails keeps in unitList.
 */
public class ShopRowsTest {

    @Test
    public void shopShowsTheRowsOfItsCommand() throws Exception {
        GameWorld world = GameWorld.getInstance();
        ItemTemplate potion = new ItemTemplate(0);
        potion.name = "Potion";
        potion.description = "";
        Game.getInstance().itemTemplates = new ItemTemplate[] {new ItemTemplate(0), potion};
        Player.getInstance().inventory = new Item[9];

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // command 0, one row: id, item id, highlighted, price, name, attack, hp, mp, speed, defense
        out.writeByte(0);
        out.writeShort(1);
        out.writeShort(1);
        out.writeShort(1);
        out.writeBoolean(false);
        out.writeLong(10);
        out.writeByte(0);
        out.writeUTF("Potion");
        for (int i = 0; i < 5; i++) {
            out.writeInt(i);
        }
        world.onServerCommand(new Packet2((byte) 122, bytes.toByteArray()));

        assertTrue(world.frame instanceof ItemGridPanel);
        ItemGridPanel shop = (ItemGridPanel) world.frame;
        assertEquals(1, shop.items3[0].length);
        assertEquals("Potion", shop.items3[0][0].name);
    }
}
