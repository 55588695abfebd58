/*
 * Drives the world's friends features. These are menu commands 1039 and 1038, which open the two
 * social windows, and a touch on a friend row's check box. They also include server packets that
 * delete a friend, remove an enemy or report a friend request, and a Block choice whose outgoing
 * packet is read from a loopback socket. Before each test, Gdx.app reports a desktop and the
 * preferences answer every two-argument getter with its default; both are restored afterwards. The
 * tests share the GameWorld singleton, so each one clears the lists it fills.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.weltarex.model.Caption;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rows of the world's menu page (button 1082) open the friends windows: the friend list and
 * the party and friend panel, kept as the world's groupPanel and socialPanel. A friend row's check
 * box takes a press where it is drawn; a friend deleted by the server (71) leaves the open list,
 * and an enemy removed (49) the open enemies tab. Block on a party row blocks that member.
 */
public class FriendsMenuTest {
    /**
     * These fields keep the originals replaced in the setup, so restore can put them back after
     * every test.
     */
    Application app;
    Preferences saved;

    @Before
    public void desktopWithNoStoredFilter() {
        app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        // The proxy below returns itself from calls whose return type is Preferences, so chained
        // calls keep working, and every other call that is not a getter gives null.
        saved = CacheStore.preferences;
        // No stored filter: each getter gives its default.
        CacheStore.preferences = (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(),
                new Class[] {Preferences.class}, (proxy, method, args) -> method.getName().startsWith("get") && args.length == 2 ? args[1] : method.getReturnType() == Preferences.class ? proxy : null);
    }

    @After
    public void restore() {
        CacheStore.preferences = saved;
        Gdx.app = app;
    }

    @Test
    public void menuRowsOpenTheFriendsWindows() {
        GameWorld world = GameWorld.getInstance();
        // A fresh quick-menu panel comes first. Command 1039 then opens the friend list and 1038
        // the party and friend panel, and each window is also kept in its own world field.
        world.quickMenuPanel = new TogglePanel(world, (byte) 7, 1);
        world.onCommand(1039, null, null);
        assertTrue(world.frame instanceof FriendListWindow);
        assertSame(world.groupPanel, world.frame);
        world.onCommand(1038, null, null);
        assertTrue(world.frame instanceof FriendsPanel);
        assertSame(world.socialPanel, world.frame);
    }

    @Test
    public void friendRowCheckBoxTakesThePress() {
        FriendListWindow window = openListWithSakura();
        CheckBox box = window.cells[0][0];
        assertFalse(box.checked);
        // The box is drawn in the list area, two pixels into its first row.
        int x = window.x + window.areas[0].x + box.x + 4;
        int y = window.y + window.areas[0].y + box.y + 4;
        window.pointerPressed(x, y);
        window.pointerReleased(x, y);
        assertTrue(box.checked);
    }

    @Test
    public void deletedFriendLeavesTheOpenFriendList() throws Exception {
        FriendListWindow window = openListWithSakura();
        assertEquals(1, window.friends.size());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The payload is a leading zero byte and then the name. Packet 71 must drop the friend
        // with that name from the open window's list.
        out.writeByte(0);
        out.writeUTF("Sakura");
        GameWorld.getInstance().removeStatusEntry(new Packet2((byte) 71, bytes.toByteArray()));
        assertEquals(0, window.friends.size());
    }

    @Test
    public void removedEnemyLeavesTheOpenEnemiesTab() throws Exception {
        GameWorld world = GameWorld.getInstance();
        world.quickMenuPanel = new TogglePanel(world, (byte) 7, 1);
        SortEntry enemy = new SortEntry();
        enemy.name = "Rogue";
        world.enemies.clear();
        world.enemies.addElement(enemy);
        world.onCommand(1038, null, null);
        FriendsPanel panel = (FriendsPanel) world.frame;
        // Tab index 2 shows the enemies, so currentList holds the one enemy until packet 49
        // removes it by name.
        panel.setSelectedIndex(2);
        assertEquals(1, panel.currentList.size());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeUTF("Rogue");
        world.removeNamedEntry(new Packet2((byte) 49, bytes.toByteArray()));
        assertEquals(0, panel.currentList.size());
    }

    @Test
    public void blockOnAPartyRowBlocksThatMember() throws Exception {
        GameWorld world = GameWorld.getInstance();
        world.quickMenuPanel = new TogglePanel(world, (byte) 7, 1);
        // Because the player's own name is the first party member, the second row belongs to the
        // other member, and the Block packet must carry that member's name.
        Player.getCurrent().playerName = "Hero";
        world.buildRequirement.members.clear();
        for (String name : new String[] {"Hero", "Sakura"}) {
            ItemInfo member = new ItemInfo();
            member.name = name;
            world.buildRequirement.members.addElement(member);
        }
        // The panel's selected tab is static and would otherwise carry over from an earlier test,
        // so it is reset here.
        FriendsPanel.selectedIndex = 0;
        world.onCommand(1038, null, null);
        FriendsPanel panel = (FriendsPanel) world.frame;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try (Socket peer = LoopbackPeer.accept(server)) {
                // Block (2009) picked on the party's second row.
                panel.removeItemFromParent(2009, new ListConfig(1, new short[] {2009}, new String[] {"Block"}), null);
                DataInputStream in = new DataInputStream(peer.getInputStream());
                // The packet read back is -123, two skipped bytes, sub-command -52 and one skipped
                // byte, followed by the blocked member's name.
                assertEquals(-123, in.readByte());
                in.readUnsignedShort();
                assertEquals(-52, in.readByte());
                in.readByte();
                assertEquals("Sakura", in.readUTF());
            } finally {
                FrameSettings.getInstance().disconnect();
                // Clearing the members in finally leaves the party empty for later tests, even
                // when an assertion fails.
                world.buildRequirement.members.clear();
            }
        }
    }

    @Test
    public void friendRequestArrivesAsARequest() throws Exception {
        String[] said = new String[1];
        GameContext chat = Game.getInstance().chat;
        // An anonymous context replaces the chat so the text passed to addMessage can be captured.
        // The original chat is put back right after the packet is read.
        Game.getInstance().chat = new GameContext() {
            @Override
            public void addMessage(String text, int color) {
                said[0] = text;
            }
        };
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeUTF("Sakura");
        // kind 2: a pending friend request
        out.writeByte(2);
        // Packet 15 with a name and kind 2 should post the request caption, a colon and the name.
        GameWorld.getInstance().readNoteAdd(new Packet2((byte) 15, bytes.toByteArray()));
        Game.getInstance().chat = chat;
        // The shared friends list is emptied so later tests start without entries.
        GameWorld.getInstance().friends.clear();
        assertEquals(Caption.STR80 + ": Sakura", said[0]);
    }

    /** The friend list opened from the menu page, with Sakura as the one friend. */
    FriendListWindow openListWithSakura() {
        // Puts one friend into the shared list before command 1039 opens the window, so the window
        // lists exactly that entry.
        GameWorld world = GameWorld.getInstance();
        world.quickMenuPanel = new TogglePanel(world, (byte) 7, 1);
        SortableItem friend = new SortableItem();
        friend.name = "Sakura";
        world.friends.clear();
        world.friends.addElement(friend);
        world.onCommand(1039, null, null);
        return (FriendListWindow) world.frame;
    }
}
