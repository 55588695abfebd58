package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;
import org.junit.Test;

/**
 * The world's answers to a player: a number key with no quick item, a tap on the chat box before
 * any tap on the world, the quick bar's entries from the login data and the Skills tab's rows, another player on the
 * map, his menu's Add friend and the quest marker beside him, his move, a tap on the login's status, talking to a
 * creature, a creature's new name, and the notice of a picked-up item.
 */
public class WorldInteractionTest {

    @Test
    public void numberKeyWithoutItemAndChatBoxTapChangeNothing() {
        GameWorld world = GameWorld.getInstance();
        world.npcList.clear();
        Actor target = world.currentTarget;
        world.selectTarget(0);
        assertEquals(target, world.currentTarget);

        // The chat box takes the first tap, so the world has built no touch areas yet.
        world.bottomBar = new TogglePanel(world, (byte) 7, 1);
        world.effects = new Vector();
        world.eventBuffer = null;
        world.onInput(new UiEvent(1048, 0, 0, 10, 10, null, world), 5, 5);
        assertNull(world.eventBuffer);
    }

    /** Player.readPlayerData's start: account tester, id 1, name Hero. */
    private static DataOutputStream loginDataStart(ByteArrayOutputStream bytes) throws Exception {
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeByte(0);
        out.writeUTF("tester");
        out.writeInt(1);
        out.writeByte(0);
        out.writeUTF("Hero");
        return out;
    }

    @Test
    public void loginDataFillsTheQuickBarEntries() throws Exception {
        ItemEntry[] itemEntries = Game.getInstance().itemEntries;
        Skill[] skills = Game.getInstance().skillDefs;
        ItemTemplate[] templates = Game.getInstance().itemTemplates;
        ItemTemplate template = new ItemTemplate(1);
        template.name = "Potion";
        Game.getInstance().itemTemplates = new ItemTemplate[] {new ItemTemplate(0), template};
        ItemEntry potion = new ItemEntry();
        potion.templateId = 1;
        Game.getInstance().itemEntries = new ItemEntry[] {new ItemEntry(), potion};
        Game.getInstance().skillDefs = new Skill[] {new Skill(), new Skill()};
        // Player.readPlayerData: account, id, name, zero stats, empty bag, pets, equipment and
        // statuses, then one quick bar entry (slot 0, level 1, entry 1), then empty lists.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = loginDataStart(bytes);
        out.write(new byte[76]);
        out.writeShort(1);
        out.writeByte(0);
        out.writeByte(1);
        out.writeShort(1);
        out.write(new byte[12]);
        try {
            Player.getLocal().readPlayerData(new Packet2((byte) 0, bytes.toByteArray()));
            ItemEntry entry = GameWorld.getInstance().entries[0];
            // What buildShortcutBar puts on the quick bar (and Q selects): level above 0.
            assertEquals(1, entry.templateId);
            assertEquals(1, entry.quality);
            // The equipment screen's Skills tab names the entry and the level that the data gives.
            ShopScreen2 screen = new ShopScreen2(GameWorld.getInstance(), Player.getLocal(), GameWorld.getInstance().entries);
            assertEquals("Potion " + com.weltarex.model.Caption.STR255 + "1", screen.listLines.elementAt(0));
        } finally {
            Game.getInstance().itemTemplates = templates;
            Game.getInstance().itemEntries = itemEntries;
            Game.getInstance().skillDefs = skills;
        }
    }

    @Test
    public void mapPlayerStandsAtHisPlaceAndKeepsTheAccount() throws Exception {
        GameWorld world = GameWorld.getInstance();
        int coins = world.coins;
        world.addCity(kaiOnTheMap());
        Player kai = world.findPlayerByName("Kai");
        assertEquals(250, kai.x);
        assertEquals(240, kai.y);
        assertEquals(coins, world.coins);
        // His menu offers Add friend until readNoteAdd (15: name, kind) makes him a friend.
        world.showCityMenu(kai);
        assertEquals(true, java.util.Arrays.toString(((ActionMenu) world.frame).options).contains(com.weltarex.model.Caption.STR37));
        world.readNoteAdd(new Packet2((byte) 15, new byte[] {0, 0, 3, 'K', 'a', 'i', 1}));
        world.showCityMenu(kai);
        assertEquals(false, java.util.Arrays.toString(((ActionMenu) world.frame).options).contains(com.weltarex.model.Caption.STR37));

        // With him on the map, the quest's marker (112) still goes on the quest's creature.
        MapData[] kinds = Game.getInstance().definitions;
        QuestLog[] quests = Game.getInstance().quests;
        Game.getInstance().definitions = new MapData[] {new MapData(0), new MapData(1), new MapData(2)};
        QuestLog quest = new QuestLog();
        quest.npcId = 2;
        Game.getInstance().quests = new QuestLog[] {quest};
        world.rankIndex = 0;
        world.pendingIndex = -1;
        Creature elder = new Creature((byte) 0, 2, 60, 240);
        world.creatures.clear();
        world.creatures.addElement(elder);
        try {
            world.applyPendingActions();
            assertEquals(112, ((Effect) elder.effects.lastElement()).typeId);
        } finally {
            world.creatures.clear();
            Game.getInstance().definitions = kinds;
            Game.getInstance().quests = quests;
        }
    }

    /**
     * GameWorld.addCity: id 3, then Player.readOtherPlayer: state, name Kai, race to rank, speed
     * (3 a frame), hp 400, max hp, mp, max mp, experience, x 250, y 240, then empty flag, equipment,
     * statuses, titles.
     */
    private static Packet2 kaiOnTheMap() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(3);
        out.writeByte(0);
        out.writeByte(0);
        out.writeUTF("Kai");
        out.write(new byte[5]);
        out.writeShort(300);
        out.writeInt(400);
        out.writeInt(400);
        out.write(new byte[16]);
        out.writeShort(250);
        out.writeShort(240);
        out.write(new byte[7]);
        return new Packet2((byte) 18, bytes.toByteArray());
    }

    @Test
    public void mapPlayerWalksWhereHisMoveTakesHim() throws Exception {
        GameWorld world = GameWorld.getInstance();
        world.addCity(kaiOnTheMap());
        Player kai = world.findPlayerById(3);
        // readPlayerUpdate (62): his id, x, y, state.
        world.readPlayerUpdate(new Packet2((byte) 62, new byte[] {0, 0, 0, 3, 1, 84, 0, (byte) 240, 0}));
        for (int step = 0; step < 100 && kai.x != 340; step++) {
            kai.moveAlongRoute();
        }
        assertEquals(340, kai.x);
        assertEquals(240, kai.y);
    }

    @Test
    public void loginStatusOpensItsPopupOnATap() throws Exception {
        GameWorld world = GameWorld.getInstance();
        ItemTemplate[] templates = Game.getInstance().itemTemplates;
        Skill[] skills = Game.getInstance().skillDefs;
        Game.getInstance().skillDefs = new Skill[] {new Skill(), new Skill()};
        Application app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        ItemTemplate tea = new ItemTemplate(0);
        tea.name = "Tea";
        tea.description = "Warms you up";
        Game.getInstance().itemTemplates = new ItemTemplate[] {new ItemTemplate(0), tea};
        // Player.readPlayerData as in loginDataFillsTheQuickBarEntries, with one status (template
        // 1, value, end time, skin) and no quick bar entries.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = loginDataStart(bytes);
        out.write(new byte[75]);
        out.writeByte(1);
        out.writeShort(1);
        out.write(new byte[16 + 14]);
        try {
            Player.getLocal().readPlayerData(new Packet2((byte) 0, bytes.toByteArray()));
            // Where the HUD lists it (ItemPanel, mode 6, under the task panel).
            StatusEffect status = (StatusEffect) Player.getLocal().statuses.elementAt(0);
            status.setPosition(10, 113);
            world.bottomBar = new TogglePanel(world, (byte) 7, 1);
            world.effects = new Vector();
            world.elements.clear();
            world.frame = world;
            world.pointerPressed(world.x + 12, world.y + 115);
            world.pointerReleased(world.x + 12, world.y + 115);
            MenuPopup popup = (MenuPopup) world.elements.lastElement();
            assertEquals("Tea: Warms you up", String.join(" ", popup.lines));
        } finally {
            Game.getInstance().itemTemplates = templates;
            Game.getInstance().skillDefs = skills;
            Gdx.app = app;
        }
    }

    @Test
    public void talkSendsTheCreaturesId() throws Exception {
        MapData[] kinds = Game.getInstance().definitions;
        Game.getInstance().definitions = new MapData[] {new MapData(0), new MapData(1), new MapData(2)};
        Creature elder = new Creature((byte) 0, 2, 60, 240);
        // loadWorldState numbers the map's creatures by their place in its list.
        elder.id = 1;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try (Socket peer = LoopbackPeer.accept(server)) {
                GameWorld.getInstance().sendInteract(elder);
                byte[] talk = new byte[5];
                new DataInputStream(peer.getInputStream()).readFully(talk);
                assertArrayEquals(new byte[] {54, 0, 2, 0, 1}, talk);
            } finally {
                FrameSettings.getInstance().disconnect();
                Game.getInstance().definitions = kinds;
            }
        }
    }

    @Test
    public void nameChangeAfterTheMapsDepthSortReachesTheCreatureOfThatId() {
        MapData[] kinds = Game.getInstance().definitions;
        Game.getInstance().definitions = new MapData[] {new MapData(0), new MapData(1), new MapData(2)};
        GameWorld world = GameWorld.getInstance();
        // The map packet's creatures 0 and 1, the first nearer the bottom; the load sorts them by depth.
        Creature first = new Creature((byte) 0, 2, 60, 300);
        Creature second = new Creature((byte) 0, 2, 90, 100);
        second.id = 1;
        world.creatures.clear();
        world.creatures.addElement(first);
        world.creatures.addElement(second);
        try {
            world.recalculateSort2();
            // Opcode 16: creature 0 and its name "Bo".
            world.applyNameChange(new Packet2((byte) 16, new byte[] {0, 0, 0, 0, 2, 'B', 'o'}));
            assertEquals(true, first.overlay != null);
            assertNull(second.overlay);
        } finally {
            world.creatures.clear();
            Game.getInstance().definitions = kinds;
        }
    }

    @Test
    public void pickupNoticeNamesTheItem() throws Exception {
        ItemTemplate[] templates = Game.getInstance().itemTemplates;
        ItemTemplate gem = new ItemTemplate(1);
        gem.name = "Gem";
        Game.getInstance().itemTemplates = new ItemTemplate[] {null, gem};
        Player.getLocal().inventory = new Item[4];
        // Opcode 37, one item: id 1 into bag slot 3, quantity 2, no expiry.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeShort(1);
        out.writeShort(3);
        out.writeInt(2);
        out.writeBoolean(false);
        out.writeLong(1L);
        out.writeByte(0);
        out.writeByte(0);
        out.writeLong(-1L);
        out.writeByte(0);
        out.writeUTF("");
        out.writeByte(0);
        out.writeUTF("");
        try {
            GameWorld.getInstance().onItemAdded(new Packet2((byte) 37, bytes.toByteArray()));
            String[] notice = (String[]) FocusRect.messages[0].lastElement();
            assertEquals("You gained 2 Gem", notice[1]);
        } finally {
            Game.getInstance().itemTemplates = templates;
        }
    }
}
