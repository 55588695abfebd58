package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The game's shared state: screen size and scale, the shown context (the screen that owns the
 * dialogs, reached under several names), the hint markers, the frame counters and the definition
 * tables the client downloads. One object, reached under several names (getInstance, instance,
 * getGame, get, current, getData, getCurrent); it is the GameManager that libGDX runs.
 */
public class Game {
    public static Game instance;
    public static boolean debugMode;
    public static boolean liteMode;
    public static boolean iosMode;
    public static boolean iosBuild;
    public static boolean hideMap;
    public static boolean keyboardOpen;
    public static boolean autoPlay;
    public static boolean exitPending;
    public static int overlay;
    public static int resumeState;
    public static int loadState;

    /** Size of the screen in game units, and the pixels per unit. */
    public int screenWidth;
    public int screenHeight;
    public int screenW;
    public int screenH;
    public int width;
    public int height;
    public int scale = 1;
    public int baseScale = 1;
    public int scaleX = 1;
    public int scaleY = 1;
    public int tileSize = 1;
    public int platform;
    public int variant;

    /** The camera: its top-left corner, the size it shows, and the view it shows (set each frame). */
    public int cameraX;
    public int cameraY;
    public int cameraRight;
    public int cameraBottom;
    public int viewWidth;
    public int viewHeight;
    public int viewLeft;
    public int viewTop;
    public int viewRight;
    public int viewBottom;
    public int offsetX;
    public int offsetY;

    /** Frame counters, advanced once per frame. */
    public int ticks;
    public int frames;
    public int tick;
    public int tickCount;
    public int frame;
    public int frameCount;
    public int frameCounter;
    public int animFrame;

    /** Runs and draws the shown context each frame (a RootContext). */
    public GameContext pendingAction;
    /** The shown context; every name below holds the same one, set by setScreen. */
    public GameContext window;
    public GameContext context;
    public GameContext gameContext;
    public GameContext activeContext;
    public GameContext currentScreen;
    public GameContext currentScene;
    public GameContext titleIndex;
    public GameContext screen;
    public GameContext dialogs;
    public GameContext hud;
    public GameContext messageBox;
    public GameContext mainWindow;
    public GameContext messages;
    public GameContext messagePanel;
    public GameContext statusBar;
    public GameContext notifier;
    public GameContext chat;
    public GameContext messageLog;
    public GameContext chatWindow;
    public Graphics renderer;

    /** The hint marker that points the player at a control (one marker under each name). */
    public ClickMarker bag;
    public ClickMarker clickMarker;
    public ClickMarker pointer;
    public ClickMarker hintPointer;
    public ClickMarker hintArrow;
    public ClickMarker guideArrow;
    public ClickMarker cursor;
    public FocusRect cursorRect;

    public boolean inputLock;
    public boolean dialogOpen;
    public boolean dialogsEnabled = true;
    public boolean chatAlert;
    public boolean hudBuilt;
    public boolean needsRedraw;
    public boolean redrawNeeded;
    public boolean needsReload;
    public boolean hasPendingDraw;
    public boolean externalPayment;
    public boolean drawY;
    public boolean nameY;
    public boolean busy;

    /** Servers: the list read by ServerListLoader, the chosen one and the address connected to. */
    public ItemCategory[] categories = new ItemCategory[0];
    public ItemTemplate2 defaultServer;
    public ItemTemplate2 premiumServer;
    public String host;
    public int port;
    public int accountId;
    public int sessionKey;

    /** Where downloaded data comes from: base address, data folder, image folders. */
    public String consumables = "http://servers.example/";
    public String spawnEffect = "data/";
    public String imagePath = "http://servers.example/";
    public String assetPath = "img/";
    public Vector imageNames = new Vector();
    public Vector releasedIcons = new Vector();
    public Vector bonusDefs = new Vector();
    public String[][] moveModes = new String[1][0];
    public int moveModeIndex;

    /** Definition tables, indexed by id. */
    public ItemTemplate[] itemTemplates = new ItemTemplate[0];
    public ItemTemplate[] effectTemplates = new ItemTemplate[0];
    public ItemEntry[] itemEntries = new ItemEntry[0];
    public ItemEntry[] itemPrototypes = new ItemEntry[0];
    public MapData[] definitions = new MapData[0];
    public TileSet[] tileSets = new TileSet[0];
    public QuestLog[] quests = new QuestLog[0];
    public MenuItem2[] slotConfigs = new MenuItem2[0];
    public FrameData[] frameData;
    public SpriteData[] _Shots = new SpriteData[0];
    public Skill[] skillDefs = new Skill[0];
    public QuestLog[] taskDefs = new QuestLog[0];
    public LabelEntry[] moveTable = new LabelEntry[0];
    public MapData[] itemDefs = new MapData[0];
    public Definition[] itemProps = new Definition[0];
    public Definition[] templates = new Definition[0];
    public Definition[] ranks = new Definition[0];
    public Definition[] regions = new Definition[0];
    public Definition[] regionDefs = new Definition[0];
    public Definition[] roles = new Definition[0];
    public Definition[] npcs = new Definition[0];
    public Definition[] labels = new Definition[0];
    public Definition[] zones = new Definition[0];
    public Definition[] channels = new Definition[0];
    public Definition[] appearances = new Definition[0];
    public Definition[] actorDefs = new Definition[0];
    public Definition[] classes = new Definition[0];
    public Definition[] avatars = new Definition[0];
    public Definition[] raceInfos = new Definition[0];
    public Definition[] objectDefs = new Definition[0];
    public Definition[] types = new Definition[0];
    public Definition[] entries = new Definition[0];
    public Definition[] itemRecords = new Definition[0];
    public SpriteLayer[] parts = new SpriteLayer[0];
    public byte[][] animations = new byte[0][];
    public short[][] mapLinks = new short[0][];
    /** The links between maps (ItemEntry each) that the path finder walks. */
    public Vector mapRoutes = new Vector();
    public int[][] prizeTable = new int[5][0];
    public long[] expTable = new long[0];
    public long[] levelCosts = new long[0];
    public long[] levelPrices = new long[0];
    public long[] levelWeights = new long[0];
    public int[] levelLimits = new int[0];
    public int[] upgradeCosts = new int[0];
    public int[] costs = new int[0];
    public int[] itemValues = new int[0];
    public int[] weaponCounts = new int[0];
    public int[] weaponCosts = new int[0];
    public int[] armorCounts = new int[0];
    public int[] armorCosts = new int[0];
    public int[] jewelryCounts = new int[0];
    public int[] jewelryCosts = new int[0];
    public int[] tierCostA = new int[0];
    public int[] tierCostB = new int[0];
    public int[] tierCostC = new int[0];
    public int[] tierWeightA = new int[0];
    public int[] tierWeightB = new int[0];
    public int[] tierWeightC = new int[0];
    /** The version of each data file by its path, as the server lists them (0 when not listed). */
    public Hashtable versions = new Hashtable();

    public static Game getInstance() {
        return GameManager.getInstance();
    }

    public static Game instance() {
        return getInstance();
    }

    public static Game getGame() {
        return getInstance();
    }

    public static Game get() {
        return getInstance();
    }

    public static Game current() {
        return getInstance();
    }

    public static Game getData() {
        return getInstance();
    }

    public static Game getCurrent() {
        return getInstance();
    }

    /** A copy of the links between maps, for the path finder (which removes what it uses). */
    public static Vector worldMap() {
        return new Vector(getInstance().mapRoutes);
    }

    public static Vector getWorldMap() {
        return worldMap();
    }

    /**
     * Shows a context: it becomes the one that is ticked and drawn each frame and the owner that
     * every dialog and message goes to. The context is the bottom screen of its own stack.
     */
    public void setScreen(GameContext next) {
        if (!next.screenStack.contains(next)) {
            next.screenStack.insertElementAt(next, 0);
            next.setTop();
        }
        this.window = next;
        this.context = next;
        this.gameContext = next;
        this.activeContext = next;
        this.currentScreen = next;
        this.currentScene = next;
        this.titleIndex = next;
        this.screen = next;
        this.dialogs = next;
        this.hud = next;
        this.messageBox = next;
        this.mainWindow = next;
        this.messages = next;
        this.messagePanel = next;
        this.statusBar = next;
        this.notifier = next;
        this.chat = next;
        this.messageLog = next;
        this.chatWindow = next;
        this.hudBuilt = false;
    }

    /** The shown context. */
    public Scene currentState() {
        return this.window;
    }

    /** Shows a scene on top of the shown context. */
    public void showScene(Scene scene) {
        this.window.showScreen(scene);
    }

    public void popScreen() {
        this.window.popScreen();
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isReady() {
        return !this.busy && this.window != null;
    }

    /** The version of a data file; files are served from the folder of version + 1. */
    public int versionOf(String dataPath) {
        return this.versions.containsKey(dataPath) ? ((Integer) this.versions.get(dataPath)).intValue() : 0;
    }

    public int getImageIndex(String name) {
        return versionOf(name);
    }

    /**
     * Reads the definition tables from the downloaded arr_data_game: item templates (name,
     * description, slotType, iconId, stackable, requiredLevel), skills (name, level, range, mpCost,
     * cooldown), map tile sets (name, flags), classes (name, iconId), the experience of each level
     * (int) and the walk frames of each facing (a byte count, then the frames), the effect sprites
     * (anchorX; frames: image, code, offsetX, offsetY), the body parts (layers: layer; frames:
     * image, offsetX, offsetY, depth) and the creature and effect kinds (name, description,
     * width, height, hp; tiles: cells of image, x, y; frames of each state; effect sprites:
     * sprite, offsetX, offsetY, frame), each table a short count and each list a byte count.
     */
    public void readData(DataReader r) {
        this.itemTemplates = new ItemTemplate[r.readShort()];
        for (short i = 0; i < this.itemTemplates.length; i++) {
            ItemTemplate t = this.itemTemplates[i] = new ItemTemplate(0);
            t.id = t.itemId = i;
            t.name = r.readString();
            t.description = r.readString();
            t.slotType = r.readByte();
            t.slot = t.slotType;
            t.iconId = r.readShort();
            t.stackable = r.readBoolean();
            t.requiredLevel = t.level = r.readShort();
        }
        this.skillDefs = new Skill[r.readShort()];
        for (short i = 0; i < this.skillDefs.length; i++) {
            Skill s = this.skillDefs[i] = new Skill();
            s.id = i;
            s.name = r.readString();
            s.level = r.readShort();
            s.range = r.readShort();
            s.mpCost = r.readShort();
            s.cooldown = r.readShort();
        }
        this.tileSets = new TileSet[r.readShort()];
        for (short i = 0; i < this.tileSets.length; i++) {
            TileSet t = this.tileSets[i] = new TileSet();
            t.id = i;
            t.name = r.readString();
            t.flags = r.readByte();
        }
        this.classes = new Definition[r.readShort()];
        for (short i = 0; i < this.classes.length; i++) {
            Definition d = this.classes[i] = new Definition();
            d.id = i;
            d.name = r.readString();
            d.iconId = r.readShort();
        }
        this.expTable = new long[r.readShort()];
        for (int i = 0; i < this.expTable.length; i++) {
            this.expTable[i] = r.readInt();
        }
        this.animations = new byte[r.readShort()][];
        for (int i = 0; i < this.animations.length; i++) {
            this.animations[i] = new byte[r.readByte()];
            for (int j = 0; j < this.animations[i].length; j++) {
                this.animations[i][j] = r.readByte();
            }
        }
        this.frameData = new FrameData[r.readShort()];
        for (int i = 0; i < this.frameData.length; i++) {
            FrameData d = this.frameData[i] = new FrameData();
            d.anchorX = r.readShort();
            d.entries = new FrameEntry[r.readByte()];
            for (int j = 0; j < d.entries.length; j++) {
                FrameEntry e = d.entries[j] = new FrameEntry();
                e.imageId = r.readShort();
                e.code = r.readByte();
                e.offsetX = r.readShort();
                e.offsetY = r.readShort();
            }
        }
        this.parts = new SpriteLayer[r.readShort()];
        for (int i = 0; i < this.parts.length; i++) {
            SpriteLayer s = this.parts[i] = new SpriteLayer();
            s.layers = new Attack[r.readByte()];
            for (int j = 0; j < s.layers.length; j++) {
                Attack a = s.layers[j] = new Attack();
                a.partId = (short) i;
                a.layer = r.readByte();
                a.parts = new FramePart[r.readByte()];
                for (int k = 0; k < a.parts.length; k++) {
                    FramePart f = a.parts[k] = new FramePart();
                    f.image = r.readShort();
                    f.offsetX = r.readShort();
                    f.offsetY = r.readShort();
                    f.depth = r.readByte();
                }
            }
        }
        this.definitions = new MapData[r.readShort()];
        for (int i = 0; i < this.definitions.length; i++) {
            MapData m = this.definitions[i] = new MapData(i);
            m.kind = (short) i;
            m.name = r.readString();
            m.description = r.readString();
            m.width = r.readShort();
            m.height = r.readShort();
            m.maxHp = m.maxMp = r.readInt();
            m.tiles = new EntryHolder[r.readByte()];
            for (int j = 0; j < m.tiles.length; j++) {
                m.tiles[j] = new EntryHolder();
                m.tiles[j].items = new Cell[r.readByte()];
                for (int k = 0; k < m.tiles[j].items.length; k++) {
                    Cell c = m.tiles[j].items[k] = new Cell();
                    c.col = r.readShort();
                    c.row = r.readShort();
                    c.span = r.readShort();
                }
            }
            m.layers = new byte[r.readByte()][];
            for (int j = 0; j < m.layers.length; j++) {
                m.layers[j] = new byte[r.readByte()];
                for (int k = 0; k < m.layers[j].length; k++) {
                    m.layers[j][k] = r.readByte();
                }
            }
            m.entries = new FrameOffset[r.readByte()];
            for (int j = 0; j < m.entries.length; j++) {
                FrameOffset f = m.entries[j] = new FrameOffset();
                f.spriteId = r.readShort();
                f.offsetX = r.readByte();
                f.offsetY = r.readByte();
                f.frame = r.readByte();
            }
        }
        // Forge tables (ForgeDialog), ints: each item's worth as material, by item id; then for
        // each level the gold needed and the cost of weapons, armour and jewellery.
        int[][] forge = new int[7][];
        for (int i = 0; i < forge.length; i++) {
            forge[i] = new int[r.readShort()];
            for (int j = 0; j < forge[i].length; j++) {
                forge[i][j] = r.readInt();
            }
        }
        this.itemValues = forge[0];
        this.weaponCounts = forge[1];
        this.weaponCosts = forge[2];
        this.armorCounts = forge[3];
        this.armorCosts = forge[4];
        this.jewelryCounts = forge[5];
        this.jewelryCosts = forge[6];
        // Quests (one table for quests and taskDefs, read by rankIndex): name, label, start and
        // end texts, the giver's creature kind and map, items needed, then steps (label, map,
        // creature kind to walk to, target x, y, count).
        this.quests = this.taskDefs = new QuestLog[r.readShort()];
        for (int i = 0; i < this.quests.length; i++) {
            QuestLog q = this.quests[i] = new QuestLog();
            q.taskId = i;
            q.name = r.readString();
            q.label = r.readString();
            q.startText = r.readString();
            q.endText = r.readString();
            q.targetId = q.npcId = r.readShort();
            q.index = r.readShort();
            q.requiredCount = r.readShort();
            q.actions = q.steps;
            for (int j = r.readByte(); j > 0; j--) {
                Action a = new Action();
                a.label = a.text = r.readString();
                a.kind = r.readShort();
                a.arg1 = r.readShort();
                a.targetX = r.readShort();
                a.targetY = r.readShort();
                a.count = r.readByte();
                q.steps.addElement(a);
            }
        }
        // Item kinds: the type, category (2: every job), price and auction flag of each item
        // template; each item's entry (Item.getEntry) holds its template and equipment slot.
        this.itemEntries = new ItemEntry[this.itemTemplates.length];
        for (ItemTemplate t : this.itemTemplates) {
            t.type = r.readByte();
            t.category = r.readByte();
            t.value = t.cost = r.readShort();
            t.flag = r.readBoolean();
            ItemEntry e = this.itemEntries[t.id] = new ItemEntry();
            e.templateId = t.id;
            e.slot = t.slot;
        }
        // Elements, each a name; entry 0 is none (LobbyScreen lists the others).
        this.entries = new Definition[r.readShort()];
        for (short i = 0; i < this.entries.length; i++) {
            this.entries[i] = new Definition();
            this.entries[i].id = i;
            this.entries[i].name = r.readString();
        }
        // The bonus wheel's prize tables (BonusWheelScreen): each a value per wheel row.
        for (int i = 0; i < this.prizeTable.length; i++) {
            this.prizeTable[i] = new int[r.readShort()];
            for (int j = 0; j < this.prizeTable[i].length; j++) {
                this.prizeTable[i][j] = r.readInt();
            }
        }
        // Item options (Move, BarracksScreen): name, kind, category (32: the barracks offers it).
        this.itemProps = new Definition[r.readShort()];
        for (short i = 0; i < this.itemProps.length; i++) {
            Definition d = this.itemProps[i] = new Definition();
            d.id = i;
            d.name = r.readString();
            d.kind = r.readByte();
            d.category = r.readByte();
        }
        // Materials (MarketScreen names the one an upgrade needs), a name each.
        this.templates = new Definition[r.readShort()];
        for (short i = 0; i < this.templates.length; i++) {
            this.templates[i] = new Definition();
            this.templates[i].id = i;
            this.templates[i].name = r.readString();
        }
        // Exchange levels (StorageScreen), ints: the worth each level needs, then each one's price.
        this.levelCosts = new long[r.readShort()];
        for (int i = 0; i < this.levelCosts.length; i++) {
            this.levelCosts[i] = r.readInt();
        }
        this.levelPrices = new long[r.readShort()];
        for (int i = 0; i < this.levelPrices.length; i++) {
            this.levelPrices[i] = r.readInt();
        }
        // Exchange options (InventoryScreen): an item's name and the option ("id,value") that it
        // gives the held item when exchanged with it.
        this.moveTable = new LabelEntry[r.readShort()];
        for (int i = 0; i < this.moveTable.length; i++) {
            this.moveTable[i] = new LabelEntry();
            this.moveTable[i].name = r.readString();
            this.moveTable[i].value = r.readString();
        }
        // Quest texts name their givers from the creature kinds.
        this.itemDefs = this.definitions;
        // Story texts name the player's role ("$") from the classes.
        this.roles = this.classes;
        // Party and list rows show a member's class (types, by its index) from the classes.
        this.types = this.classes;
        // The friends windows name a player's rank and draw its avatar from the same classes.
        this.ranks = this.avatars = this.classes;
        // The event guide's texts (ShopScreen4), also read before a lobby has loaded the world.
        com.weltarex.model.Caption.loadTable();
    }

    /** Connects again to the server last chosen. */
    public void connect() {
        FrameSettings.getInstance().connect(this.host, this.port);
    }

    /**
     * Connects to a server of the list (its host is kept in description, its port in level) and
     * remembers it as "host:port" under arr_server, where the next start looks for it.
     */
    public void connect(ItemTemplate2 server) {
        this.defaultServer = server;
        this.host = server.description;
        this.port = server.level;
        CacheStore.writeString("arr_server", server.description + ":" + server.level);
        connect();
    }

    /** Leaves the world: closes the connection and goes back to the start screen. */
    public void exitWorld() {
        FrameSettings.getInstance().disconnect();
        setScreen(Database.createContext());
    }

    public void leaveGame() {
        exitWorld();
    }

    /** Places the HUD's parts again for the screen's size (GameManager does it). */
    public void refreshLayout() {
    }

    public void refresh() {
        this.needsRedraw = true;
    }

    /** Shakes the world's camera for a few frames. */
    public void shake() {
        GameWorld.getInstance().effectDelay = 5;
    }
}
