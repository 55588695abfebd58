package unnamed;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * A server menu (command 54) with action code -1 carries each row's own code, which ActionMenu
 * opens on this side: 200 is TradeDialog.
 */
public class ServerMenuCodesTest {

    @Test
    public void rowCodeFromTheServerOpensItsScreen() throws Exception {
        GameWorld world = GameWorld.getInstance();
        GameContext shown = Game.getInstance().titleIndex;
        // The world is the shown context, the bottom of its own stack, as after the login.
        Game.getInstance().titleIndex = world;
        if (!world.screenStack.contains(world)) {
            world.screenStack.insertElementAt(world, 0);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // command 54: caption, rows, action code -1, then the rows' codes
        out.writeByte(54);
        out.writeByte(0);
        out.writeUTF("");
        out.writeByte(0);
        out.writeUTF("Item list;Exchange gold");
        out.writeShort(-1);
        out.writeShort(15);
        out.writeShort(200);
        world.onServerCommand(new Packet2((byte) 122, bytes.toByteArray()));
        MenuDialog menu = (MenuDialog) world.frame;

        menu.list.selectedIndex = 1;
        menu.refreshTimer = 1;
        try {
            menu.update();
        } finally {
            Game.getInstance().titleIndex = shown;
        }
        assertTrue(world.frame instanceof TradeDialog);
    }
}
