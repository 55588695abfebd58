/*
 * Holds the play-screen state as one lazily created shared instance and connects it to the server
 * and the frame loop. Packet handlers read fields from a Packet2 in a fixed order and write them
 * into the local Player, into the itemSlots or equipSlots arrays, or into the first ShopScreen3 in
 * the inherited direction list. Send methods build a Packet2 from a type byte and a short payload.
 * Per-frame methods ease the camera towards the local player and scroll parallax layers. Attack
 * and input checks combine the tile set state, map id, statuses and player position. Handlers
 * catch their own exceptions, so a malformed packet can leave state half updated instead of
 * propagating.
 */
package unnamed;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.util.Vector;

public class GameWorld extends GameContext {
    /**
     * Set only by getInstance(); the constructor never assigns it, so a GameWorld built with new
     * is not the shared one that most methods reach.
     */
    public static GameWorld instance;
    public boolean settingEnabled;
    public Panel mainPanel;
    public boolean busy;
    public int tickCount;
    public Actor secondaryTarget;
    public Panel sidePanel;
    public int stepCount;
    public int modeValue;
    public Controller controller;
    public boolean paused;
    public long startTime;
    /**
     * Compared with fixed ids in updateSoftKeys and copied into Command.mapId when a creature kind
     * matches.
     */
    public short mapId;
    /**
     * Holds the last horizontal camera delta times four, as added to the lastCommand accumulator
     * in updateCamera.
     */
    public int pendingCount3;
    /**
     * Right edge used to clamp the camera; flags2 serves as the matching bottom edge.
     */
    public short mapWidth;
    /**
     * Sub-step remainder of the horizontal camera easing, always kept in 0..15 by the mask in
     * updateCamera.
     */
    public int lastCommand;
    public short flags2;
    public int lastTick;
    /**
     * Vertical counterpart of lastCommand, fed by lastTick.
     */
    public int commandStep;
    public long lastUpdateTime;
    /**
     * Frames of screen shake left; updateCamera lowers it by one each frame while it is positive.
     */
    public int effectDelay;
    public Actor currentTarget;
    public int selectedIndex;
    public boolean loaded;
    public Marker[] markers;
    public ProgressDialog2 activeSubscreen;
    public Hud hudState;
    public Vector entities = new Vector<>();
    public Vector spawnList;
    public Vector removedList;
    public Vector addedList;
    public Vector updateList;
    public short slotCount;
    public Panel[] panels;
    public Panel[] extraPanels;
    public int baseWidth;
    public int baseHeight;
    public Tracker tracker;
    public Vector trackedItems;
    public Box highlightBox;
    public Box defaultBox;
    public boolean closing;
    public int delayMillis;
    public int minX;
    public int columnCount;
    public String lastMessage;
    public boolean autoTargetEnabled;
    public long lastInputTime;
    public int selectedSpriteId;
    public Vector queuedActions;
    public int maxDistance;
    public String pendingName;
    public int pendingReplyId;
    public String chatPrefix;
    public Unlockable options;
    public int kills;
    public byte flagBits;
    public FocusRect walkTask;
    public int frameIndex;
    public BuildRequirement buildRequirement;
    public Vector cards;
    public Vector edges;
    public Vector effectList;
    public Vector behaviors;
    public Vector messageList;
    public Vector logList;
    public Vector messages;
    public Vector effectList2;
    public Vector itemsC;
    public Vector buffList;
    public Vector quests;
    public Vector pendingRemovals;
    public Vector pendingActions;
    public Vector actionQueue;
    public Vector deadPlayers;
    public Vector activePlayers;
    public Vector effectQueue;
    public Vector animations;
    public Vector pendingEffects;
    /**
     * Records filled by readShopSlots; it starts empty so length checks work before any packet
     * arrives.
     */
    public RecordData[] equipSlots;
    /**
     * Records filled by readNpcSlots, whose old length decides whether the shop page index is
     * replaced.
     */
    public RecordData[] itemSlots;
    public Vector chatLog;
    public long lastSyncTime;
    public long lastFrameMillis;
    public long lastUpdateMillis;

    /**
     * Every list starts empty and both slot arrays start at length zero, so packet handlers and
     * loops can run before any data arrives.
     */
    public GameWorld() {
        new Vector<>();
        spawnList = new Vector<>();
        removedList = new Vector<>();
        addedList = new Vector<>();
        updateList = new Vector<>();
        slotCount = 4;
        panels = new Panel[4];
        extraPanels = new Panel[3];
        baseWidth = 33;
        baseHeight = 40;
        tracker = new Tracker();
        trackedItems = new Vector<>();
        int i = 0;
        highlightBox = new Box(208, 0, 0, -1);
        defaultBox = new Box(0, 0, 0, -1);
        closing = false;
        delayMillis = 1000;
        minX = Integer.MIN_VALUE;
        columnCount = 0;
        lastMessage = "";
        autoTargetEnabled = true;
        lastInputTime = 0L;
        selectedSpriteId = -1;
        queuedActions = new Vector<>();
        maxDistance = 0;
        pendingName = "";
        pendingReplyId = -1;
        chatPrefix = "";
        options = new Unlockable();
        kills = 50;
        new Vector<>();
        flagBits = 17;
        walkTask = null;
        frameIndex = 0;
        buildRequirement = new BuildRequirement();
        cards = new Vector<>();
        edges = new Vector<>();
        effectList = new Vector<>();
        behaviors = new Vector<>();
        messageList = new Vector<>();
        messageList = new Vector<>();
        logList = new Vector<>();
        messages = new Vector<>();
        effectList2 = new Vector<>();
        itemsC = new Vector<>();
        buffList = new Vector<>();
        quests = new Vector<>();
        new Vector<>();
        pendingRemovals = new Vector<>();
        pendingActions = new Vector<>();
        actionQueue = new Vector<>();
        deadPlayers = new Vector<>();
        activePlayers = new Vector<>();
        effectQueue = new Vector<>();
        animations = new Vector<>();
        pendingEffects = new Vector<>();
        equipSlots = new RecordData[0];
        itemSlots = new RecordData[0];
        // The loop below copies these 29 values into chatLog in array order.
        int[] iArr = {223, 177, 189, 276, 156, 157, 158, 166, 168, 185, 186, 162, 169, 170, 301, 159, 281, 182, 183, 184,
                300, 161, 277, 285, 265, 274, 267, 266, 307};
        chatLog = new Vector<>();
        // Reuses i, declared as 0 earlier in the constructor; the bound of 29 matches the array
        // length exactly.
        for (; i < 29; i++) {
            chatLog.add(Integer.valueOf(iArr[i]));
        }
        // One clock read is shared so the three timestamps start equal and their first differences
        // begin at zero.
        long currentTimeMillis = System.currentTimeMillis();
        this.lastSyncTime = currentTimeMillis;
        this.lastFrameMillis = currentTimeMillis;
        this.lastUpdateMillis = currentTimeMillis;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GameWorld getInstance() {
        if (instance == null) {
            instance = new GameWorld();
        }
        return instance;
    }

    /**
     * Walks the local player one step towards a point two units above currentTarget. When no path
     * exists, or the path holds only one node, the route goes straight to the target. Otherwise
     * the route goes to path.get(1), the first node after the start. The player always turns to
     * face the target first. currentTarget must be non-null.
     */
    public final void focusOnTarget() {
        Point target = this.currentTarget;
        Vector path = Inventory.findPath(Player.getLocal(), Point.of(target.x, target.y - 2), true);
        if (path == null || path.size() <= 1) {
            Player.getLocal().faceTowards(this.currentTarget);
            Point point = this.currentTarget;
            Player.getLocal().route = new PathNode2(point.x, point.y, Player.getLocal().speed);
            return;
        }
        Point point2 = (Point) path.get(1);
        Player.getLocal().faceTowards(this.currentTarget);
        Player.getLocal().route = new PathNode2(point2.x, point2.y, Player.getLocal().speed);
    }

    /**
     * Reads one int and applies it to the local player, then asks the first ShopScreen3 in
     * direction to reopen and refresh. Any exception is dropped without a report.
     */
    public void handleTeleport(Packet2 packet2) {
        try {
            Player player = Player.getLocal();
            player.applyAmount(packet2.readIntValue(), false, true);
            for (int i = 0; i < direction.size(); i++) {
                if (direction.get(i) instanceof ShopScreen3) {
                    ShopScreen3 shopScreen3 = (ShopScreen3) direction.get(i);
                    shopScreen3.requestOpenShop();
                    shopScreen3.requestRefresh();
                    return;
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Builds a Command from the id. If its targetKind is non-negative, it gets the current mapId
     * when any Creature in behaviors has that kind; if mapId is still negative after that, a spell
     * is chosen for it. The command becomes activeMenu in every case, including when targetKind is
     * negative.
     */
    public void setTargetById(int i) {
        Command command = new Command(i, -1, -1, -1, 0, 0);
        if (command.targetKind >= 0) {
            for (int i2 = 0; i2 < getInstance().behaviors.size(); i2++) {
                if (((Creature) getInstance().behaviors.elementAt(i2)).kind == command.targetKind) {
                    command.mapId = getInstance().mapId;
                    break;
                }
            }
            if (command.mapId < 0) {
                getInstance().chooseSpell(command);
            }
        }
        getInstance().activeMenu = command;
    }

    /**
     * Reads a count, then that many items. A quantity of 0 clears the bag slot the item names, and
     * any other quantity stores the item there. A slot outside bagItems throws and is reported,
     * and items read before it stay applied.
     */
    public void readItemSlots2(Packet2 packet2) {
        try {
            short count = packet2.readShort();
            for (int i = 0; i < count; i++) {
                Item item = new Item();
                item.read(packet2);
                if (item.quantity == 0L) {
                    Player.getLocal().bagItems[item.slot] = null;
                } else {
                    Player.getLocal().bagItems[item.slot] = item;
                }
            }
        } catch (Exception unused) {
            Util.reportError();
        }
    }

    /**
     * The packet order is page, record count, then for each record a long timestamp, a name
     * string, two ints and an item. Reading it in any other order shifts every later field.
     */
    public void readNpcSlots(Packet2 packet2) {
        try {
            // The old length is kept so the page decision below can compare it with the new
            // length.
            int length = getInstance().itemSlots.length;
            short page = packet2.readShort();
            getInstance().itemSlots = new RecordData[packet2.readShort()];
            for (int i = 0; i < getInstance().itemSlots.length; i++) {
                getInstance().itemSlots[i] = new RecordData();
                getInstance().itemSlots[i].timestamp = packet2.readLong();
                getInstance().itemSlots[i].name = packet2.readString();
                getInstance().itemSlots[i].count = packet2.readIntValue();
                getInstance().itemSlots[i].size = packet2.readIntValue();
                getInstance().itemSlots[i].item = new Item();
                getInstance().itemSlots[i].item.read(packet2);
            }
            for (int i2 = 0; i2 < direction.size(); i2++) {
                if (direction.get(i2) instanceof ShopScreen3) {
                    ShopScreen3 shopScreen3 = (ShopScreen3) direction.get(i2);
                    // The page is left alone only when the array is empty both before and after.
                    // With an old length of 5 and a new length of 0 it is still replaced, because
                    // the lengths differ.
                    if (getInstance().itemSlots.length > 0 || length != getInstance().itemSlots.length) {
                        shopScreen3.pageIndex = page;
                    }
                    shopScreen3.initItemButtons();
                    return;
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Packet type 8 carrying only the animation id as a short.
     */
    public final void sendItemUse(Animation2 animation2) {
        try {
            Packet2 packet2 = new Packet2((byte) 8);
            packet2.writeShort(animation2.id);
            packet2.sendIfConnected();
        } catch (Exception unused) {
            Util.reportError();
        }
    }

    /**
     * Copies the current mapId into the command when any Creature in behaviors has the same kind.
     * Otherwise mapId is left as it was.
     */
    public void assignMapEntry(Command command) {
        for (int i = 0; i < getInstance().behaviors.size(); i++) {
            if (((Creature) getInstance().behaviors.elementAt(i)).kind == command.targetKind) {
                command.mapId = getInstance().mapId;
                break;
            }
        }
    }

    /**
     * Same record layout as readNpcSlots except that no name is read from the packet; every record
     * takes the local player's name. The craft buttons of the first ShopScreen3 are rebuilt
     * afterwards.
     */
    public void readShopSlots(Packet2 packet2) {
        try {
            getInstance().equipSlots = new RecordData[packet2.readShort()];
            for (int i = 0; i < getInstance().equipSlots.length; i++) {
                getInstance().equipSlots[i] = new RecordData();
                getInstance().equipSlots[i].timestamp = packet2.readLong();
                getInstance().equipSlots[i].name = Player.getLocal().playerName;
                getInstance().equipSlots[i].count = packet2.readIntValue();
                getInstance().equipSlots[i].size = packet2.readIntValue();
                getInstance().equipSlots[i].item = new Item();
                getInstance().equipSlots[i].item.read(packet2);
            }
            for (int i2 = 0; i2 < direction.size(); i2++) {
                if (direction.get(i2) instanceof ShopScreen3) {
                    ((ShopScreen3) direction.get(i2)).initCraftButtons();
                    return;
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Reads a player id and an item. The item goes into equipment index 14 only when its
     * templateId is non-negative, so a negative template leaves the slot untouched.
     */
    public void readPlayerEquip(Packet2 packet2) {
        try {
            Player player = findPlayer(packet2.readIntValue());
            Item item = new Item();
            item.read(packet2);
            if (item.templateId >= 0) {
                player.equipment[14] = item;
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Sends request -115 on every platform except two cases: desktop, or iOS with externalPayment
     * set. In those two cases it opens the payment page in the system browser instead.
     */
    public void openStoreLink() {
        try {
            if (Gdx.app.getType() != Application.ApplicationType.Desktop
                    && (!Game.get().externalPayment || Gdx.app.getType() != Application.ApplicationType.iOS)) {
                Packet2.createRequest((byte) -115).sendIfConnected();
            } else {
                Gdx.net.openURI("https://topup.example/pay");
            }
        } catch (Exception unused) {
            Util.reportError();
        }
    }

    /**
     * startTime records the moment just before the request goes out.
     */
    public void sendPing() {
        this.startTime = Util.now();
        new Packet2((byte) -38).sendIfConnected();
    }

    /**
     * The packet carries a player id only when no player is passed in, so callers decide the
     * layout. An unknown id returns quietly before any MP value is read.
     */
    public void readPlayerState(Packet2 packet2, Player player) {
        try {
            if (player == null) {
                player = getInstance().findPlayerById(packet2.readIntValue());
            }
            if (player == null) {
                return;
            }
            player.currentMp = packet2.readIntValue();
        } catch (Exception unused) {
            Util.reportError();
        }
    }

    /**
     * Reads maxMp before currentMp; the id is present in the packet only when player is null.
     */
    public void readPlayerStats(Packet2 packet2, Player player) {
        try {
            if (player == null) {
                player = getInstance().findPlayerById(packet2.readIntValue());
            }
            player.maxMp = packet2.readIntValue();
            player.currentMp = packet2.readIntValue();
        } catch (Exception unused) {
            Util.reportError();
        }
    }

    /**
     * Packet type 116 carrying only the item's slot as a short.
     */
    public void sendItemRemove(Item item) {
        try {
            Packet2 packet2 = new Packet2((byte) 116);
            packet2.writeShort(item.slot);
            packet2.sendIfConnected();
        } catch (Exception unused) {
            Util.reportError();
        }
    }

    /**
     * Walks direction from the end so that removing an entry never shifts an index still to be
     * visited. Dialog screens are closed rather than removed here, and GameContext entries, this
     * world included, are kept.
     */
    public void pruneObjects() {
        try {
            for (int size = direction.size() - 1; size >= 0; size--) {
                if (direction.get(size) instanceof DialogScreen) {
                    ((DialogScreen) direction.get(size)).close();
                } else if (!(direction.get(size) instanceof GameContext)) {
                    direction.remove(size);
                }
            }
        } catch (Exception unused) {
            Util.reportError();
        }
    }

    public void setPaused(boolean z) {
        this.paused = z;
    }

    /**
     * Reads a player id followed by a team byte.
     */
    public void readPlayerCollision(Packet2 packet2) {
        try {
            findPlayer(packet2.readIntValue()).team = packet2.readByte();
        } catch (Exception unused) {
            Util.reportError();
        }
    }

    /**
     * Returns false when either side has status 46. Status 66 blocks only outside supported modes:
     * on the local player always, on the target only when its team is 0. A target in actionState
     * 4, 5 or 6 can't be attacked. A friendly target, or the local player's bossId, can.
     */
    public boolean canAttack(Player player) {
        boolean supportedMode = isSupportedMode();
        for (int i = 0; i < Player.getLocal().statuses.size(); i++) {
            int effectId = ((StatusEffect) Player.getLocal().statuses.elementAt(i)).effectId;
            if (effectId == 46 || !supportedMode && effectId == 66) {
                return false;
            }
        }
        for (int i = 0; i < player.statuses.size(); i++) {
            int effectId = ((StatusEffect) player.statuses.elementAt(i)).effectId;
            if (effectId == 46 || !supportedMode && effectId == 66 && player.team == 0) {
                return false;
            }
        }
        byte actionState = player.actionState;
        if (actionState != 4 && actionState != 6 && actionState != 5) {
            if (!player.friendly && Player.getLocal().bossId != player.id) {
                // A hostile target qualifies only when both sides are on team 2, or either side is
                // on team 3, and the target's name is not in buildRequirement.
                if (player.team == 2 && Player.getLocal().team == 2 || player.team == 3 || Player.getLocal().team == 3) {
                    BuildRequirement requirement = this.buildRequirement;
                    if (requirement == null || !requirement.contains(player.playerName)) {
                        if (getInstance().getTileSet().state == 6 || getInstance().getTileSet().state == 7
                                || getInstance().getTileSet().state == 10) {
                            return true;
                        }
                        if (player.tag == null || Player.getLocal().tag == null
                                || !player.tag.name.equals(Player.getLocal().tag.name)) {
                            // Tile set states 6, 7 and 10 allow the attack outright, and a shared
                            // tag name forbids it. Otherwise both levels must be at least 15, the
                            // level gap at most 10 and both elements non-zero. Levels 20 and 31
                            // fail here because the gap is 11.
                            return Util.abs(Player.getLocal().getLevel() - player.getLevel()) <= 10
                                    && Player.getLocal().element != 0 && player.element != 0
                                    && Player.getLocal().getLevel() >= 15 && player.getLevel() >= 15;
                        }
                    }
                }
                return false;
            }
            return true;
        }
        return false;
    }

    public final void clearTarget() {
        this.currentTarget = null;
    }

    /**
     * Looks up the slot by a short id and forces moveSpeed to at least 1. It then sets state 2 and
     * reads a target x and y. The target moves to the nearest walkable point when one is found and
     * stays as read otherwise.
     */
    public void readSkillInfo(Packet2 packet2) {
        try {
            Animation2 animation = findSlotById(packet2.readShort());
            int speed = animation.moveSpeed;
            if (speed <= 0) {
                animation.moveSpeed = 1;
            } else {
                animation.moveSpeed = speed;
            }
            animation.state = (byte) 2;
            animation.targetX = packet2.readShort();
            short tileY = animation.targetY = packet2.readShort();
            Point snapped = Player.nearestWalkable(animation.targetX, tileY);
            if (snapped != null) {
                animation.targetX = snapped.x;
                animation.targetY = snapped.y;
            }
        } catch (Exception unused) {
            Util.reportError();
        }
    }

    /**
     * Uses the same point two units above the target as focusOnTarget. It is false outside
     * supported modes, for null, and for any Player, and true only when a connection from the
     * local player exists.
     */
    public boolean isFreeTile(Point point) {
        if (!getInstance().isSupportedMode()) {
            return false;
        }
        if (point == null) {
            return false;
        }
        if (point instanceof Player) {
            return false;
        }
        Point point2 = new Point();
        point2.set(point.x, point.y - 2);
        return findConnection(Player.getLocal(), point2) != null;
    }

    /**
     * Creates the progress dialog only once, so repeated calls reuse the first one, then shows the
     * shared instance as the screen.
     */
    public void initGame() {
        Player.getLocal().decoy = null;
        GameContext.loadQueue.addAll(ImageRenderer.loadAll());
        this.startTime = Util.now();
        if (this.activeSubscreen == null) {
            this.activeSubscreen = new ProgressDialog2(this);
        }
        Game.get().setScreen(getInstance());
    }

    /**
     * Resets the HUD each call, so hudState must already be set.
     */
    @Override
    public void update3() {
        InputState state = this.inputState;
        Point hoverTarget = state.hoverTarget;
        short hoverX = hoverTarget.x;
        Point dragTarget = state.dragTarget;
        short dragX = dragTarget.x;
        short hoverY = hoverTarget.y;
        short dragY = dragTarget.y;
        this.hudState.resetState();
    }

    /**
     * The view is centred on the local player and raised by half the player's height. It is shaken
     * while effectDelay runs, clamped to the map, eased towards, and used to place the parallax
     * layers.
     */
    @Override
    public void updateCamera() {
        try {
            int left = Player.getLocal().x - (Game.get().viewWidth / 2);
            int top = (Player.getLocal().y - (Game.get().viewHeight / 2)) - (Player.getLocal().height / 2);
            int right = Player.getLocal().x + (Game.get().viewWidth / 2);
            int bottom = (Player.getLocal().y + (Game.get().viewHeight / 2)) - (Player.getLocal().height / 2);
            // screen shake while the effect delay runs down
            if (this.effectDelay > 0) {
                // With effectDelay 5, the value drops to 4 and each edge moves by randomOffset(2);
                // the shake fades as the counter falls.
                int remaining = this.effectDelay - 1;
                this.effectDelay = remaining;
                left -= Util.randomOffset(remaining / 2);
                top -= Util.randomOffset(this.effectDelay / 2);
                right += Util.randomOffset(this.effectDelay / 2);
                bottom += Util.randomOffset(this.effectDelay / 2);
            }
            if (left < 0) {
                right = Game.get().viewWidth;
                left = 0;
            }
            if (top < 0) {
                bottom = Game.get().viewHeight;
                top = 0;
            }
            // Only left is corrected at the far edge; right is not read again after this, so the
            // missing update has no effect. The short cast wraps if the difference leaves the
            // short range.
            if (right > this.mapWidth) {
                left = (short) (this.mapWidth - Game.get().viewWidth);
            }
            if (bottom > this.flags2) {
                top = (short) (this.flags2 - Game.get().viewHeight);
            }
            // ease the camera towards the target in 1/16 steps
            if (Game.get().cameraX != left) {
                // Each frame adds four times the gap to the accumulator and moves by
                // accumulator>>4, about a quarter of the gap. A gap of 40 moves 10 at once. A gap
                // of 3 moves 0 and keeps 12, then 1 next frame with 8 kept. For a gap of -3, the
                // arithmetic shift gives -1 and the mask keeps 4, so leftovers are always 0..15.
                int deltaX = left - Game.get().cameraX;
                this.pendingCount3 = deltaX << 2;
                this.lastCommand += this.pendingCount3;
                Game.get().cameraX += this.lastCommand >> 4;
                this.lastCommand &= 15;
            }
            if (Game.get().cameraY != top) {
                int deltaY = top - Game.get().cameraY;
                this.lastTick = deltaY << 2;
                this.commandStep += this.lastTick;
                Game.get().cameraY += this.commandStep >> 4;
                this.commandStep &= 15;
            }
            // Right and bottom are derived from the eased position, not from the clamped target.
            Game.get().cameraRight = Game.get().cameraX + Game.get().viewWidth;
            Game.get().cameraBottom = Game.get().cameraY + Game.get().viewHeight;
            // parallax layers scroll at their own rates
            for (int index = 0; index < this.entities.size(); index++) {
                // Every entity must be an Item2 or the cast throws and ends the whole update in
                // the catch.
                Item2 item2 = (Item2) this.entities.get(index);
                int base;
                int offset;
                if (item2.getDefinition().layer == 7) {
                    base = item2.spriteWidth;
                    // Layers 7 to 10 follow the camera at ratios 20/23, 10/13, 20/22 and 10/12.
                    // With cameraX 230, layer 7 sits 200 past its spriteWidth.
                    offset = (Game.get().cameraX * 20) / 23;
                } else if (item2.getDefinition().layer == 8) {
                    base = item2.spriteWidth;
                    offset = (Game.get().cameraX * 10) / 13;
                } else if (item2.getDefinition().layer == 9) {
                    base = item2.spriteWidth;
                    offset = (Game.get().cameraX * 20) / 22;
                } else if (item2.getDefinition().layer == 10) {
                    base = item2.spriteWidth;
                    offset = (Game.get().cameraX * 10) / 12;
                } else {
                    continue;
                }
                item2.drawX = (short) (base + offset);
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Starts a new FrameAdvancer thread on each call unless Unlockable.isAvailable() is true, in
     * which case nothing starts.
     */
    public void startBackgroundTask() {
        if (Unlockable.isAvailable()) {
            return;
        }
        new Thread(new FrameAdvancer(this)).start();
    }

    /**
     * Lists the tile set states counted as supported; any exception while reading the state counts
     * as unsupported.
     */
    public boolean isSupportedMode() {
        try {
            return getTileSet().state == 4 || getTileSet().state == 14 || getTileSet().state == 15 || getTileSet().state == 5 || getTileSet().state == 7 || getTileSet().state == 8 || getTileSet().state == 6 || getTileSet().state == 9 || getTileSet().state == 10 || getTileSet().state == 12 || getTileSet().state == 13 || getTileSet().state == 16 || getTileSet().state == 17 || getTileSet().state == 18;
        } catch (Exception unused) {
        }
        return false;
    }

    /**
     * Passes the map id to Input first, then enables or disables it from the player position on
     * maps 61, 68, 83, 85 and 86. Maps 59, 60, 62, 69, 75 and 87 fall through to the buffList
     * scan. Every other map returns and leaves the enable state as it was.
     */
    public final void updateSoftKeys() {
        Input.get().setMap(this.mapId);
        short s = this.mapId;
        if (s == 61) {
            if (Player.getLocal().x >= 700) {
                Input.get().enable();
                return;
            } else {
                Input.get().disable();
                return;
            }
        }
        // The opposite sense to map 61: input is on at x up to 600 and off beyond.
        if (s == 68) {
            if (Player.getLocal().x > 600) {
                Input.get().disable();
            } else {
                Input.get().enable();
            }
            return;
        }
        if (s == 83) {
            // Both bounds are inclusive, so x values of 330 and 990 enable input.
            if (330 <= Player.getLocal().x && Player.getLocal().x <= 990) {
                Input.get().enable();
                return;
            } else {
                Input.get().disable();
                return;
            }
        }
        switch (s) {
            case 59:
            case 60:
            case 62:
            case 69:
            case 75:
            case 87:
                break;
            case 85:
                if (Player.getLocal().y >= 550) {
                    Input.get().enable();
                    return;
                } else {
                    Input.get().disable();
                    return;
                }
            case 86:
                // All three conditions must hold: x from 1000 to 1620 inclusive and y of at least
                // 140.
                if (Player.getLocal().x >= 1000 && Player.getLocal().x <= 1620 && Player.getLocal().y >= 140) {
                    Input.get().enable();
                    return;
                } else {
                    Input.get().disable();
                    return;
                }
            default:
                return;
        }
        // Input is enabled when any Animation2 in buffList has one of the listed templates, or any
        // Item2 has 216, 217 or 210. The scan stops at the first match.
        boolean z = false;
        for (int i = 0; i < buffList.size(); i++) {
            if (buffList.get(i) instanceof Animation2) {
                short s2 = ((Animation2) buffList.get(i)).templateId;
                if (s2 == 157 || s2 == 173 || s2 == 154 || s2 == 158 || s2 == 184) {
                    z = true;
                    break;
                }
            } else if (buffList.get(i) instanceof Item2) {
                short s3 = ((Item2) buffList.get(i)).templateId;
                if (s3 == 216 || s3 == 217 || s3 == 210) {
                    z = true;
                    break;
                }
            }
        }
        if (z) {
            Input.get().enable();
        } else {
            Input.get().disable();
        }
    }
}
