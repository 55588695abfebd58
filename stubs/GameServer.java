/*
 * Stand-in game server for this client (not the game's real server): a plain program that lets
 * the client's code run on this machine. It listens on port 6868 and speaks the client's wire
 * format both ways (Packet2.toBytes: opcode, two-byte length, body; or -80/-128, opcode, length
 * and a deflated body), keeps one small world (a map with a monster and an NPC, a player with a
 * bag and equipment, a shop, a friend, a mail, an event) and answers each request with the packet
 * that the client's handler reads, on the opcodes of the table in unnamed.NetworkManager. It also
 * serves over HTTP (port 80) what the client downloads: the server list and the files under
 * stubs/www. The client reaches it through -Djdk.net.hosts.file=stubs/hosts. Screens that the real
 * server opens from its NPC scripts are opened here from the NPC's menu (talking to the NPC shows
 * it) or by chat commands ("/market").
 *
 * Start: java stubs/GameServer.java [gamePort [httpPort]]
 */

import com.sun.net.httpserver.HttpServer;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class GameServer {

    // Families that Packet2.createRequest/createReply/createNotice/createQuery write: the first
    // body byte is the sub-opcode.
    static final byte REQUEST = -123;
    static final byte REPLY = -122;

    // Server -> client, the opcodes of NetworkManager.dispatch.
    static final byte LOGIN_SUB = -124;       // -123/-124: Player.readPlayerData
    static final byte MAIL_SUB = -50;         // -123/-50: GameWorld.readBuffList (mail list)
    static final byte RECORDS_SUB = -57;      // -123/-57: ItemListScreen.readRecords
    static final byte LOBBY_SUB = -127;       // -122/-127: LobbyScreen.readPlayerList
    static final byte MAP = 18;               // GameWorld.loadWorldState
    static final byte FRIEND_ADD = 27;        // GameWorld.readSkillEntry
    static final byte CHAT = 84;              // GameWorld.readChat
    static final byte SERVER_COMMAND = 122;   // GameWorld.onServerCommand
    static final byte QUEST_STATE = 19;       // GameWorld.readStateUpdate
    static final byte SETTINGS = -20;         // GameWorld.updateServerSettings
    static final byte VOICE = -18;            // GameWorld.launchWorker
    static final byte[] WHEEL_SUBS = {-66, -65, -63, -62, -60, -70}; // WheelPanel.loadState

    // Client -> server.
    static final byte LOGIN = -124;           // -123/-124 from LoginPanel
    static final byte ACK = 122;              // GameWorld.sendAck: a server command code
    static final byte NPC_TALK = 8;
    static final byte PICKUP = 59;
    static final byte MENU_PICK = 53;         // ActionMenu: action code (short), row (byte)
    static final byte CREATURE_TALK = 54;     // GameWorld.sendInteract: a tapped creature (short)
    static final byte SKILL_USE = 61;         // Player.sendSkillUse: skill id, target id (shorts)
    static final byte VOICE_SEND = -31;       // RecorderManager.send, relayed on VOICE
    // The fight's answers: GameWorld.updateSlotTimer (id, hp, raw), updateSlotState (id, hp, max
    // hp, mp, flags, state 4 dead), readItemList (the drops), removeItem (drop id), onItemAdded,
    // resetSlot (back alive).
    static final byte MONSTER_HP = -16;
    static final byte MONSTER_STATE = -22;
    static final byte DROPS = 101;
    static final byte DROP_TAKEN = 113;
    static final byte ITEM_ADDED = 37;
    static final byte MONSTER_RESET = -9;
    /** The monster hits back (GameWorld.applyHealthUpdate): the player's id, mp, hp, flag; at 0 where it fell and its name. */
    static final byte PLAYER_HEALTH = 69;
    static final int MONSTER_HIT = 150;
    /** StartMenu's answers to death (48, 49): full hp and mp (GameWorld.applyPlayerUpdate) and the map again. */
    static final byte PLAYER_REFILL = 6;
    /** The monster (an Animation2 of creature kind 1): id, x, y, hp; it drops a Gem into bag slot 3. */
    static final short[] MONSTER = {1, 200, 240, 100};
    static final int[] DROP = {18, 3};
    /** Damage of the skills Punch (0) and Shuriken (1). */
    static final int[] DAMAGE = {30, 45};
    static final byte STASH_SUB = -58;        // -123/-58 from StashScreen
    static final byte CREATE_SUB = -125;      // -123/-125 from CreateScreen; to the client: no character yet
    static final byte SAVE_SUB = -47;         // -123/-47 from SaveScreen: slot, name
    /** Accounts (name: password) and their characters; a new name with the password typed twice registers. */
    static final java.util.Map<String, String> ACCOUNTS = new java.util.concurrent.ConcurrentHashMap<>(java.util.Map.of("tester", ""));
    static final java.util.Map<String, String> CHARACTERS = new java.util.concurrent.ConcurrentHashMap<>(java.util.Map.of("tester", "Hero"));
    /** The action code of the NPC's menu (server command 54): its rows are the SCREENS names. */
    static final short SCREEN_MENU = 1;
    /**
     * The NPC's menu's last row opens a menu with action code -1, whose rows carry the codes that
     * the client's ActionMenu opens itself: ItemListScreen (15), TradeDialog (200).
     */
    static final String MORE = "more";
    static final String[] LOCAL_ROWS = {"Item list", "Exchange gold"};
    static final short[] LOCAL_CODES = {15, 200};

    /** The small world, one for every connection. */
    static final String PLAYER = "Hero";
    static final int PLAYER_ID = 1;
    static final short MAP_ID = 1;
    static final short START_X = 120;
    static final short START_Y = 240;
    /**
     * Data pack sizes: effect sprites (the HeroEffect ids the client names go up to 409), body
     * parts and their frames (Player.drawBody uses frames up to 15).
     */
    static final int EFFECT_SPRITES = 410;
    static final int BODY_PARTS = 12;
    static final int BODY_FRAMES = 16;
    /** Creature kinds 0 to 2 and the effect kinds (the Effect ids the client names go up to 182). */
    static final int KINDS = 300;
    /** The map's sprite frames (width, height, draw layer; drawn as the image of their index) and where they stand. */
    static final short[][] MAP_FRAMES = {{800, 480, 9}, {40, 40, 5}, {24, 48, 3}};
    static final short[][] MAP_ITEMS = {
            // frame, x, y (drawn centred on it): the background, the top of the floor in tiles, trees on it
            {0, 400, 240}, {1, 20, 261}, {1, 60, 261}, {1, 100, 261}, {1, 140, 261}, {1, 180, 261}, {1, 220, 261},
            {1, 260, 261}, {1, 300, 261}, {1, 340, 261}, {1, 380, 261}, {1, 420, 261}, {1, 460, 261}, {1, 500, 261},
            {1, 540, 261}, {1, 580, 261}, {1, 620, 261}, {1, 660, 261}, {1, 700, 261}, {1, 740, 261}, {1, 780, 261},
            {2, 380, 217}, {2, 540, 217}, {2, 700, 217},
    };
    /** Drops lying on the map: drop id, item id, x, y. */
    static final short[][] MAP_DROPS = {{100, 1, 170, 240}};
    /** Creature kinds 0 to 2: name, description. */
    static final String[][] CREATURE_KINDS = {{"-", ""}, {"Wolf", ""}, {"Elder", "Talk to me"}};
    static final short[][] CREATURES = {
            // state, kind, x, y: a monster (kind 1) and an NPC (kind 2)
            {0, 1, 300, 240},
            {0, 2, 60, 240},
    };
    static final String[] FRIENDS = {"Sakura"};
    /**
     * Another player on the map (GameWorld.addCity, Player.readOtherPlayer), not a friend: id,
     * name, x (between the monster and the Wolf), his equipment (item id, refine: the Bow and the
     * Shield) and his entries (the Potion, the Scroll).
     */
    static final int OTHER_ID = 3;
    static final String OTHER = "Kai";
    static final short OTHER_X = 250;
    /** Where /walk takes him: right of the Wolf (300), clear of the creatures and the drop. */
    static final short OTHER_WALK_X = 340;
    static final short[][] OTHER_EQUIPMENT = {{4, 1}, {5, 0}};
    static final short[] OTHER_ENTRIES = {1, 10};
    /** The player's one status at login (Player.statuses; the HUD shows its icon): the Tea, "Warms you up". */
    static final short STATUS = 15;
    static final String[] ENEMIES = {"Rogue"};
    static final String[] ELEMENTS = {"-", "Fire", "Water", "Wind", "Earth", "Thunder"};
    /** Item ids are SHOP rows counted from 1 (1 Potion, 3 Sword, ...). */
    static final short[][] EQUIPMENT = {
            // item id, refine, equipment slot (0 weapon, 1 off hand)
            {3, 2, 0},
            {5, 0, 1},
    };
    /** The last item id: the stone, FusionDialog's material (its name and description). */
    static final int ITEMS = 658;
    static final String[] STONE = {"Stone", "Fusion material"};
    /** A whole number of CargoWindow's 9-wide rows. */
    static final short BAG_SIZE = 36;
    /** The bag room that the login's pet (ShopScreen's Amulet) gives: one 9-wide row. */
    static final short PET_ROOM = 9;
    static final int[][] BAG = {
            // item id, bag slot, quantity
            {1, 0, 5},
            {2, 1, 3},
            {10, 2, 1},
            {18, 3, 2},
            {4, 4, 1},
            {19, 5, 5}, {20, 6, 5}, {21, 7, 2},
            {13, 8, 1},                               // the Key (KEY)
            {ITEMS, 9, 1},                            // the stone (STONE)
            {17, 10, 3},                              // Fish (type 15: InventoryScreen takes them)
            {16, 11, 2},                              // Rice (type 15 too: exchanged with the Fish, EXCHANGE)
    };
    /** The quick bar's five slots hold the bag's first items. */
    static final int QUICK_BAR = 5;
    /** The equipment in the bag, to put on: item id (the Bow above), its equipment slot. */
    static final int[] SPARE = {4, 0};
    /**
     * The Key in the bag (type 25, TradeWindow's third slot): item id, its equipment slot, so that
     * TradeWindow, which lists the bag's upgradable equipment, offers it.
     */
    static final int[] KEY = {13, 16};
    static final String[][] SHOP = {
            // name, description; ShopScreen4 needs at least 18 rows
            {"Potion", "Restores 100 HP"}, {"Ether", "Restores 50 MP"}, {"Sword", "A plain blade"},
            {"Bow", "A short bow"}, {"Shield", "A wooden shield"}, {"Helmet", "A leather cap"},
            {"Boots", "Light boots"}, {"Ring", "A copper ring"}, {"Amulet", "A bone amulet"},
            {"Scroll", "Returns to town"}, {"Arrow", "A bundle of arrows"}, {"Bomb", "Explodes"},
            {"Key", "Opens a chest"}, {"Map", "Shows the way"}, {"Tea", "Warms you up"},
            {"Rice", "A bowl of rice"}, {"Fish", "Fresh fish"}, {"Gem", "A shiny gem"},
            {"Ore", "Forge material"}, {"Crystal", "Forge material"}, {"Essence", "Fuses into gear"},
    };
    /**
     * The forge's materials (the last SHOP rows and the stone): item id, type (6 a material, 13
     * fused in FusionDialog), category (0 ForgePanel's; ForgeDialog's bag takes any).
     */
    static final int[][] MATERIALS = {{19, 6, 0}, {20, 6, 2}, {21, 13, 2}, {ITEMS, 13, 2}};
    /** StorageScreen's exchange levels: the worth of the items put in (10 each) that each needs, its price. */
    static final int[][] LEVELS = {{10, 0}, {15, 100}, {30, 200}, {60, 400}, {120, 800}};
    /** Item options (Move ids): name, category (32: BarracksScreen offers it). */
    static final String[][] PROPS = {{"Strength", "32"}, {"Agility", "32"}, {"Defense", "0"}};
    /** InventoryScreen's exchange options (Game.moveTable): an item's name, the option (Move id, value) it gives. */
    static final String[][] EXCHANGE = {{"Rice", "0,6"}};
    /** MarketScreen names material 165. */
    static final int MATERIAL_NAMES = 166;
    static final String EVENT = "Festival: double experience from 18:00 to 20:00";
    static final String PET = "Fox";
    /** The mail in the mailbox: coins and a Potion from the friend. */
    static final String[] MAIL = {"Welcome", "Take these for the road."};
    /** Wheel prizes: item id, quantity; categories 0 to 4 fill tab 0's first slots and tab 2's. */
    static final int[][] PRIZES = {{1, 10}, {2, 5}, {3, 1}, {18, 1}, {13, 1}};

    /**
     * Chat commands ("/market", or "/" and a code) that ask for the server command opening a screen
     * (GameWorld.onServerCommand), for the screens that a real server opens from its NPC scripts.
     */
    static final java.util.Map<String, Integer> SCREENS = new java.util.LinkedHashMap<>();
    static {
        String[] names = {
                "matches", "49", "settings", "53", "event", "56", "message", "59", "board", "74",
                "help", "75", "reward", "76", "spin", "79", "bag", "80", "storage", "81",
                "forge", "82", "trade3", "83", "equipment", "84", "trade", "85", "barracks", "87",
                "wheel", "88", "forgepanel", "90", "inventory", "94", "upgrade", "95", "base", "96",
                "menu", "97", "save", "98", "fusion", "99", "market", "100",
                "cargo", "50", "npcmenu", "54", "alert", "57", "notice", "58", "pet", "72",
                "bonus", "86", "slots", "89", "profile", "91",
                "confirm", "51", "choice", "64",
                "shop", "0", "shop2", "6",
        };
        for (int i = 0; i < names.length; i += 2) {
            SCREENS.put(names[i], Integer.valueOf(names[i + 1]));
            SCREENS.put(names[i + 1], Integer.valueOf(names[i + 1]));
        }
    }
    /** Chat commands for the screens whose own packet opens them (not a server command): opcodes. */
    static final java.util.Map<String, Integer> PACKETS = new java.util.LinkedHashMap<>();
    static {
        PACKETS.put("match", 111);   // GameWorld.openTrade: MatchScreen
        PACKETS.put("ranks", 106);   // GameWorld.readSpriteDefs: FilteredListScreen
        PACKETS.put("story", 109);   // GameWorld.showDialog: StoryDialog
        PACKETS.put("invite", 42);   // GameWorld.onPlayerNotice: CountdownDialog (yes/no)
        PACKETS.put("fireworks", 116); // GameWorld.addFightEvent, effect 323: a TimedMusicTrack
        PACKETS.put("lobby", (int) REPLY); // -122/-127, NetworkManager.dispatchReply: LobbyScreen
        PACKETS.put("shop3", 93);    // the market's page (GameWorld.readNpcSlots): ShopScreen3
        PACKETS.put("trade2", 52);   // a trade request (askTradeRequest); its yes brings 29: TradeWindow2
        PACKETS.put("walk", 62);     // Kai's move (GameWorld.readPlayerUpdate): he walks there, then back
    }
    /** The market's listings by others (time, item id, price, quantity; 0 once sold). */
    static final long[][] MARKET = {{1001, 3, 40, 1}, {1002, 1, 5, 3}};
    /** The player's own listings (time, item id, price, bag slot). */
    static final java.util.List<long[]> LISTED = new java.util.ArrayList<>();
    /** The player's dexterity (UpgradeDialog prices the shop's rows in it) and vitality (TradeDialog exchanges it). */
    static final int DEXTERITY = 1000;
    static final int VITALITY = 1000;
    /** The player's gold (sendLogin's coins), less what the market took. */
    static int gold = 1000;

    public static void main(String[] args) throws Exception {
        int gamePort = args.length > 0 ? Integer.parseInt(args[0]) : 6868;
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        startHttp(httpPort);
        try (ServerSocket server = new ServerSocket(gamePort)) {
            System.out.println("Stand-in game server on port " + gamePort + ", downloads on port " + httpPort);
            while (true) {
                Socket socket = server.accept();
                new Thread(new Session(socket)).start();
            }
        }
    }

    /** Serves /serverlist.txt (the client's built-in list) and the files under stubs/www. */
    static void startHttp(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(port), 0);
            Path root = Paths.get("stubs", "www").toAbsolutePath().normalize();
            http.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                byte[] body = null;
                if (path.equals("/serverlist.txt") || path.equals("/serverios.txt")) {
                    body = "id = Local\r\nLocal = 100:game.example:6868:6969".getBytes(StandardCharsets.UTF_8);
                } else if (path.equals("/data/1/arr_data_game")) {
                    body = dataPack();
                } else {
                    Path file = root.resolve(path.substring(1)).normalize();
                    if (file.startsWith(root) && Files.isRegularFile(file)) {
                        body = Files.readAllBytes(file);
                    }
                }
                if (body == null) {
                    exchange.sendResponseHeaders(404, -1);
                } else {
                    exchange.sendResponseHeaders(200, body.length);
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
                exchange.close();
            });
            http.start();
        } catch (IOException e) {
            System.out.println("No downloads: port " + port + " is not free (" + e.getMessage() + ")");
        }
    }

    /**
     * The client's data download (ResourceLoadTask, path data/1/arr_data_game): a pack of entries,
     * each its name (UTF), length (int) and bytes, as CacheStore.store reads it. It holds the
     * definition tables of this small world (Game.readData) and its one map (GameWorld.loadLevel).
     */
    static byte[] dataPack() throws IOException {
        Body data = new Body().s(ITEMS + 1).str("-").str("").b(-1).s(0).bool(false).s(0);
        for (int i = 0; i < SHOP.length; i++) {
            // name, description, equipment slot (-1 none), icon, stackable, required level
            int slot = -1;
            for (short[] item : EQUIPMENT) {
                if (item[0] == i + 1) {
                    slot = item[2];
                }
            }
            slot = i + 1 == SPARE[0] ? SPARE[1] : slot;
            slot = i + 1 == KEY[0] ? KEY[1] : slot;
            data.str(SHOP[i][0]).str(SHOP[i][1]).b(slot).s(i + 1).bool(slot < 0).s(1);
        }
        for (int i = SHOP.length + 1; i <= ITEMS; i++) {                         // ids up to the stone
            data.str(i == ITEMS ? STONE[0] : "-").str(i == ITEMS ? STONE[1] : "").b(-1).s(i).bool(true).s(1);
        }
        data.s(2).str("Punch").s(1).s(40).s(0).s(500).str("Shuriken").s(1).s(120).s(5).s(1000); // skills: name, level, range, mp, cooldown (ms)
        data.s(MAP_ID + 1).str("-").b(0).str("Village").b(0);                    // tile sets: name, flags
        data.s(2).str("Fighter").s(35).str("Monk").s(36);                          // classes: name, icon
        data.s(10);                                                              // experience per level
        for (int level = 1; level <= 10; level++) {
            data.i(level * 100);
        }
        data.s(8);                                                               // walk frames per facing
        for (int facing = 0; facing < 8; facing++) {
            data.b(2).b(0).b(1);
        }
        data.s(EFFECT_SPRITES);                                                  // effect sprites: anchor, frames
        for (int sprite = 0; sprite < EFFECT_SPRITES; sprite++) {
            data.s(1).b(2).s(3000 + sprite).b(0).s(0).s(-8).s(3000 + sprite).b(0).s(0).s(-10);
        }
        data.s(BODY_PARTS);                                                      // body parts: layers, frames
        for (int part = 0; part < BODY_PARTS; part++) {
            // part 0 is the bare body: legs (layer 1) and trunk; the others one layer each
            int layers = part == 0 ? 2 : 1;
            data.b(layers);
            for (int layer = 0; layer < layers; layer++) {
                data.b(layer == 1 ? 1 : 0).b(BODY_FRAMES);
                for (int frame = 0; frame < BODY_FRAMES; frame++) {
                    // image, offsetX, offsetY (up from the feet), depth
                    data.s(2000 + part * 2 + layer).s(layer == 1 ? frame % 2 : 0).s(layer == 1 ? 0 : -16).b(layer == 1 ? 0 : 1);
                }
            }
        }
        data.s(KINDS);                                                           // creature and effect kinds
        for (int kind = 0; kind < KINDS; kind++) {
            if (kind < CREATURE_KINDS.length) {
                // name, description, width, height, hp; one tile of one cell; the frames of states 0 to 6
                data.str(CREATURE_KINDS[kind][0]).str(CREATURE_KINDS[kind][1]).s(16).s(16).i(100);
                data.b(1).b(1).s(2100 + kind).s(0).s(0);
                data.b(7);
                for (int state = 0; state < 7; state++) {
                    data.b(1).b(0);
                }
            } else {
                data.str("-").str("").s(16).s(16).i(100).b(0).b(0);
            }
            data.b(1).s(kind % EFFECT_SPRITES).b(0).b(0).b(0);                 // effect: sprite, offsetX, offsetY, frame
        }
        // forge tables (ForgeDialog), ints: each item's worth as material, by item id; then for
        // levels 0 to 19 the gold needed and the cost of weapons, armour and jewellery
        data.s(ITEMS + 1);
        for (int i = 0; i <= ITEMS; i++) {
            data.i(i >= MATERIALS[0][0] ? 100 : 10);
        }
        for (int table = 0; table < 6; table++) {
            data.s(20);
            for (int level = 0; level < 20; level++) {
                data.i(table % 2 == 0 ? 100 * level : 50 * level + 100);
            }
        }
        data.s(1);                                                               // quests (Game.quests)
        // name, label, start and end texts (a line each), giver's kind and map, items needed
        data.str("First steps").str("Meet the elder").str("Welcome, young one.\nThe elder waits by the gate.")
                .str("Well done.").s(CREATURES[1][1]).s(MAP_ID).s(0);
        // steps: label, map, kind to walk to (the Elder), x, y, count
        data.b(1).str("Talk to the elder").s(MAP_ID).s(CREATURES[1][1]).s(CREATURES[1][2]).s(CREATURES[1][3]).b(1);
        for (int i = 0; i <= ITEMS; i++) {
            // item kinds: type (an equipment's is its slot, offered in TradeWindow; the Scroll 17;
            // 16 the Gem, bartered in TradeWindow3; 25 the Key, TradeWindow's third slot; 15 the Fish and the Rice),
            // category (2: any job), price, auction flag (stacks: the item popup's Auction opens BuyDialog)
            int type = i == 10 ? 17 : i == 18 ? 16 : i == KEY[0] ? 25 : i == 17 || i == 16 ? 15 : 0;
            boolean stack = i != SPARE[0];
            type = stack ? type : SPARE[1];
            for (short[] item : EQUIPMENT) {
                if (item[0] == i) {
                    type = item[2];
                    stack = false;
                }
            }
            int category = 2;
            for (int[] material : MATERIALS) {
                if (material[0] == i) {
                    type = material[1];
                    category = material[2];
                }
            }
            data.b(type).b(category).s(10 * i).bool(stack);
        }
        data.s(ELEMENTS.length);                            // elements (the lobby's picks): name; 0 is none
        for (String element : ELEMENTS) {
            data.str(element);
        }
        for (int table = 0; table < 5; table++) {              // bonus wheel prizes: a value per wheel cell
            data.s(22);
            for (int cell = 0; cell < 22; cell++) {
                data.i(table == 4 ? 10 * (cell + 1) : table + cell + 1);
            }
        }
        data.s(PROPS.length);                               // item options: name, kind, category
        for (String[] prop : PROPS) {
            data.str(prop[0]).b(0).b(Integer.parseInt(prop[1]));
        }
        data.s(MATERIAL_NAMES);                             // materials: a name each (the shop's names in turn)
        for (int i = 0; i < MATERIAL_NAMES; i++) {
            data.str(SHOP[i % SHOP.length][0]);
        }
        for (int column = 0; column < 2; column++) {        // exchange levels: the worth each needs, then the prices
            data.s(LEVELS.length);
            for (int[] level : LEVELS) {
                data.i(level[column]);
            }
        }
        data.s(EXCHANGE.length);                            // exchange options: item name, option
        for (String[] option : EXCHANGE) {
            data.str(option[0]).str(option[1]);
        }
        Body map = new Body().s(MAP_FRAMES.length);         // sprite frames: kind (-1 none), width, layer, height, shapes
        for (short[] frame : MAP_FRAMES) {
            map.s(-1).s(frame[0]).b(frame[2]).s(frame[1]).b(0);
        }
        map.s(0)                                            // sprite slots
                .s(800).s(480)                              // width, height
                .b(1).b(5)                                  // blocked regions: the floor under y 241,
                .s(0).s(241).s(800).s(241).s(800).s(470)    // the ground that the player, the monster
                .s(0).s(470).s(0).s(241)                    // and the NPCs stand on (START_Y 240)
                .s(0)                                       // paths
                .s(0).s(MAP_ITEMS.length);                  // highlight paths, placed items
        for (short[] item : MAP_ITEMS) {
            map.s(item[0]).s(1).s(item[1]).s(item[2]).b(0); // frame, a group of one, x, y (bottom), transform
        }
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(pack);
        out.writeUTF("arr_data_game");
        out.writeInt(data.toBytes().length);
        out.write(data.toBytes());
        out.writeUTF("arr_map_" + MAP_ID);
        out.writeInt(map.toBytes().length);
        out.write(map.toBytes());
        return pack.toByteArray();
    }

    /** A packet body under construction, written as the client's Packet2/DataReader read it. */
    static class Body {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);

        Body b(int v) throws IOException { out.writeByte(v); return this; }
        Body bool(boolean v) throws IOException { out.writeBoolean(v); return this; }
        Body s(int v) throws IOException { out.writeShort(v); return this; }
        Body i(int v) throws IOException { out.writeInt(v); return this; }
        Body l(long v) throws IOException { out.writeLong(v); return this; }
        /** DataReader.readString: a zero length byte, then UTF. */
        Body str(String v) throws IOException { out.writeByte(0); out.writeUTF(v); return this; }
        /**
         * Item.read: id, slot (short), quantity (int), bound, serial (long), class, refine (byte),
         * expiry (long, -1 never), attributes, extra (strings).
         */
        Body item(int id, int slot, int quantity, int refine) throws IOException {
            // The Essence (type 13) has two options, Strength and Agility 0 of 3, that TradeWindow3 raises.
            return s(id).s(slot).i(quantity).bool(false).l(id * 100L + slot).b(0).b(refine).l(-1)
                    .str(id == MATERIALS[2][0] ? ";0,0,3,0;1,0,3,0" : "").str("");
        }
        byte[] toBytes() { return bytes.toByteArray(); }
    }

    /** Frames a body as Packet2.toBytes does. */
    static byte[] frame(byte opcode, byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (data.length > 99) {
            Deflater deflater = new Deflater(9);
            deflater.setInput(data);
            deflater.finish();
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            while (!deflater.finished()) {
                deflated.write(chunk, 0, deflater.deflate(chunk));
            }
            deflater.end();
            byte[] packed = deflated.toByteArray();
            if (packed.length + 4 > 32767) {
                new DataOutputStream(out).writeByte(-128);
                out.write(opcode);
                new DataOutputStream(out).writeInt(packed.length);
                out.write(packed);
                return out.toByteArray();
            }
            if (packed.length + 4 < data.length) {
                out.write(-80);
                out.write(opcode);
                out.write(packed.length >> 8);
                out.write(packed.length);
                out.write(packed);
                return out.toByteArray();
            }
        }
        out.write(opcode);
        out.write(data.length >> 8);
        out.write(data.length);
        out.write(data);
        return out.toByteArray();
    }

    /** One connected client. */
    static class Session implements Runnable {
        final Socket socket;
        DataOutputStream out;
        /** The account logged in on this connection. */
        String account = "tester";
        /** The player's position, as the client's moves report it. */
        int x = START_X;
        int y = START_Y;
        /** The step of the quest (-1 not taken), sent as GameWorld.readStateUpdate reads it. */
        int questStep = -1;
        /** The monster's hp; the drop lies on the ground while dropped. */
        int monsterHp = MONSTER[3];
        boolean dropped;
        /** The map's drops (MAP_DROPS ids) picked up on this connection: gone from the map. */
        final java.util.Set<Integer> taken = new java.util.HashSet<>();
        /** The player's hp (sendLogin's), lowered by the monster's hits. */
        int hp = 500;
        /** The enemies list (sendLogin's), less those the client removes. */
        final java.util.List<String> enemies = new java.util.ArrayList<>(java.util.List.of(ENEMIES));
        /** The party's members, leader first; empty: no party. */
        final java.util.List<String> party = new java.util.ArrayList<>();
        /** The partner of the trade: the asking friend (-90) or the player asked (86). */
        String trader = FRIENDS[0];

        Session(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
                out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
                log("connected " + s.getRemoteSocketAddress());
                while (true) {
                    byte marker = in.readByte();
                    byte opcode;
                    byte[] body;
                    if (marker == -80 || marker == -128) {
                        opcode = in.readByte();
                        int length = marker == -80 ? in.readUnsignedShort() : in.readInt();
                        byte[] packed = new byte[length];
                        in.readFully(packed);
                        body = inflate(packed);
                    } else {
                        opcode = marker;
                        body = new byte[in.readUnsignedShort()];
                        in.readFully(body);
                    }
                    DataInputStream packet = new DataInputStream(new ByteArrayInputStream(body));
                    if (opcode == REQUEST || opcode == REPLY || opcode == -111 || opcode == -112) {
                        byte sub = packet.readByte();
                        handleFamily(opcode, sub, packet);
                    } else {
                        handle(opcode, packet);
                    }
                    out.flush();
                }
            } catch (IOException e) {
                log("disconnected");
            }
        }

        static byte[] inflate(byte[] packed) throws IOException {
            Inflater inflater = new Inflater();
            inflater.setInput(packed);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[1024];
            try {
                while (!inflater.finished()) {
                    int n = inflater.inflate(chunk);
                    if (n == 0 && inflater.needsInput()) {
                        throw new IOException("truncated deflated packet");
                    }
                    out.write(chunk, 0, n);
                }
            } catch (java.util.zip.DataFormatException e) {
                throw new IOException(e);
            } finally {
                inflater.end();
            }
            return out.toByteArray();
        }

        void log(String text) {
            System.out.println("[" + socket.getPort() + "] " + text);
        }

        void send(byte opcode, Body body) throws IOException {
            out.write(frame(opcode, body.toBytes()));
        }

        void sendFamily(byte family, byte sub, Body body) throws IOException {
            byte[] data = body.toBytes();
            byte[] withSub = new byte[data.length + 1];
            withSub[0] = sub;
            System.arraycopy(data, 0, withSub, 1, data.length);
            out.write(frame(family, withSub));
        }

        /** Plain requests. */
        void handle(byte opcode, DataInputStream packet) throws IOException {
            switch (opcode) {
            case 107: case -47: case -51: case 87: case 88: case 95: case -10: case -11: case 72: case 74:
            case 39: case 41: case 44: case 45: case 46: case 47:
                handleScreens(opcode, packet);
                break;
            case 116: case 36: case 111: case 112: case 113: case 118: case 104: case 106: case 121: case -50: case -56:
                handleItems(opcode, packet);
                break;
            case -124: {
                // LobbyScreen.submitName: -128, the look (tab), the name; the seats come back with it.
                packet.readByte();
                log("lobby create " + packet.readByte());
                CHARACTERS.put(account, readString(packet));
                lobby = true;
                sendLogin();
                break;
            }
            case ACK: {
                int code = packet.readUnsignedByte();
                log("command " + code);
                // 0 to 5 also come from the NPC shop's tabs (ItemGridPanel.refreshKind): its rows;
                // 7 and 39 from ItemGridScreen2's tabs.
                if (SCREENS.containsValue(code) || code < 8 || code == 39) {
                    sendCommand(code);
                }
                break;
            }
            case 1: case 2:
                // MoveSender: walk or jump to x, y.
                x = packet.readShort();
                y = packet.readShort();
                log("move to " + x + "," + y);
                break;
            case 3: case 4:
                x += packet.readByte();
                log("move to " + x + "," + y);
                break;
            case 6: case 7:
                y += packet.readByte();
                log("move to " + x + "," + y);
                break;
            case 21: case 22: case 23: case 24: case 25: case 26: case 27: case 28: {
                // Chat on a channel: echoed back to the chat box. The Map channel (22) sends a
                // boolean before the text.
                if (opcode == 22) {
                    packet.readBoolean();
                }
                String text = readString(packet);
                log("chat " + text);
                Integer code = text.startsWith("/") ? SCREENS.get(text.substring(1).trim().toLowerCase()) : null;
                if (code != null) {
                    sendCommand(code);
                } else if (text.startsWith("/") && PACKETS.containsKey(text.substring(1).trim())) {
                    sendScreen(PACKETS.get(text.substring(1).trim()));
                } else {
                    send(CHAT, new Body().b(2).str(PLAYER).str(text));
                }
                break;
            }
            case 43:
                // The friends panel opened: its friends list (GameWorld.friends), sent with the world
                // (GameWorld.readNoteAdd, 15: name, kind), gets their states
                // (GameWorld.updateEntry, 82: name, kind, online).
                for (String friend : FRIENDS) {
                    send(friendsSent ? (byte) 82 : (byte) 15, friendsSent ? new Body().str(friend).b(1).bool(true) : new Body().str(friend).b(1));
                }
                friendsSent = true;
                break;
            case 76: {
                // The friend list's Delete on a checked friend (name): GameWorld.removeStatusEntry
                // (71) takes it off the list.
                String name = readString(packet);
                log("delete friend " + name);
                send((byte) 71, new Body().str(name));
                break;
            }
            case 79: {
                // Add friend (name), from the ranks, match and friends lists: GameWorld.readNoteAdd
                // (15: name, kind) adds it.
                String name = readString(packet);
                log("add friend " + name);
                send((byte) 15, new Body().str(name).b(1));
                break;
            }
            case 32: {
                // A player's menu, View equipment (name): his profile, as GameWorld.readPlayerInfo
                // (103) reads it: name, uid, x, grade, role, caption, title, equipment and fashion
                // (Item records), entry ids, counter name (none), hp, max hp, mp, max mp,
                // strength, dexterity, intelligence, vitality, stage, tier, honor, reputation, kills.
                String name = readString(packet);
                log("view equipment " + name);
                if (name.equals(OTHER)) {
                    Body profile = new Body().str(OTHER).l(OTHER_ID).b(0).b(1).b(1).b(0).b(0).s(OTHER_EQUIPMENT.length);
                    for (short[] item : OTHER_EQUIPMENT) {
                        profile.item(item[0], equipmentSlot(item[0]), 1, item[1]);
                    }
                    profile.s(0).s(OTHER_ENTRIES.length);
                    for (short entry : OTHER_ENTRIES) {
                        profile.s(entry);
                    }
                    send((byte) 103, profile.str("").i(400).i(400).i(100).i(100).i(10).i(10).i(10).i(10).b(0).b(0).i(0).i(0).b(0));
                }
                break;
            }
            case -18: {
                // The enemies tab's remove (name): GameWorld.removeNamedEntry (49) takes it off
                // the list.
                String name = readString(packet);
                log("remove enemy " + name);
                enemies.remove(name);
                send((byte) 49, new Body().str(name));
                break;
            }
            case VOICE_SEND: {
                // A voice message (all?, samples): sent back as the friend's (PLAYER_ID + 1), since
                // the player's own are muted by default (option 20).
                Body voice = new Body().i(PLAYER_ID + 1);
                voice.out.write(packet.readAllBytes());
                log("voice message, " + voice.toBytes().length + " bytes");
                send(VOICE, voice);
                break;
            }
            case -53: {
                // FilteredListScreen's tab and status filter (sent as it opens too).
                // GameWorld.readTradeOffers (47): flag, the tab's rows.
                int tab = packet.readByte();
                log("list tab " + tab + " filter " + packet.readByte());
                send((byte) 47, ranks(new Body().bool(false).s(3), tab));
                break;
            }
            case -7:
                // MatchScreen's Watch (row): GameWorld.onMapChanged (80) moves the player to the
                // match, which closes the screen and ends the loading.
                log("watch row " + packet.readByte());
                x = MONSTER[1] + 60;
                send((byte) 80, new Body().i(PLAYER_ID).s(x).s(y));
                break;
            case SKILL_USE: {
                int skill = packet.readShort();
                int target = packet.available() >= 2 ? packet.readShort() : -1;
                log("skill " + skill + " on " + target);
                if (target == MONSTER[0] && monsterHp > 0) {
                    monsterHp = Math.max(0, monsterHp - DAMAGE[skill % DAMAGE.length]);
                    send(MONSTER_HP, new Body().s(MONSTER[0]).i(monsterHp).bool(true));
                    if (monsterHp == 0) {
                        // Dead: its state, then its drop on the ground (owner -1: anyone's).
                        send(MONSTER_STATE, new Body().s(MONSTER[0]).i(0).i(MONSTER[3]).i(0).b(0).b(4));
                        dropped = true;
                        send(DROPS, new Body().s(1).i(-1).s(1).s(MONSTER[1]).s(MONSTER[2]).item(DROP[0], 0, 1, 0));
                    } else if (hp > 0) {
                        hp = Math.max(0, hp - MONSTER_HIT);
                        Body hit = new Body().i(PLAYER_ID).i(200).i(hp).bool(false);
                        send(PLAYER_HEALTH, hp > 0 ? hit : hit.s(x).s(y).str(CHARACTERS.getOrDefault(account, PLAYER)));
                        log("monster hits: hp " + hp);
                    }
                }
                break;
            }
            case PICKUP: {
                int drop = packet.readShort();
                log("pickup " + drop);
                short[] mapDrop = java.util.Arrays.stream(MAP_DROPS).filter(d -> d[0] == drop).findFirst().orElse(null);
                if (mapDrop != null && taken.add(drop)) {
                    // The map's drop leaves the map; its item goes onto its stack in the bag, or a free slot.
                    int[] item = bag.stream().filter(b -> b[0] == mapDrop[1] && b[2] > 0).findFirst().orElse(null);
                    if (item == null) {
                        bag.add(item = new int[] {mapDrop[1], freeSlot(), 0});
                    }
                    item[2]++;
                    send(DROP_TAKEN, new Body().s(drop));
                    send(ITEM_ADDED, new Body().item(item[0], item[1], item[2], 0));
                } else if (mapDrop == null && dropped) {
                    dropped = false;
                    send(DROP_TAKEN, new Body().s(drop));
                    send(ITEM_ADDED, new Body().item(DROP[0], DROP[1], 3, 0));
                    // The monster comes back (GameWorld.resetSlot: id, level, rank, hp, max hp,
                    // mp, flags, state).
                    monsterHp = MONSTER[3];
                    send(MONSTER_RESET, new Body().s(MONSTER[0]).s(1).b(0).i(monsterHp).i(MONSTER[3]).i(0).b(0).b(0));
                }
                break;
            }
            case 10: case 11: case 12:
                // StoryDialog's buttons (10 on the end text, 11 on the start text) and a talk step
                // done (12): the quest is taken (step 0) or moves on a step. ItemBagScreen's
                // close is opcode 10 too, with its slots.
                if (packet.available() > 0) {
                    log("opcode " + opcode + " (" + packet.available() + " bytes), no answer");
                    break;
                }
                questStep = opcode == 11 ? 0 : questStep + 1;
                log("quest step " + questStep);
                send(QUEST_STATE, new Body().s(0).b(questStep).s(0));
                break;
            case 48: case 49:
                // StartMenu after death: back to life where the player fell, with full hp; the map
                // brings it back to life, and the hp again closes the menu.
                hp = 500;
                log("back to life (" + opcode + ")");
                send(PLAYER_REFILL, new Body().i(PLAYER_ID).i(hp).i(200));
                sendMap();
                send(PLAYER_REFILL, new Body().i(PLAYER_ID).i(hp).i(200));
                break;
            case CREATURE_TALK:
            case NPC_TALK:
                // The NPC's menu: its rows are the screens.
                log("talks to NPC " + packet.readShort());
                sendCommand(54);
                break;
            case MENU_PICK: {
                short action = packet.readShort();
                int row = packet.readUnsignedByte();
                log("menu " + action + " row " + row);
                String[] names = screenNames();
                if (action == SCREEN_MENU && row < names.length) {
                    sendCommand(SCREENS.get(names[row]));
                } else if (action == SCREEN_MENU && row == names.length) {
                    Body menu = new Body().b(54).str("Elder").str(String.join(";", LOCAL_ROWS)).s(-1);
                    for (short code : LOCAL_CODES) {
                        menu.s(code);
                    }
                    send(SERVER_COMMAND, menu);
                }
                break;
            }
            case 100: case 101: case 98: case 99: case -19:
            case -90: case -91: case 86: case 82: case 81: case 83:
                handleMarket(opcode, packet);
                break;
            case 114: case 115: case 108: case 119: case -46: case -22:
                handleShops(opcode, packet);
                break;
            default:
                log("opcode " + opcode + " (" + packet.available() + " bytes), no answer");
                break;
            }
        }

        /** Requests of the families, by sub-opcode. */
        void handleFamily(byte family, byte sub, DataInputStream packet) throws IOException {
            if (family == REQUEST && sub == LOGIN) {
                // LoginPanel: name, password, the password again (to register a new name).
                String name = readString(packet);
                String password = readString(packet);
                String again = readString(packet);
                String known = ACCOUNTS.get(name);
                log("login " + name + (known == null ? " (new)" : ""));
                if (name.isEmpty()) {
                    sendCommand(58, "Type a name.");
                } else if (known == null && !password.equals(again)) {
                    sendCommand(58, "No account " + name + ": to register it, type the password twice.");
                } else if (known != null && !known.equals(password)) {
                    sendCommand(58, "Wrong password.");
                } else {
                    ACCOUNTS.putIfAbsent(name, password);
                    account = name;
                    if (CHARACTERS.containsKey(name)) {
                        sendLogin();
                    } else {
                        sendFamily(REQUEST, CREATE_SUB, new Body());
                    }
                }
                return;
            }
            if (family == REQUEST && sub == CREATE_SUB) {
                // Character creation: name and role; the new character is logged in, a taken name
                // shows the creation again with a notice.
                String name = readString(packet);
                log("create " + name + " role " + packet.readByte());
                if (name.isEmpty() || CHARACTERS.containsValue(name) || java.util.Arrays.asList(FRIENDS).contains(name)
                        || java.util.Arrays.asList(ENEMIES).contains(name)) {
                    sendFamily(REQUEST, CREATE_SUB, new Body());
                    sendCommand(58, "The name " + name + " is taken.");
                } else {
                    CHARACTERS.put(account, name);
                    sendLogin();
                }
                return;
            }
            if (family == REQUEST && sub == SAVE_SUB) {
                // SaveScreen: slot, name; the save is confirmed in a message.
                int slot = packet.readByte();
                String name = readString(packet);
                log("save " + slot + " " + name);
                sendCommand(59, "Saved (" + slot + "): " + name);
                return;
            }
            if (family == REQUEST && sub == MAIL_SUB) {
                // The mail list: MailMessage records (id, sender, subject, body, read, expiry in
                // seconds, wood, stone, food, iron, coins, item id, icon).
                // -50 is MailboxScreen's "delete all": the list comes back empty.
                mailDeleted = true;
                sendFamily(REQUEST, MAIL_SUB, mailList());
                return;
            }
            if (family == REQUEST && sub == STASH_SUB) {
                // StashScreen's confirm: mode, count, then storage and slot of each item.
                int mode = packet.readUnsignedByte();
                int count = packet.readUnsignedByte();
                StringBuilder items = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    int storage = packet.readByte();
                    int slot = packet.readShort();
                    items.append(i == 0 ? "" : ", ").append(itemName(storage, slot));
                }
                log("stash " + mode + ": " + items);
                sendCommand(59, "Done (" + mode + "): " + items);
                return;
            }
            if (family == REQUEST && sub == -17) {
                // MarketScreen's accept: the main item (storage, slot), the items offered (count,
                // slots). GameWorld.setScreenItem (7): the main item one level up, its storage,
                // the slots used up.
                int storage = packet.readByte();
                int slot = packet.readShort();
                int count = packet.readByte();
                int[] item = itemAt(storage, slot);
                Body result = new Body().item(item[0], slot, 1, item[1] + 1).b(storage).b(count);
                for (int i = 0; i < count; i++) {
                    result.s(packet.readShort());
                }
                log("market " + SHOP[item[0] - 1][0] + " with " + count + " items");
                send((byte) 7, result);
                return;
            }
            if (family == REQUEST && sub == RECORDS_SUB) {
                sendFamily(REQUEST, RECORDS_SUB, new Body().b(0));
                return;
            }
            if (family == REPLY && sub == LOBBY_SUB) {
                // LobbyScreen.sendJoinRequest: the picked seat's character is logged in.
                log("lobby seat " + packet.readByte());
                sendLogin();
                return;
            }
            if (family == REQUEST && sub == -40) {
                // MatchListScene's "watch": the match with that id.
                short match = packet.readShort();
                log("watch match " + match);
                sendCommand(59, "Match " + match + ": " + PLAYER + " vs " + FRIENDS[0]);
                return;
            }
            if (family == REQUEST && sub == -110) {
                // InputDialog's code (it stays open): the answer is a message.
                String code = readString(packet);
                log("reward code " + code);
                sendCommand(59, "The code " + code + " gives " + SHOP[PRIZES[0][0] - 1][0] + " x" + PRIZES[0][1] + ".");
                return;
            }
            if (family == REQUEST && (sub == -39 || sub == -38)) {
                // FusionDialog: -39 asks about the item (no answer needed), -38 fuses it with the
                // material; the result comes back as GameWorld.equipItemUpdate reads it (opcode 58).
                int storage = packet.readByte();
                int slot = packet.readShort();
                if (sub == -38) {
                    int material = packet.readShort();
                    int[] item = itemAt(storage, slot);
                    log("fuse " + SHOP[item[0] - 1][0] + " option " + packet.readByte());
                    send((byte) 58, new Body().item(item[0], slot, 1, item[1] + 1).b(storage).s(material));
                }
                return;
            }
            for (byte wheel : WHEEL_SUBS) {
                if (family == REQUEST && sub == wheel) {
                    sendFamily(REQUEST, sub, wheelState());
                    return;
                }
            }
            if (family == REQUEST && sub == -82) {
                // CargoWindow's unload: all that was taken out into the cargo goes back into the bag.
                for (int[] item : bag) {
                    item[2] += cargo.getOrDefault(item[0], 0);
                    cargo.remove(item[0]);
                }
                log("cargo unloaded");
                sendCommand(50);
                return;
            }
            if (family == REQUEST && sub == -85) {
                log("board closed");
                sendCommand(59, "You left the board.");
                return;
            }
            if (family == REQUEST && sub == -69) {
                // BarracksScreen's level up (it asked for 500, 1000, 1500 gold by level): the gold
                // (GameWorld.onCharacterStats, 40), the new level (-123/-69) and a message.
                int price = 500 * (barracks + 1);
                if (gold < price) {
                    sendCommand(59, "Not enough gold.");
                    return;
                }
                gold -= price;
                barracks++;
                log("barracks level " + barracks);
                send((byte) 40, new Body().i(gold));
                sendFamily(REQUEST, sub, new Body().b(barracks));
                sendCommand(59, "The barracks is now level " + barracks + ".");
                return;
            }
            if (family == REQUEST && sub == -89) {
                // TradeDialog: the amount and the rate (vitality each); half of it comes as gold.
                int amount = packet.readInt();
                int rate = packet.readInt();
                log("exchange " + amount + " x " + rate + " vitality");
                if (amount < 1 || amount * rate > vitality) {
                    sendCommand(59, "Not enough vitality.");
                    return;
                }
                vitality -= amount * rate;
                gold += amount * rate / 2;
                send((byte) 40, new Body().i(gold));
                return;
            }
            log("family " + family + "/" + sub + " (" + packet.available() + " bytes), no answer");
        }

        /** The name of the bag item (storage 0) or equipment (storage 2) at that slot. */
        static String itemName(int storage, int slot) {
            if (storage == 0) {
                for (int[] item : BAG) {
                    if (item[1] == slot) {
                        return name(item[0]);
                    }
                }
            }
            for (short[] item : EQUIPMENT) {
                if (storage != 0 && item[2] == slot) {
                    return name(item[0]);
                }
            }
            return "?";
        }

        /** An item's name: its SHOP row, or the stone's. */
        static String name(int id) {
            return id <= SHOP.length ? SHOP[id - 1][0] : STONE[0];
        }

        /** The screens' names, the rows of the NPC's menu. */
        static String[] screenNames() {
            return SCREENS.keySet().stream().filter(key -> !Character.isDigit(key.charAt(0))).toArray(String[]::new);
        }

        static String readString(DataInputStream packet) throws IOException {
            int length = packet.readUnsignedByte();
            if (length == 0) {
                return packet.readUTF();
            }
            byte[] skipped = new byte[length];
            packet.readFully(skipped);
            return "?";
        }

        /** Login answer: the player, the map, then the settings. */
        /** Set while sendLogin sends the lobby's seats instead of logging in. */
        boolean lobby;
        /** Where Kai stands: OTHER_X, or OTHER_WALK_X after /walk. */
        short otherX = OTHER_X;

        void sendLogin() throws IOException {
            Body player = new Body()
                    .str(account).i(PLAYER_ID).str(CHARACTERS.getOrDefault(account, PLAYER))
                    .b(1).b(0).b(0).b(1).b(0).b(1)          // job, race, weaponType, element, team, rank
                    .i(0).s(300).b(0)                        // honor, speed * 100, kills
                    .i(500).i(500).i(200).i(200).l(1500)     // hp, maxHp, mp, maxMp, experience (level 5)
                    .i(10).i(DEXTERITY).i(10).i(VITALITY)    // intelligence, dexterity, strength, vitality
                    .s(5).b(0).i(0).i(0).i(1000)             // accountLevel, accountVip, points, reputation, coins
                    .s(BAG_SIZE)                             // bag size
                    .b(1).s(9).bool(false).b(0);             // pets (ShopScreen's): the Amulet (id, bound, slot 0)
            player.b(EQUIPMENT.length);
            for (short[] item : EQUIPMENT) {
                // Player.readItems: id, bound, serial, class, refine, extra; the slot is the template's.
                player.s(item[0]).bool(false).l(item[0] * 100L + item[2]).b(0).b(item[1]).str("");
            }
            player.b(0);                                     // fashion
            player.s(BAG.length);                            // bag items
            for (int[] item : BAG) {
                player.item(item[0], item[1], item[2], 0);
            }
            player.b(1).s(STATUS).i(0).l(-1).i(0)            // statuses: template, value, end time, skin
                    .s(QUICK_BAR);                           // the quick bar's entries (Player.readPlayerData):
            for (int i = 0; i < QUICK_BAR; i++) {
                player.b(i).b(1).s(BAG[i][0]);               // the bag's first items: slot, level, item id
            }
            player.s(FRIENDS.length);
            for (String friend : FRIENDS) {
                player.str(friend).b(1).bool(true);
            }
            player.s(enemies.size());
            for (String enemy : enemies) {
                player.str(enemy).bool(false);
            }
            player.s(1).s(1).s(1)                            // selected skill, one skill: index 1
                    .b(0)                                    // titles
                    .b(0).b(0).b(0)                          // title index, vip level, hide flags
                    .i(0).b(0).bool(false).b(0);             // bonus value, level, enabled, bonuses
            if (lobby) {
                // LobbyScreen.readPlayerList: the account's character on a seat (id, then the record).
                lobby = false;
                Body seats = new Body().b(1).i(PLAYER_ID);
                seats.out.write(player.toBytes());
                sendFamily(REPLY, LOBBY_SUB, seats);
                return;
            }
            sendFamily(REQUEST, LOGIN_SUB, player);
            sendMap();
            sendWelcome();
        }

        /** The map (GameWorld.loadWorldState) at the player's position; it brings a dead player back to life. */
        void sendMap() throws IOException {
            Body map = new Body().s(0).s(MAP_ID).s(x).s(y)
                    .s(MAP_DROPS.length - taken.size());     // drops: owner, id, x, y, item
            for (short[] drop : MAP_DROPS) {
                if (taken.contains((int) drop[0])) {
                    continue;
                }
                map.i(PLAYER_ID).s(drop[0]).s(drop[2]).s(drop[3]).item(drop[1], 0, 1, 0);
            }
            map.b(1).i(OTHER_ID).b(0).str(OTHER)         // cities (Packet2.readUnsignedShort reads one byte): id, state, name,
                    .b(1).b(2).b(2).b(0).b(1).s(300)         // race, job, element, team, rank, speed * 100,
                    .i(400).i(400).i(100).i(100).l(1200)     // hp, maxHp, mp, maxMp, experience,
                    .s(otherX).s(START_Y).b(0).b(OTHER_EQUIPMENT.length); // x, y, flag, equipment (Player.readItems)
            for (short[] item : OTHER_EQUIPMENT) {
                map.s(item[0]).bool(false).l(item[0] * 100L + OTHER_ID).b(0).b(item[1]).str("");
            }
            map.b(0).b(0).b(0).b(0).b(0)                     // statuses, titles, title index, vip level, hide flags
                    .s(1);                                   // animations: the monster (Animation2.read)
            map.s(MONSTER[0]).s(1).s(MONSTER[1]).s(MONSTER[2]).s(1).i(monsterHp).i(MONSTER[3]).i(0)
                    .b(0).b(monsterHp > 0 ? 0 : 4).s(0).s(-1);
            map.s(CREATURES.length);
            for (short[] creature : CREATURES) {
                map.b(creature[0]).s(creature[1]).s(creature[2]).s(creature[3]);
            }
            map.b(0).l(0).i(0).bool(false).bool(false);      // zone type, elapsed, pending, flags
            send(MAP, map);
            // Who is on the map (GameWorld.readStatusList, 33; the command bar's ActionMenu2):
            // name and id of the player, the other player, the monster and the creatures.
            Body beings = new Body().b(CREATURES.length + 3).str(CHARACTERS.getOrDefault(account, PLAYER)).s(PLAYER_ID).str(OTHER).s(OTHER_ID)
                    .str(CREATURE_KINDS[1][0]).s(MONSTER[0]);
            for (int i = 0; i < CREATURES.length; i++) {
                beings.str(CREATURE_KINDS[CREATURES[i][1]][0]).s(i);
            }
            send((byte) 33, beings);
        }

        /** What follows the map at login: the settings, the quest, the gold, a welcome, the friends and the mail. */
        void sendWelcome() throws IOException {
            send(SETTINGS, new Body().s(0).s(0).b(0).b(0).b(0).bool(false).i(0));
            send(QUEST_STATE, new Body().s(0).b(questStep).s(0)); // quest 0, step, count
            // The player's gold (GameWorld.onCharacterStats, 40): ForgeDialog's costs are paid from it.
            send((byte) 40, new Body().i(1000));
            send(CHAT, new Body().b(2).str("Server").str("Welcome. " + EVENT));
            // The friends list (GameWorld.readNoteAdd, 15: name, kind) comes with the world: the
            // friend list window reads it without asking; the friends panel's 43 updates states.
            for (String friend : FRIENDS) {
                send((byte) 15, new Body().str(friend).b(1));
            }
            friendsSent = true;
            sendFamily(REQUEST, MAIL_SUB, mailList());
        }

        /** What CargoWindow took out of the bag into the cargo: item id, quantity. */
        final java.util.Map<Integer, Integer> cargo = new java.util.TreeMap<>();
        /** BarracksScreen's level. */
        int barracks = 1;
        /** The vitality left to exchange in TradeDialog. */
        int vitality = VITALITY;

        /**
         * CargoWindow, StorageScreen, the NPC shop's sell, BarracksScreen and ItemListScreen,
         * answered with the packets they read.
         */
        void handleShops(byte opcode, DataInputStream packet) throws IOException {
            switch (opcode) {
            case 114:
            case 115: {
                // CargoWindow: one of the bag item at that slot is taken out into the cargo (114)
                // or put back in from it (115); the open window takes the bag again (command 50).
                int[] item = bagAt(packet.readShort());
                int loaded = item == null ? 0 : cargo.getOrDefault(item[0], 0);
                if (item != null && (opcode == 114 || loaded > 0)) {
                    log("cargo " + (opcode == 114 ? "take out " : "put in ") + SHOP[item[0] - 1][0]);
                    cargo.put(item[0], loaded + (opcode == 114 ? 1 : -1));
                    item[2] += opcode == 114 ? -1 : 1;
                    sendCommand(50);
                } else if (item != null) {
                    sendCommand(59, "The cargo holds no " + SHOP[item[0] - 1][0] + ".");
                }
                break;
            }
            case 108: {
                // StorageScreen's exchange: the mode, the bag slots. GameWorld.readUnitUpdate (85):
                // gold, coins, the slots used up, a Gem at the first of them. The level that the
                // items' worth reaches (LEVELS) sets the price.
                packet.readBoolean();
                int count = packet.readByte();
                int level = 0;
                while (level + 1 < LEVELS.length && count * LEVELS[0][0] > LEVELS[level + 1][0]) {
                    level++;
                }
                int price = LEVELS[Math.min(level + 1, LEVELS.length - 1)][1];
                if (gold < price) {
                    sendCommand(59, "Not enough gold.");
                    break;
                }
                gold -= price;
                Body result = new Body().i(gold).i(1000).b(count);
                int first = -1;
                for (int i = 0; i < count; i++) {
                    int slot = packet.readShort();
                    first = first < 0 ? slot : first;
                    result.s(slot);
                    int[] item = bagAt(slot);
                    if (item != null) {
                        item[2] = 0;
                    }
                }
                log("exchange " + count + " items for " + price + " gold");
                bag.add(new int[] {DROP[0], first, 1});
                send((byte) 85, result.item(DROP[0], first, 1, 0));
                break;
            }
            case 119: {
                // The NPC shop's sell (slot, flag). GameWorld.readPlacement (89): gold, coins, the
                // bag slot emptied.
                int slot = packet.readShort();
                int[] item = bagAt(slot);
                if (item != null) {
                    log("sell " + SHOP[item[0] - 1][0]);
                    gold += 10 * item[0] * item[2];
                    item[2] = 0;
                    send((byte) 89, new Body().i(gold).i(1000).s(slot));
                }
                break;
            }
            case -46: {
                // BarracksScreen's confirm: the item's storage and slot, the bag slots put in.
                // GameWorld.readItemPlace (25): the slots used up, the item one level up, its storage.
                int storage = packet.readByte();
                int slot = packet.readShort();
                int count = packet.readByte();
                int[] item = itemAt(storage, slot);
                Body result = new Body().b(count);
                for (int i = 0; i < count; i++) {
                    int used = packet.readShort();
                    result.s(used);
                    int[] stored = bagAt(used);
                    if (stored != null) {
                        stored[2] = 0;
                    }
                }
                log("barracks: " + SHOP[item[0] - 1][0] + " with " + count + " items");
                send((byte) 25, result.item(item[0], slot, 1, item[1] + 1).b(storage));
                break;
            }
            case -22: {
                // ItemListScreen's tab (tab, filter). GameWorld.readTradeOffers (47): shown, rows
                // (id, name, level, value, percent, description).
                log("item list tab " + packet.readByte() + " filter " + packet.readByte());
                String[] names = {PLAYER, FRIENDS[0], ENEMIES[0]};
                Body rows = new Body().bool(true).s(names.length);
                for (int i = 0; i < names.length; i++) {
                    rows.b(i).str(names[i]).s(10 - i * 2).l(100 - i * 10).b(50).str("");
                }
                send((byte) 47, rows);
                break;
            }
            default:
                break;
            }
        }

        /** The mailbox: the friend's mail until it is deleted. */
        boolean mailDeleted;
        boolean mailClaimed;
        /** Whether the friends panel's list was sent. */
        boolean friendsSent;
        /** Spins left on SpinWheelScreen's wheel. */
        int spins = 3;

        /**
         * The mail list: MailMessage records (id, sender, subject, body, read, expiry in seconds,
         * wood, stone, food, iron, coins, item id, icon); a claimed reward leaves the mail empty.
         */
        Body mailList() throws IOException {
            Body list = new Body().s(mailDeleted ? 0 : 1);
            if (!mailDeleted) {
                list.i(1).str(FRIENDS[0]).str(MAIL[0]).str(MAIL[1]).bool(false)
                        .l(System.currentTimeMillis() / 1000 + 7 * 24 * 3600);
                list.i(mailClaimed ? 0 : 10).i(0).i(mailClaimed ? 0 : 5).i(0).l(mailClaimed ? 0 : 100).s(mailClaimed ? 0 : 1).s(0);
            }
            return list;
        }

        /** Item id and refine of the bag item (storage 0) or equipment (storage 2) at that slot. */
        int[] itemAt(int storage, int slot) {
            for (int[] item : bag) {
                if (storage == 0 && item[1] == slot) {
                    return new int[] {item[0], 0};
                }
            }
            for (short[] item : EQUIPMENT) {
                if (storage != 0 && item[2] == slot) {
                    return new int[] {item[0], item[1]};
                }
            }
            return new int[] {1, 0};
        }

        /** This session's bag: item id, bag slot, quantity (a copy of BAG). */
        final java.util.List<int[]> bag = new java.util.ArrayList<>();
        {
            for (int[] item : BAG) {
                bag.add(item.clone());
            }
        }

        /** The bag entry at that slot, or null. */
        int[] bagAt(int slot) {
            for (int[] item : bag) {
                if (item[1] == slot && item[2] > 0) {
                    return item;
                }
            }
            return null;
        }

        /** The pet in each Player.petItems slot (0 none), as the login sends them: the Amulet in slot 0. */
        final int[] pets = {9, 0, 0};
        /** The bag's size, as the login sends it; a pet taken off takes its row (PET_ROOM) with it. */
        int bagSize = BAG_SIZE;

        /** GameWorld.compactItems: the bag's items in slot order from slot 0, a stackable item's stacks in one. */
        void compactBag() {
            bag.removeIf(item -> item[2] <= 0);
            bag.sort(java.util.Comparator.comparingInt(item -> item[1]));
            java.util.List<int[]> packed = new java.util.ArrayList<>();
            for (int[] item : bag) {
                int[] first = packed.stream().filter(p -> p[0] == item[0] && equipmentSlot(p[0]) < 0).findFirst().orElse(null);
                if (first != null) {
                    first[2] += item[2];
                } else {
                    item[1] = packed.size();
                    packed.add(item);
                }
            }
            bag.clear();
            bag.addAll(packed);
        }

        /** The item id worn in each equipment slot (0 none), as the login sends EQUIPMENT. */
        final int[] worn = new int[17];
        {
            for (short[] item : EQUIPMENT) {
                worn[item[2]] = item[0];
            }
        }

        /** The equipment slot of an item (its template's, as the data pack gives it), -1 when none. */
        static int equipmentSlot(int id) {
            for (short[] item : EQUIPMENT) {
                if (item[0] == id) {
                    return item[2];
                }
            }
            return id == SPARE[0] ? SPARE[1] : id == KEY[0] ? KEY[1] : -1;
        }

        /** A bag slot that holds nothing. */
        int freeSlot() {
            int slot = 0;
            while (bagAt(slot) != null) {
                slot++;
            }
            return slot;
        }

        /** GameWorld.readItemSlots2 (92): the item at its bag slot; quantity 0 empties the slot. */
        void sendBagItem(int id, int slot, int quantity) throws IOException {
            send((byte) 92, new Body().s(1).item(id, slot, quantity, 0));
        }

        /**
         * ItemMenu's requests (use, put on, drop, take off, split), InventoryScreen's exchange and
         * the bag screens' item count, answered as their handlers read.
         */
        void handleItems(byte opcode, DataInputStream packet) throws IOException {
            switch (opcode) {
            case -50: {
                // InventoryScreen's exchange: count, then the bag and slot of each item put in, the
                // held item first. GameWorld.readTiles (83): the held item back (bag 0) with the
                // options that the others give (EXCHANGE, by name), then the bag and slot of each
                // one used up.
                int count = packet.readByte();
                packet.readByte();
                int[] held = bagAt(packet.readShort());
                StringBuilder options = new StringBuilder();
                Body used = new Body();
                int entries = 1;
                for (int i = 1; i < count; i++) {
                    int storage = packet.readByte();
                    int[] item = bagAt(packet.readShort());
                    for (String[] option : EXCHANGE) {
                        options.append(item != null && option[0].equals(name(item[0])) ? ";" + option[1] + ",0,0" : "");
                    }
                    if (item != null) {
                        used.b(storage).s(item[1]);
                        entries++;
                        item[2] = 0;
                    }
                }
                if (held != null) {
                    log("exchange " + name(held[0]) + " with " + (count - 1) + " items: " + options);
                    Body result = new Body().b(entries).b(0).s(held[0]).s(held[1]).i(held[2])
                            .bool(false).l(held[0] * 100L + held[1]).b(0).b(0).l(-1).str(options.toString()).str("");
                    result.out.write(used.toBytes());
                    send((byte) 83, result);
                }
                break;
            }
            case -56: {
                // The bag screens (ItemGridScreen) send how many items the bag holds; when this
                // bag holds another number, GameWorld.readInventoryReset (4) takes it again: gold,
                // size, Item records.
                int count = packet.readShort();
                java.util.List<int[]> items = bag.stream().filter(item -> item[2] > 0).toList();
                log("bag count " + count + ", here " + items.size());
                if (count != items.size()) {
                    Body reset = new Body().i(gold).s(items.size());
                    for (int[] item : items) {
                        reset.item(item[0], item[1], item[2], 0);
                    }
                    send((byte) 4, reset);
                }
                break;
            }
            case 116: {
                // Use (slot): one fewer of the item.
                int[] item = bagAt(packet.readShort());
                if (item != null) {
                    log("use " + name(item[0]));
                    sendBagItem(item[0], item[1], --item[2]);
                }
                break;
            }
            case 36: {
                // Put on (slot): GameWorld.readItemMove (23: slot, bound) moves it to its equipment
                // slot, and what was worn there takes its bag slot.
                int slot = packet.readShort();
                int[] item = bagAt(slot);
                if (item != null && equipmentSlot(item[0]) >= 0) {
                    log("put on " + SHOP[item[0] - 1][0]);
                    int was = worn[equipmentSlot(item[0])];
                    worn[equipmentSlot(item[0])] = item[0];
                    if (was == 0) {
                        item[2] = 0;
                    } else {
                        item[0] = was;
                    }
                    send((byte) 23, new Body().s(slot).bool(true));
                }
                break;
            }
            case 111: {
                // Drop (slot): GameWorld.clearItemSlot (53), bag (0) and slot.
                int slot = packet.readShort();
                int[] item = bagAt(slot);
                log("drop " + itemName(0, slot));
                if (item != null) {
                    item[2] = 0;
                }
                send((byte) 53, new Body().b(0).s(slot));
                break;
            }
            case 112: {
                // Take off a pet (its Player.petItems slot, from ShopScreen or ItemGridScreen): the pet
                // and its bag row leave; GameWorld.replaceUnits (114: pet slot, bag size) packs the
                // bag as compactItems does and puts the pet in the first free slot.
                int slot = packet.readByte();
                if (slot >= 0 && slot < pets.length && pets[slot] != 0) {
                    log("take off pet " + name(pets[slot]));
                    compactBag();
                    bag.add(new int[] {pets[slot], freeSlot(), 1});
                    pets[slot] = 0;
                    bagSize -= PET_ROOM;
                    send((byte) 114, new Body().b(slot).s(bagSize));
                }
                break;
            }
            case 113: {
                // Take off (equipment slot; it sends the item's type, which is its slot here):
                // GameWorld.unequipItem (60: equipment slot, bag slot) puts it in a free bag slot.
                int slot = packet.readByte();
                if (slot >= 0 && slot < worn.length && worn[slot] != 0) {
                    int free = freeSlot();
                    log("take off " + SHOP[worn[slot] - 1][0]);
                    bag.add(new int[] {worn[slot], free, 1});
                    worn[slot] = 0;
                    send((byte) 60, new Body().b(slot).s(free));
                }
                break;
            }
            case 118: {
                // Split (item id, count): the count moves to a new stack in a free slot.
                int id = packet.readShort();
                int count = packet.readShort();
                for (int[] item : bag) {
                    if (item[0] == id && item[2] > count && count > 0) {
                        log("split " + count + " " + SHOP[id - 1][0]);
                        item[2] -= count;
                        sendBagItem(id, item[1], item[2]);
                        int slot = freeSlot();
                        bag.add(new int[] {id, slot, count});
                        sendBagItem(id, slot, count);
                        break;
                    }
                }
                break;
            }
            case 121: {
                // UpgradeDialog's buy (item id, quantity): the items go to a free bag slot.
                int id = packet.readInt();
                int quantity = packet.readInt();
                int slot = freeSlot();
                log("buy " + quantity + " " + SHOP[id - 1][0]);
                bag.add(new int[] {id, slot, quantity});
                sendBagItem(id, slot, quantity);
                break;
            }
            case 104: {
                // TradeWindow's exchange: two items (storage, slot) and the slot of the third,
                // which is used up. GameWorld.readSwapItems (32): both items back (the first one
                // level up), each with its storage, then the bag slot to clear.
                int storage0 = packet.readByte();
                int slot0 = packet.readShort();
                int storage1 = packet.readByte();
                int slot1 = packet.readShort();
                int used = packet.readShort();
                int[] first = itemAt(storage0, slot0);
                int[] second = itemAt(storage1, slot1);
                log("exchange " + SHOP[first[0] - 1][0] + " and " + SHOP[second[0] - 1][0] + ", using " + itemName(0, used));
                send((byte) 32, new Body().item(first[0], slot0, 1, first[1] + 1).b(storage0)
                        .item(second[0], slot1, 1, second[1]).b(storage1).s(used));
                break;
            }
            case 106: {
                // TradeWindow3's upgrade: move, storage, slot, then the bag slots offered.
                // GameWorld.addItemToList (5): the item one level up, its storage, the slots used up.
                int move = packet.readByte();
                int storage = packet.readByte();
                int slot = packet.readShort();
                int count = packet.readByte();
                int[] item = itemAt(storage, slot);
                Body result = new Body().item(item[0], slot, 1, item[1] + 1).b(storage).b(count);
                for (int i = 0; i < count; i++) {
                    result.s(packet.readShort());
                }
                log("upgrade " + SHOP[item[0] - 1][0] + " with move " + move + ", " + count + " items");
                send((byte) 5, result);
                break;
            }
            default:
                break;
            }
        }

        /** Requests of the forge, mail and wheel screens, answered with the packets they read. */
        void handleScreens(byte opcode, DataInputStream packet) throws IOException {
            java.util.Random random = new java.util.Random();
            switch (opcode) {
            case 107: {
                // ForgeDialog: storage, slot, extra slot, materials. GameWorld.readItemSwapInfo
                // (21): success, broken, honor, reputation, bag slots used up, extra slot, the
                // item one level up, its storage.
                int storage = packet.readByte();
                int slot = packet.readShort();
                int extra = packet.readShort();
                int count = packet.readUnsignedByte();
                Body result = new Body().bool(true).bool(false).i(0).i(0).b(count);
                for (int i = 0; i < count; i++) {
                    result.s(packet.readShort());
                }
                int[] item = itemAt(storage, slot);
                log("forge " + SHOP[item[0] - 1][0]);
                send((byte) 21, result.s(extra).item(item[0], slot, 1, item[1] + 1).b(storage));
                break;
            }
            case -47: {
                // ForgePanel's combine: storage, slot, option. GameWorld.onUnitSpawn (35): the
                // result item and its storage.
                int storage = packet.readByte();
                int slot = packet.readShort();
                int[] item = itemAt(storage, slot);
                log("combine " + SHOP[item[0] - 1][0] + " option " + packet.readShort());
                send((byte) 35, new Body().item(item[0], slot, 1, item[1] + 1).b(storage));
                break;
            }
            case -51: {
                // ListScreen: storage, slot. GameWorld.readItemRemove (26): storage, slot to
                // clear, the resulting item.
                int storage = packet.readByte();
                int slot = packet.readShort();
                int[] item = itemAt(storage, slot);
                log("recycle " + SHOP[item[0] - 1][0]);
                send((byte) 26, new Body().b(storage).s(slot).item(item[0], slot, 1, item[1] + 1));
                break;
            }
            case 87:
                // MailComposeScene's send: receiver, title, text, gold, item slot.
                // GameWorld.readPlacement (89): gold left (less the fee of 10), coins, bag slot
                // given away (-1 none).
                log("mail to " + readString(packet) + ": " + readString(packet));
                readString(packet);
                gold -= packet.readInt() + 10;
                send((byte) 89, new Body().i(gold).i(0).s(packet.readShort()));
                break;
            case 88:
                // MailboxScreen's delete: count, ids; the list comes back without them.
                mailDeleted = packet.readInt() > 0 || mailDeleted;
                sendFamily(REQUEST, MAIL_SUB, mailList());
                break;
            case 95:
                // ItemDialog's claim: mail id. GameWorld.clearEffectEntry (74) empties that mail.
                mailClaimed = true;
                send((byte) 74, new Body().s(packet.readShort()));
                break;
            case -10:
            case -11:
                // SpinWheelScreen opened (-10) or spun (-11). GameWorld.readSkillTier (51): spins
                // left, zone, items, stage, and the sector (1 to 5) the wheel stops in.
                int sector = 0;
                if (opcode == -11 && spins > 0) {
                    spins--;
                    sector = 1 + random.nextInt(5);
                }
                log("spin wheel: sector " + sector + ", " + spins + " left");
                send((byte) 51, new Body().b(spins).b(0).b(0).b(0).b(sector));
                break;
            case 72:
                // BonusWheelScreen's start with the chosen option. GameWorld.readPlayerStatus
                // (63): category, target cell (0 to 21), row, running.
                log("bonus wheel option " + packet.readByte());
                send((byte) 63, new Body().b(0).b(random.nextInt(22)).b(0).bool(true));
                break;
            case 74:
                // BonusWheelScreen's spin (0) or stop (1). GameWorld.readItemUpdates (48): the
                // same fields and the prize put in the bag (a Potion more).
                log("bonus wheel " + (packet.available() > 0 ? packet.readByte() : -1));
                send((byte) 48, new Body().b(0).b(random.nextInt(22)).b(0).bool(false)
                        .s(1).item(BAG[0][0], BAG[0][1], BAG[0][2] + 1, 0));
                break;
            case 41:
            case 39: {
                // FriendsPanel: make a party (41), invite a player to it (41, name) or take the
                // request of the party's leader (39, name). The friend and the other player, played
                // here, accept an invitation and join.
                String own = CHARACTERS.getOrDefault(account, PLAYER);
                String name = packet.available() > 0 ? readString(packet) : null;
                if (opcode == 39) {
                    party.clear();
                    party.add(name);
                }
                if (!party.contains(own)) {
                    party.add(own);
                }
                if (opcode == 41 && name != null && (java.util.Arrays.asList(FRIENDS).contains(name) || name.equals(OTHER)) && !party.contains(name)) {
                    log(name + " accepts the invitation");
                    party.add(name);
                }
                sendParty();
                break;
            }
            case 44:
                // FriendsPanel: leave the party; it comes back empty.
                party.clear();
                sendParty();
                break;
            case 46:
            case 47: {
                // The leader's row menu: remove the member from the party (46, name) or make him
                // the leader (47, name), who then comes first.
                String name = readString(packet);
                log((opcode == 46 ? "remove from party " : "make leader ") + name);
                if (party.remove(name) && opcode == 47) {
                    party.add(0, name);
                }
                sendParty();
                break;
            }
            case 45:
                // FriendsPanel: the party requests. GameWorld.readMailList (46): per request
                // open, member count, the leader (kind, level, id, name).
                send((byte) 46, new Body().b(1).bool(true).b(1).b(1).b(1).s(PLAYER_ID + 1).str(FRIENDS[0]));
                break;
            default:
                break;
            }
        }

        void sendCommand(int code) throws IOException {
            sendCommand(code, "A message from the server.");
        }

        /** The party (GameWorld.readRankList, 28): ready, members (kind, level, id, name), leader first. */
        void sendParty() throws IOException {
            Body body = new Body().bool(false).b(party.size());
            for (String member : party) {
                body.b(1).b(1).s(member.equals(CHARACTERS.getOrDefault(account, PLAYER)) ? PLAYER_ID : member.equals(OTHER) ? OTHER_ID : PLAYER_ID + 1).str(member);
            }
            send((byte) 28, body);
        }

        /** The server command that opens the screen with that code; text is its message. */
        void sendCommand(int code, String text) throws IOException {
            Body command = new Body().b(code);
            switch (code) {
            case 50:
                // CargoWindow: the session's bag (size, Item records), expanded, costs 0, 2, 1, 3.
                command.s(bagSize).s((int) bag.stream().filter(item -> item[2] > 0).count());
                for (int[] item : bag) {
                    if (item[2] > 0) {
                        command.item(item[0], item[1], item[2], 0);
                    }
                }
                command.bool(true).i(100).i(300).i(200).i(400);
                break;
            case 54:
                // MenuDialog: caption, rows joined by ';', action code (sent back with opcode 53).
                command.str("Elder").str(String.join(";", screenNames()) + ";" + MORE).s(SCREEN_MENU);
                break;
            case 57:
            case 58:
                // AlertDialog2, PopupScreen: title, text.
                command.str("Server").str(code == 57 ? EVENT : text);
                break;
            case 72:
                // PetScreen: name, description, level.
                command.str(PET).str("A loyal fox that follows you.").s(3);
                break;
            case 86:
                // BonusWheelScreen: no saved choice, wheel points.
                command.bool(false).i(120);
                break;
            case 89:
                // ItemSlotScreen: four Item records, the first shop rows.
                for (int i = 0; i < 4; i++) {
                    command.item(i + 1, i, 1, 0);
                }
                break;
            case 91:
                // PlayerScreen: id, name, equipment (Item records at their equipment slots).
                command.i(PLAYER_ID + 1).str(FRIENDS[0]).s(EQUIPMENT.length);
                for (short[] item : EQUIPMENT) {
                    command.item(item[0], item[2], 1, item[1]);
                }
                break;
            case 49:
                // MatchListScene: one match.
                command.s(1).s(1).str(PLAYER).str(FRIENDS[0]).i(10);
                break;
            case 56:
                // ShopScreen4: the event text, then the shop's rows.
                command.str(EVENT).b(SHOP.length);
                for (String[] row : SHOP) {
                    command.str(row[0]).str(row[1]);
                }
                break;
            case 59:
            case 73:
                command.str(text);
                break;
            case 74:
                // BoardScreen: its 24 cells (draw reads every one), the shop rows in turn.
                command.s(24);
                for (int i = 0; i < 24; i++) {
                    command.item(i % SHOP.length + 1, i, 1, 0);
                }
                break;
            case 87:
                // BarracksScreen: its level.
                command.b(barracks);
                break;
            case 88:
                command.out.write(wheelState().toBytes());
                break;
            case 98:
                // SaveScreen: a saved game, no autosave, score.
                command.bool(true).bool(false).i(100);
                break;
            case 0: case 1: case 2: case 3: case 4: case 5: case 6: case 7: case 39:
                // The NPC shop (ItemGridPanel, ItemGridScreen2's tabs for 6, 7 and 39; the HUD
                // menu's rows send 0 to 5): per row id, item id, highlighted, price, name, the
                // costs in strength (also the attack that the item popup shows), dexterity,
                // intelligence, vitality and special (UpgradeDialog pays in the first that is set:
                // dexterity); 39 adds a flag and the three materials (the forge's).
                command.s(SHOP.length);
                for (int i = 0; i < SHOP.length; i++) {
                    command.s(i + 1).s(i + 1).bool(false).l(10L * (i + 1)).str(SHOP[i][0]).i(0).i(1).i(0).i(0).i(0);
                    if (code == 39) {
                        command.bool(false);
                        for (int m = 0; m < 3; m++) {
                            command.item(MATERIALS[m][0], 0, 1, 0);
                        }
                    }
                }
                break;
            default:
                break;
            }
            send(SERVER_COMMAND, command);
        }

        /**
         * ShopScreen3 (the market) and TradeWindow2. Market: 101 page (mode, filter, page) -> 93
         * (page, records: time, seller, price, end in seconds, Item), 100 own listings -> 94 (records without
         * seller), 98 buy (time) -> 91 (gold left), 99 list (bag slot, fee step, price) and -19
         * take back (time) -> 94. Trade: -90 yes to the request, or 86 a request taken (partner) -> 29 the partner's
         * offer (gold, Items), -91 no, 82 our offer, 81 final accept, 83 closed.
         */
        void handleMarket(byte opcode, DataInputStream packet) throws IOException {
            if (opcode == 101) {
                log("market page " + packet.readByte() + "/" + packet.readByte() + "/" + packet.readShort());
                sendScreen(93);
                return;
            } else if (opcode == 98) {
                long time = packet.readLong();
                log("market buy " + time);
                for (long[] row : MARKET) {
                    if (row[0] == time && row[3] > 0) {
                        row[3] = 0;
                        gold -= (int) row[2];
                        send((byte) 91, new Body().i(gold));
                    }
                }
                return;
            } else if (opcode == 99) {
                int slot = packet.readShort();
                int step = packet.readByte();
                int price = packet.readInt();
                log("market list slot " + slot + " step " + step + " price " + price);
                int[] item = bagAt(slot);
                if (item != null) {
                    LISTED.add(new long[]{System.currentTimeMillis(), item[0], price, slot});
                }
            } else if (opcode == -19) {
                long time = packet.readLong();
                log("market take back " + time);
                LISTED.removeIf(row -> row[0] == time);
            } else if (opcode == -90 || opcode == -91 || opcode == 86) {
                // 86: Trade on a player's menu (name); he takes it as the friend's request is taken.
                String partner = readString(packet);
                log("trade " + (opcode != -91 ? "accepted with " : "refused with ") + partner);
                if (opcode != -91) {
                    trader = partner;
                    send((byte) 29, new Body().i(50).b(1).item(2, 0, 1, 0));
                }
                return;
            } else {
                log("trade " + (opcode == 82 ? "offer " + packet.readInt() + " gold" : opcode == 81 ? "accepted" : opcode == 83 ? "closed" : "market own"));
                for (int i = opcode == 82 ? packet.readByte() : 0; i > 0; i--) {
                    int[] item = bagAt(packet.readShort());
                    log("trade offer " + (item == null ? "nothing" : SHOP[item[0] - 1][0]));
                }
                if (opcode == 81) {
                    sendCommand(59, "Trade with " + trader + " done.");
                }
                if (opcode != 100) {
                    return;
                }
            }
            Body own = new Body().s(LISTED.size());
            for (long[] row : LISTED) {
                own.l(row[0]).i((int) row[2]).i((int) (System.currentTimeMillis() / 1000 + 86400)).item((int) row[1], (int) row[3], 1, 0);
            }
            send((byte) 94, own);
        }

        /** The packet with that opcode (PACKETS) that opens its screen. */
        void sendScreen(int opcode) throws IOException {
            Body body = new Body();
            if (opcode == REPLY) {
                lobby = true;
                sendLogin();
                return;
            }
            if (opcode == 111) {
                // MatchScreen: seconds left, opponent, rows (two names, result 1 won, 2 lost).
                body.i(300).str(FRIENDS[0]).b(2).str(PLAYER).str(FRIENDS[0]).b(1).str(ENEMIES[0]).str(PLAYER).b(0);
            } else if (opcode == 106) {
                // FilteredListScreen: flag, rows (kind, name, level, value, status 6 or 7, detail).
                ranks(body.bool(false).b(3), 0);
            } else if (opcode == 116) {
                // The player's effect 323, the burst over the map with its music.
                body.i(PLAYER_ID).s(323);
            } else if (opcode == 42) {
                // A player's offer: name, level, amount.
                body.str(FRIENDS[0]).s(5).i(100);
            } else if (opcode == 93) {
                // ShopScreen3's first page: the listings still for sale.
                body.s(0).s((int) java.util.Arrays.stream(MARKET).filter(row -> row[3] > 0).count());
                for (long[] row : MARKET) {
                    if (row[3] > 0) {
                        body.l(row[0]).str(FRIENDS[0]).i((int) row[2]).i((int) (System.currentTimeMillis() / 1000 + 86400)).item((int) row[1], 0, (int) row[3], 0);
                    }
                }
            } else if (opcode == 62) {
                // Kai's move, as a server relays another player's: id, x, y, state.
                otherX = otherX == OTHER_X ? OTHER_WALK_X : OTHER_X;
                body.i(OTHER_ID).s(otherX).s(START_Y).b(0);
                log("Kai walks to " + otherX);
            } else if (opcode == 52) {
                // askTradeRequest: the asking player's name.
                body.str(FRIENDS[0]);
            } else if (opcode == 109) {
                // StoryDialog: the text of the current quest's start (-1).
                body.b(-1);
            }
            send((byte) opcode, body);
        }

        /**
         * FilteredListScreen's rows of a tab (kind, name, level, value, status 6 or 7, detail):
         * the three players, in another order on each tab.
         */
        static Body ranks(Body body, int tab) throws IOException {
            String[] names = {PLAYER, FRIENDS[0], ENEMIES[0]};
            for (int i = 0; i < names.length; i++) {
                int n = (i + tab) % names.length;
                body.b(0).str(names[n]).s(10 - n * 2).l(100 - i * 10).b(n == 2 ? 7 : 6).str((100 - i * 10) + " points");
            }
            return body;
        }

        /** The event wheel's state, as WheelPanel.loadState reads it. */
        static Body wheelState() throws IOException {
            Body state = new Body().i(3600).b(3);             // play time, tickets
            for (int i = 0; i < 6; i++) {
                state.i(100 * (i + 1));                       // rewards B, A, C, D, E, F
            }
            // Packet2.readUnsignedShort reads one unsigned byte: reward code, tier, bonus level.
            state.l(-1).l(-1).i(1).bool(false).bool(false).i(0).b(0).bool(true);
            for (int i = 0; i < 5; i++) {
                state.l(-1);                                  // slot end times 1 to 4, time base
            }
            state.b(0).b(0).l(-1);                            // tier, bonus level, time limit
            state.s(PRIZES.length);                           // prizes: id, name, category, item, claimable
            for (int i = 0; i < PRIZES.length; i++) {
                state.s(i + 1).str(SHOP[PRIZES[i][0] - 1][0]).s(i).item(PRIZES[i][0], i, PRIZES[i][1], 0).bool(i == 0);
            }
            for (int i = 0; i < 8; i++) {
                state.l(-1);                                  // slot end times 5 to 12
            }
            state.i(0);                                       // total points
            for (int i = 0; i < 5; i++) {
                state.l(0);                                   // slot end times 13 to 16, 0
            }
            return state;
        }
    }
}
