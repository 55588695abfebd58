/*
 * Reads server packets and applies them to shared client state: the `Player.getInstance()`
 * singleton's stats, inventory and equipment slots, the world's entity vectors, and whichever
 * `Scene` is shown in `frame`. Small sender methods build a `Packet2` with a fixed command byte,
 * write one byte or string and call `sendIfConnected`. Every handler reads its fields in the exact
 * order the packet carries them, so skipping or reordering a read shifts every value after it.
 * Besides packets, the class trims the sprite and icon caches, rebuilds the HUD panels on reset,
 * and lists the touch regions of the world screen.
 *
 * Builds and drives the in-game world screen: it loads a map snapshot from a server packet, turns
 * taps and menu picks into selections, movement or outgoing packets, and keeps inventory tallies
 * and HUD layout current. loadWorldState refills the drop, city, animation, creature and portal
 * lists and clears requestedMobs, so requestPickup evaluates each drop at most once per map load.
 * onInput and the tap hit-test share the selection state in actor, actionTarget, autoTargetEnabled
 * and autoContinue, which processDestination then acts on. mapId, set on load, switches
 * map-specific rules in targeting and tallying, and creature ids double as indexes for later name
 * updates.
 *
 * A game-screen context that turns server packets into item lists and opens or refreshes the
 * matching grid screens. It also tracks quest progress, uses that progress to place a hint arrow,
 * folds map notices into the chat box, and paints framed panels into a Pixmap. The packet readers
 * clear and refill unitList before touching any screen, so a screen refreshed afterwards sees only
 * the latest packet. readStateUpdate writes rankIndex and pendingIndex, and updateHintOverlay
 * reads them to pick where the hint arrow goes, so it reflects the last state packet received.
 *
 * Applies incoming server packets to the current player's state and to whichever screen is open in
 * `frame`. It covers effect slots, backpack and equipment arrays, friend, enemy and rank lists,
 * trade windows and status counts. Each `read*` method parses its fields in wire order, writes
 * them into `Player.current()` or into fields of this class, then refreshes the open screen only
 * if it has the expected type. Most readers swallow exceptions; some log them through
 * `Util.logError`. `rebuildPathEdges` turns shape outlines into merged paths in `edges` and flat
 * segments in `effectList`, and two senders emit chat and single-byte packets.
 *
 * Handles the main game screen: it turns each frame's input into actions for the local player, and
 * it applies server packets to the local player's inventory, equipment, gold and chat, or opens
 * the window a packet asks for. update2 reads the inputState arrays once per frame, starts player
 * actions in a fixed priority order, then updates the camera and screen around cursorRect. Each
 * on* handler reads its fields from a Packet2 in a fixed order, writes into
 * Player.getLocalPlayer() arrays, and then refreshes currentScreen when it is a matching screen
 * type. The send* methods build a Packet2 from an opcode byte and their payload, then call
 * sendIfConnected. Most handlers catch every exception, so a packet that fails halfway leaves any
 * changes already made in place.
 *
 * Applies server packets to the Player singleton's inventory, equipment and slot arrays, and to
 * whichever screen is open. It also uses recovery items automatically and picks attack targets.
 * Packet readers take fields in a fixed order and then refresh the current screen, which they
 * detect with instanceof checks. Most readers swallow exceptions; some call Util.reportError. The
 * two auto-use methods each keep their own cooldown counter, set to 50 after an item is sent.
 * findNextTarget stores its choice in currentTarget, which handleTargetSelection reads to decide
 * whether a chosen action can go ahead.
 *
 * Handles the main game-world screen: it rebuilds inventory, partner links and confirm prompts
 * from server packets, turns joystick release angles into player moves, searches chains of points
 * for the shortest route, and dispatches numeric menu commands. Most handlers read or change the
 * shared Player.getInstance() singleton and then ask the delegate to refresh. Packet handlers read
 * fields in a fixed order and log any exception through Utils.logError instead of passing it on.
 * The static matchIndex links findPath to linkChain, so each call must run to its end before the
 * next one starts.
 *
 * Game-world context that applies server packets to players, friend and enemy lists, mail entries
 * and shortcut timers, and that builds the in-game HUD. Each packet handler reads its fields from
 * a Packet2 in a fixed order, updates the matching objects, then refreshes whichever screen shows
 * them; every handler catches its own exceptions, so a bad packet is only logged or dropped.
 * rebuildLayout clears the item panels and recreates every button, calling buildShortcutBar
 * partway through, which reads hudState and so needs rebuildLayout to have created it first.
 * cycleTarget and updateTarget share currentTarget, collidableList and needsRedraw: the first
 * steps through depth-sorted actors, the second drops a target that no longer qualifies.
 *
 * Client-side world controller that turns server packets into changes on the shared Player
 * singleton (inventory, gear, extraGear, bag, gold and coins) and then refreshes whichever screen
 * is held in frame. Outgoing actions build a Packet2 and hand it to sendIfConnected.
 * processDestination steers the player toward currentTarget once per call and chooses skill use,
 * interaction or further approach. moveTo resets targeting and mode flags after a reposition. Most
 * handlers catch every exception, either reporting it through Util.reportError or dropping it
 * silently, so a malformed packet leaves earlier changes in place and the rest of its bytes
 * unread.
 *
 * Holds the play-screen state as one lazily created shared instance and connects it to the server
 * and the frame loop. Packet handlers read fields from a Packet2 in a fixed order and write them
 * into the local Player, into the itemSlots or equipSlots arrays, or into the first ShopScreen3 in
 * the inherited direction list. Send methods build a Packet2 from a type byte and a short payload.
 * Per-frame methods ease the camera towards the local player and scroll parallax layers. Attack
 * and input checks combine the tile set state, map id, statuses and player position. Handlers
 * catch their own exceptions, so a malformed packet can leave state half updated instead of
 * propagating.
 *
 * Drives the in-world screen and handles a handful of world packets and player actions. Each
 * render pass advances the game manager, counts down to leaving the world, frees or refreshes
 * cached images, and then draws one of three things: a progress dialog, a loading image, or the
 * world with its HUD and panels. The fixed HUD artwork is drawn once into the off-screen hudImage
 * and reused every frame, and the EXP bar fill is painted over it each time. The other methods
 * keep the cities, presences, particles and alert dialog in step with incoming packets, and build
 * the action menu shown for another player.
 *
 * Turns server packets about other players into local world state: skill casts, buffs, duels,
 * animations, effects, server menus and a timer message, plus one outgoing interaction packet and
 * an inventory compaction helper. Each handler reads packet fields in a fixed order, finds the
 * player by id with findPlayer and, in most handlers, returns early when none is found. Effects
 * are applied only to players whose layer differs from the local player's layer. Exceptions go to
 * Util.logError, except in compactItems, which ignores them.
 *
 * Advances the game world by one frame and rebuilds the list of things to draw. update() first
 * handles session upkeep: idle mode, a periodic server packet, a loading subscreen and timed
 * auto-exit on desktop. It then resolves the pending navigation command, which walks the local
 * player to an NPC, an object or another map. Next it updates every entity group (units, items,
 * players, animations, falling objects, creatures, mobs, shots, effects and track segments).
 * Visible entities go into buffList, which is cleared at the start of the frame and sorted by Y
 * near the end; collidableList is rebuilt the same way. Prompts, countdowns, the current target
 * and soft keys are updated last.
 *
 * Handles server packets and local game events for the world view. It updates the shared Player
 * and Game singletons, keeps the world lists (cards, animations2, effectQueue, buffList) current,
 * and opens screens through pushScreen on the inherited screens stack. Packet handlers read fields
 * in a fixed order, and each read advances the packet, so they must consume exactly the layout the
 * sender wrote. Most handlers catch every exception and either call Util.reportError or ignore it,
 * so a short or malformed packet stops a handler partway and keeps whatever it had already
 * applied. loadSpriteSheet fills frames and then animations with collision polygons from a
 * DataReader, and buildMenuItems turns scripted text into StoryPage lists.
 *
 * GameWorld holds the state of the current map and builds it from a cached binary stream.
 * loadLevel reads the stream in a fixed order: sprite sheet, width, flags2, collision regions,
 * open and closed paths, skipped entries, then grouped item records. After that it resets
 * animations and creatures and fills effects3 and effects2 with sprite arrays chosen by tile-set
 * flags and map id. Scene.paused is set at the start of loading and is cleared only when the whole
 * try block succeeds. The other methods apply packet data, such as effects and item moves, and
 * query players and equipped items.
 *
 * Client-side game state whose methods mostly handle packets: each reads fields from a Packet2 in
 * a fixed order and updates creatures, slots (Animation2 objects kept in slots), players in
 * activePlayers or the local player's inventory. Lookups such as findSlotById, findPlayerById and
 * findWindowById scan these Vectors one by one and return the first match or null. Quest guidance
 * runs as a chain: getCurrentWindow picks a quest by rankIndex, getCurrentItem picks a step by
 * pendingIndex, and applyPendingActions uses both to put marker effects on creatures. Almost every
 * handler catches its own exceptions, so a short or malformed packet stops the handler part-way
 * and keeps whatever it had already changed.
 *
 * Main game world: entities on the current map, the HUD layout,
 * input dispatch and the handling of world packets from the server.
 *
 * Main gameplay screen. Handles server packets for items, panels and
 * dialogs, and picks targets and potions automatically.
 *
 * Game world screen: handles movement input, menu commands and several server packets.
 *
 * Holds the per-frame world state; update() reads and rewrites most of these fields once per
 * frame.
 */
package unnamed;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Pixmap;
import com.weltarex.model.Caption;
import com.welverex.ninjavillage.AndroidLauncher;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class GameWorld extends GameContext {

  public static boolean initialized;
  public static boolean reconnecting;
  public static String message = "";
  public static String statusText = "";
  public static int selectedServer;
  public static int loginState;
  public static boolean autoLogin;
  public static Hashtable settingsTable;
  public static PixmapTexture cursorImage;
  public static PixmapTexture shadowImage;
  public boolean autoAttack;
  public Button chatButton;
  public boolean autoPickup;
  public Button mapButton;
  public boolean showNames;
  public Button closeButton;
  public Button bagButton;
  public boolean cacheInitialized;
  public Button skillButton;
  public boolean showHelp;
  public SpriteLayer[] tileLayers;
  public Button questButton;
  public long lastRefreshTime;
  public Item2[] mapObjects;
  public Button friendButton;
  public MapData mapInfo;
  public Button guildButton;
  public int viewWidth;
  public boolean mapLoaded;
  public Button shopButton;
  public int viewHeight;
  public Button settingsButton;
  public Actor hoverEntity;
  public Button eventButton;
  public int noticeOffset;
  public int mapHeight;
  public long lastAttackTime;
  public int noticeSpeed;
  public FocusRect focusRect;
  public QuestLog questTracker;
  public TitledBox eventBanner;
  public long noticeTime;
  public boolean showMiniMap;
  public int attackRange;
  public long sessionStart;
  public boolean showChat;
  public int targetX;
  public boolean showQuest;
  public int targetY;
  public int noticeIndex;
  public boolean showEvents;
  public int pathIndex;
  public boolean noticeVisible;
  public int zoneType;
  public boolean showEffects;
  public int pathLength;
  public boolean teleporting;
  public int channel;
  public boolean showShadows;
  public int scrollX;
  public byte weather;
  public short spawnX;
  public int shakeX;
  public int scrollY;
  public byte weatherLevel;
  public short spawnY;
  public int shakeY;
  public short cameraX;
  public int shakeTime;
  public int dayTime;
  public short cameraY;
  public int fadeAlpha;
  public boolean dragging;
  public Button backButton;
  public boolean pinching;
  public PopupMenu notification;
  public boolean longPress;
  public boolean notifying;
  public int touchX;
  public boolean touchMoved;
  public int touchY;
  public long touchTime;
  public short selectedSkill;
  public int comboCount;
  public short selectedItem;
  public Button confirmButton;
  public int targetId;
  public int moveStep;
  public boolean autoMove;
  public int moveDirection;
  public boolean autoFight;
  public Gate nearestPortal;
  public boolean autoHeal;
  public byte fightMode;
  public ActionMenu actionMenu;
  public ItemPanel weaponButton;
  public int healThreshold;
  public Creature[] questNpcs;
  public int manaThreshold;
  public ItemPanel hideButton;
  public int pickupRange;
  public Animation2 pet;
  public byte chatFilter;
  public Effect levelUpAnimation;
  public byte tradeState;
  public ItemPanel weaponBar;
  public Effect clickAnimation;
  public byte duelState;
  public Effect deathAnimation;
  public int duelTimer;
  public int joystickId;
  public Effect reviveAnimation;
  public int tradeTimer;
  public Scrollbar scrollBar;
  public Effect warpAnimation;
  public Effect weatherEffect;
  public Button acceptButton;
  /**
   * Separate message vectors start out empty rather than null, so code can append to them before
   * any map loads.
   */
  public Vector chatLines = new Vector<>();
  public Vector systemLines = new Vector<>();
  public Vector worldLines = new Vector<>();
  public Vector privateLines = new Vector<>();
  public Vector pathNodes;
  public Vector visibleTiles;
  public Vector animatedTiles;
  public Vector shadowTiles;
  public Button[] shortcutButtons;
  public int shortcutPage;
  public BuildRequirement guild;
  public Vector guildMembers;
  public RecordData tradeOffer;
  public RecordData peerOffer;
  public boolean tradeLocked;
  /**
   * Set to 1000 by `handlePlayerRelease` whenever any player is released.
   */
  public int releaseDelay;
  public int noticeX;
  public int noticeY;
  public String pendingChat;
  public boolean chatOpen;
  public long lastChatTime;
  public int chatScroll;
  /**
   * Images queued here are released and removed by `trimImageCaches` on its next call.
   */
  public Vector pendingReleases;
  public int partyId;
  public String partyName;
  public int partyLeaderId;
  public BuildRequirement team;
  public int teamSize;
  public byte teamMode;
  public Effect clickEffect;
  public int effectFrame;
  public com.badlogic.gdx.graphics.OrthographicCamera camera;
  public Vector players;
  /**
   * `cards` holds `Mob` objects that `readArrival` searches by `mobId`, while `behaviors` is
   * indexed by position and cast to `Creature` in `writeKingdom`.
   */
  public Vector effects;
  public Vector projectiles;
  public Vector decorations;
  public Vector markers;
  public Vector friends;
  public Vector enemies;
  public Vector floatingTexts;
  public Vector mailList;
  public Vector auctionList;
  public Vector eventList;
  public Vector rewardList;
  public ItemSlot[] buffSlots;
  public Vector historyList;
  public long lastRewardTime;
  public long lastEventTime;
  public long lastMailTime;

  /**
   * Reads an int entity id to remove, then a short inventory slot to clear, in that order. A
   * failed read or bad slot index ends the handler without logging.
   */
  public void resetPlayerState(Packet2 c) {
    try {
      Player.getInstance().removeEntity(c.readIntValue(), false, true);
      Player.getInstance().inventory[c.readShort()] = null;

      // Only an open `ShopScreen3` is reset: its pending item and quantity field are cleared and a
      // new shop view and refresh are requested.
      if (frame instanceof ShopScreen3) {
        ShopScreen3 ism = (ShopScreen3) frame;
        ism.pendingItem = null;
        ism.quantityInput.setText("");
        ism.requestOpenShop();
        ism.requestRefresh();

        Game.getInstance().chat.addMessage(Caption.STR457, -2560);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Opens a `MailboxScreen` with `text` already in its reply field and pushes it as the new
   * screen. `replyTo(null)` runs first so the text set afterwards stays in the field.
   */
  public void addChatLine(String text) {
    try {
      MailboxScreen item = new MailboxScreen(GameWorld.getInstance());
      item.replyTo(null);
      item.receiverField.setText(text);
      GameWorld.getInstance().pushScreen(item);
    } catch (Exception e) {
      Util.logError();
    }
  }

  public void sendByteCommand(int param) {
    try {
      // `0x0f1` is 241, which the byte cast turns into -15.
      Packet2 p = new Packet2((byte) 0x0f1);
      p.writer.out.writeByte(param);
      p.sendIfConnected();
    } catch (Exception e) {
    }
  }

  /**
   * Clears the waiting flag of an open `OptionsMenu` before reading, so the menu unlocks even if
   * the item read fails afterwards.
   */
  public void updatePlayerEntry(Packet2 c) {
    try {
      if (frame instanceof OptionsMenu) {
        ((OptionsMenu) frame).pending = false;
      }

      Item it = new Item();
      it.read(c);

      // A count of zero empties the slot instead of storing an item with nothing in it.
      if (it.count == 0L) {
        Player.getInstance().inventory[it.slot] = null;
      } else {
        Player.getInstance().inventory[it.slot] = it;
      }
    } catch (Exception e) {
      Util.logError();
    }
  }

  public void readPlayerList(Packet2 c) {
    try {
      // The four stats come first, in this fixed order, ahead of the item count.
      Player.getInstance().intelligence = c.readIntValue();
      Player.getInstance().strength = c.readIntValue();
      Player.getInstance().vitality = c.readIntValue();
      Player.getInstance().dexterity = c.readIntValue();
      int size = c.readShort();
      for (int i = 0; i < size; i++) {
        Item i1 = new Item();

        i1.read(c);
        // The gain message shows the change in total value, not the new total. If the slot held
        // value 30 and the new item has 50, the message shows 20; for an empty slot it shows the
        // whole 50.
        int diff = i1.getTotalValue();
        if (Player.getInstance().inventory[i1.slot] != null) {
          diff -= Player.getInstance().inventory[i1.slot].getTotalValue();
        }

        // The item is stored before the zero check, so a zero-count entry ends up as null and
        // sends no message.
        Player.getInstance().inventory[i1.slot] = i1;

        if (i1.count == 0) {
          Player.getInstance().inventory[i1.slot] = null;
        } else if (i1.templateId != 160) {
          FocusRect.addMessage(7, Caption.STR152, Caption.STR14 + " " + diff + " " + i1.getTemplate().name);
          Game.getInstance().chat.addMessage(Caption.STR14 + " " + diff + " " + i1.getTemplate().name, -1);
        }
      }

      // An open `UpgradeDialog` is closed back to its previous screen; an open `ItemGridScreen2`
      // only has its current selection highlighted again.
      if (frame instanceof UpgradeDialog) {
        ((UpgradeDialog) frame).close();
      }
      else if (frame instanceof ItemGridScreen2) {
        ItemGridScreen2 grid = (ItemGridScreen2) frame;
        if (grid.pressedButton != null) {
          grid.pressedButton.highlighted = true;
        }
      }
    }
    catch (Exception e) {
    }
  }

  public void sendStringPacket(String str) {
    try {
      // Built through `Packet2.createRequest`, unlike the other senders here, which call the
      // constructor directly.
      Packet2 p = Packet2.createRequest((byte) -52);

      p.writer.writeString(str);
      p.sendIfConnected();
    }
    catch (Exception e) {
      Util.logError();
    }
  }

  public void readInventoryReset(Packet2 c) {
    try {
      // The trade window is refreshed before anything is read, so this happens even if the packet
      // turns out to be malformed.
      if (frame instanceof TradeWindow2) {
        ((TradeWindow2) frame).refreshItems();
      }
      Player player = Player.getInstance();
      int id = c.readIntValue();
      player.applyAmount(id, false, true);
      short size = c.readShort();
      // Every slot is emptied before the packet's items are placed, so a slot missing from the
      // packet stays null instead of keeping an old item.
      for (int i = 0; i < Player.getInstance().inventory.length; i++) {
        Player.getInstance().inventory[i] = null;
      }
      for (int i = 0; i < size; i++) {
        Item item = new Item();
        item.read(c);
        Player.getInstance().inventory[item.slot] = item;
      }
      Game.getInstance().chat.addMessage(Caption.STR460, -2560);
    } catch (Exception e) {
    }
  }

  public void addItemToList(Packet2 c){
    try {
      Item _item = new Item();
      _item.read(c);
      // The category byte follows the item data and chooses which of the player's slot arrays
      // `slotsFor` returns.
      byte _type = c.readByte();
      _item.category = _type;
      // For categories 2 and 3 the slot from the packet is replaced by the template's fixed slot.
      if (_item.category == 2 || _item.category== 3){
        _item.slot = _item.getTemplate().slot;
      }

      Player.getInstance().getItemArray(_item.category)[_item.slot] = _item;

      // The count is a signed byte, so a value above 127 reads as negative and no inventory slot
      // is cleared.
      byte size = c.readByte();
      for (int i = 0; i < size; ++i){
        Player.getInstance().inventory[c.readShort()] = null;
      }


      // An open `TradeWindow3` takes the new item into its first slot and removes it from the
      // player's slot array again, so the item is held in only one place. Its grid is emptied and
      // a 100-tick timer starts with effect 114.
      if (frame instanceof TradeWindow3) {
        TradeWindow3 aguardMine = (TradeWindow3) frame;
        aguardMine.tickCounter = 100;
        aguardMine.subPanel = new Effect(114, 0,0);
        for (int i = 0; i < aguardMine.offerSlots.length; ++i){
          aguardMine.offerSlots[i] = null;
        }
        aguardMine.tradeItems[0] = _item;
        Player.getInstance().getItemArray(_item.category)[_item.slot] = null;
      }

    } catch (Exception e) {
    }
  }

  public void applyPlayerUpdate(Packet2 c) {
    try {
      Player t = findPlayer(c.readIntValue());
      if (t == null) {
        return;
      }

      // One value sets both the current and the maximum HP (and the same for MP), so the player is
      // left at full health and mana.
      t.currentHp = t.maxHp = c.readIntValue();
      t.currentMp = t.maxMp = c.readIntValue();
      t.refreshStats();

      Scene frame2 = getInstance().frame;
      if (frame2 instanceof StartMenu) {
        ((StartMenu) frame2).refreshView();
      }
    } catch (Exception e) {
      Util.logError();
    }
  }

  /**
   * Reads the same layout as `addItemToList`: item, category byte, then a byte count of inventory
   * slots to clear.
   */
  public void setScreenItem(Packet2 packet) {
    try {
      Item it = new Item();
      it.read(packet);
      byte this_cat = packet.readByte();
      it.category = this_cat;
      if (it.category == 2 || it.category == 3){
        it.slot = it.getTemplate().slot;
      }

      Player.getInstance().getItemArray(it.category)[it.slot] = it;

      int array_size = packet.readByte();
      for (int i = 0; i < array_size; ++i){
        Player.getInstance().inventory[packet.readShort()] = null;
      }

      // Each screen type gets the same reset: effect 114, a 200-tick timer, the dirty flag, an
      // empty grid, and the new item in `equipped[1]` with `equipped[0]` cleared. Unlike
      // `TradeWindow3`, the item also stays in the player's slot array. Only the first matching
      // branch runs.
      if (frame instanceof MarketScreen) {
        MarketScreen f2 = (MarketScreen) frame;
        f2.popup = new Effect(114, 0,0);
        f2.animTimer = 200;
        f2.pendingRefresh = true;
        for (int i = 0; i < f2.gridSlots.length; ++i){
          f2.gridSlots[i] = null;
        }
        f2.equipped[0] = null;
        f2.equipped[1] = it;
      }
      else if (frame instanceof MarketScreen) {
        MarketScreen c = (MarketScreen) frame;
        c.popup = new Effect(114, 0,0);
        c.animTimer = 200;
        c.pendingRefresh = true;
        for (int i = 0; i < c.gridSlots.length; ++i){
          c.gridSlots[i] = null;
        }
        c.equipped[0] = null;
        c.equipped[1] = it;
      }
      else if (frame instanceof MarketScreen) {
        MarketScreen h = (MarketScreen) frame;
        h.popup = new Effect(114, 0,0);
        h.animTimer = 200;
        h.pendingRefresh = true;
        for (int i = 0; i < h.gridSlots.length; ++i){
          h.gridSlots[i] = null;
        }
        h.equipped[0] = null;
        h.equipped[1] = it;
      }
      else if (frame instanceof MarketScreen) {
        MarketScreen g = (MarketScreen) frame;
        g.popup = new Effect(114, 0,0);
        g.animTimer = 200;
        g.pendingRefresh = true;
        for (int i = 0; i < g.gridSlots.length; ++i){
          g.gridSlots[i] = null;
        }
        g.equipped[0] = null;
        g.equipped[1] = it;
      }
      else if (frame instanceof MarketScreen) {
        MarketScreen d = (MarketScreen) frame;
        d.popup = new Effect(114, 0,0);
        d.animTimer = 200;
        d.pendingRefresh = true;
        for (int i = 0; i < d.gridSlots.length; ++i){
          d.gridSlots[i] = null;
        }
        d.equipped[0] = null;
        d.equipped[1] = it;
      }
    } catch (Exception e) {
    }
  }

  public void sendTextCommand(String s) {
    try {
      Packet2 p = new Packet2((byte) 41);
      p.writer.writeString(s);
      p.sendIfConnected();
    } catch (Exception e) {
      Util.logError();
    }
  }

  /**
   * The four bytes are read only while a `SpinWheelScreen` is showing; otherwise the packet is
   * left unread.
   */
  public void readSpinResult(Packet2 c) {
    try {
      if (frame instanceof SpinWheelScreen) {
        SpinWheelScreen wheel = (SpinWheelScreen) frame;
        wheel.stage = c.readByte();
        // The chained assignments keep the shown slot and prize the same as the target values.
        wheel.selectedSlot = wheel.shownSlot = c.readByte();
        wheel.prize = wheel.shownPrize = c.readByte();
        byte state = c.readByte();
        wheel.shownState = state;
        wheel.state = state;
        // the wheel stops at the angle of the won slot
        if (state == 1) {
          // The stop angles are 72 degrees apart, one fifth of a turn, following 324 - 72 × (slot
          // - 1): slot 3 gives 324 - 144 = 180. A slot outside 1–5, or a state other than 1,
          // leaves the angle unchanged.
          switch (wheel.selectedSlot) {
            case 1:
              wheel.wheelAngle = 324;
              break;
            case 2:
              wheel.wheelAngle = 252;
              break;
            case 3:
              wheel.wheelAngle = 180;
              break;
            case 4:
              wheel.wheelAngle = 108;
              break;
            case 5:
              wheel.wheelAngle = 36;
              break;
          }
        }
      }
    } catch (Exception e) {
      Util.logError();
    }
  }

  public void readPlayerSync(Packet2 c) {
    try {

      if (frame instanceof TradeWindow2) {
        ((TradeWindow2) frame).refreshItems();
      }

      // Only intelligence is updated here; `loadItems` then reads the rest of the packet into the
      // inventory array.
      Player.getInstance().intelligence = c.readIntValue();
      Player.getInstance().readEquipSlots(c, Player.getInstance().inventory);
    }
    catch (Exception e) {
    }
  }

  public void readPlayerText(Packet2 c) {
    Player t;
    try {
      // A failed lookup is logged and ends the handler, while failures in the second block are
      // dropped silently.
      t = findPlayer(c.readIntValue());
      if (t == null) {
        return;
      }
    }
    catch (Exception e) {
      Util.logError();
      return;
    }

    try {
      String s = c.readString();
      // A non-empty label creates a fresh tag. The second string must still be read, even though
      // its value is discarded, so that the following byte is the counter value. An empty label
      // removes the tag.
      if (s.length() > 0) {
        t.tag = new NamedCounter();
        t.tag.label = s;
        c.readString();
        t.tag.value = c.readByte();
      }
      else {
        t.tag = null;
      }

      t.refreshDisplay();
    }
    catch (Exception e) {
    }
  }

  public void handlePlayerRelease(Packet2 c) {
    try {
      Player p = findPlayer(c.readIntValue());
      if (p == null) {
        return;
      }
      // The action state and the 1000 release delay are set for any player; the screen cleanup
      // below runs only when the released player is the local one.
      p.actionState = -1;
      releaseDelay = 1000;
      if (p.isLocal()) {
        // Walks the screen stack from the top down and dismisses every popup. A kind-4 popup owned
        // by a `ChallengeScreen` also cancels that challenge and pushes its owner screen again.
        for (int i = getInstance().screenStack.size() - 1; i >= 0; i--) {
          Scene screen = (Scene) getInstance().screenStack.get(i);
          if (screen instanceof PopupDialog) {
            PopupDialog dialog = (PopupDialog) screen;
            dialog.dismiss();
            if (dialog.kind == 4 && dialog.ownerScreen instanceof ChallengeScreen) {
              ChallengeScreen challenge = (ChallengeScreen) dialog.ownerScreen;
              Game.getInstance().dialogOpen = false;
              challenge.cancel();
              pushScreen(dialog.ownerScreen);
            }
          }
        }
        // After the popups, one more screen is popped and the dialog flag is cleared.
        getInstance().popScreen();
        Game.getInstance().dialogOpen = false;
      }
    } catch (Exception e) {
      Util.logError();
    }
  }

  public void unlockSkillNode(Packet2 c) {
    try {
      Scene screen = getInstance().frame;
      if (screen instanceof SkillTreeScreen) {
        // The node id is read only when the skill tree is open. The search stops at the first node
        // with a matching id, so only one node is unlocked and refreshed; with no match nothing
        // changes.
        short id = c.readShort();
        SkillTreeScreen tree = (SkillTreeScreen) screen;
        for (int i = 0; i < tree.nodes.length; i++) {
          for (int j = 0; j < tree.nodes[i].length; j++) {
            for (int k = 0; k < tree.nodes[i][j].length; k++) {
              if (tree.nodes[i][j][k].id == id) {
                tree.nodes[i][j][k].locked = false;
                tree.refresh();
                return;
              }
            }
          }
        }
      }
    } catch (Exception e) {
      Util.logError();
    }
  }

  public void sendSelection(int param) {
    try {
      Packet2 p = new Packet2((byte) 117);
      p.writer.out.writeByte(param);
      p.sendIfConnected();
    } catch (Exception e) {
      Util.logError();
    }
  }

  // Releases queued images and drops cached sprites and icons that are not pinned
  public void trimImageCaches() {
    // Walks the queue from the end, so each `remove(i)` leaves the lower indexes unchanged.
    for (int i = pendingReleases.size() - 1; i >= 0; i--) {
      PixmapTexture image = (PixmapTexture) pendingReleases.remove(i);
      if (image != null) {
        image.release();
      }
    }
    // The purge flag is cleared as soon as it is read, so a full purge runs once per request. It
    // removes every unpinned sprite but those the server sent (ImageRenderer.cache), and every unpinned icon.
    boolean purge = SpriteCache.purgeAll;
    if (purge) {
      SpriteCache.purgeAll = false;
      // Ids are collected first and removed in a second loop, so the map is never changed while
      // its key set is being iterated.
      Vector unused = new Vector<>();
      for (Short s : (Set<Short>) ImageRenderer.imageCache.keySet()) {
        short id = s;
        if (!SpriteCache.pinnedSprites.contains(id) && ImageRenderer.imageCache.get(s) != ImageRenderer.cache.get(s)) {
          unused.add(Short.valueOf(id));
        }
      }
      for (int i = 0; i < unused.size(); i++) {
        ((PixmapTexture) ImageRenderer.imageCache.remove(unused.get(i))).dispose();
      }
      unused.clear();
      for (Short s : (Set<Short>) ImageRenderer.iconCache.keySet()) {
        short id = s;
        if (!SpriteCache.pinnedIcons.contains(id)) {
          unused.add(Short.valueOf(id));
        }
      }
      for (int i = 0; i < unused.size(); i++) {
        ((PixmapTexture) ImageRenderer.iconCache.remove(unused.get(i))).dispose();
      }
      SpriteCache.flush();
    } else {
      ImagePool.purge(GameContext.resources);
      // Unless setting 18 is on, caches over their limits are trimmed: sprites above 600 and icons
      // above 750 are disposed until 350 remain. For example, 620 sprites with 400 unpinned lose
      // 270. If fewer are unpinned, the loop stops when the list runs out.
      if (!Settings.getInstance().isFlagSet(18)) {
        if (ImageRenderer.imageCache.size() > 600) {
          Vector unused = new Vector<>();
          for (Short s : (Set<Short>) ImageRenderer.imageCache.keySet()) {
            short id = s;
            if (!SpriteCache.pinnedSprites.contains(id) && ImageRenderer.imageCache.get(s) != ImageRenderer.cache.get(s)) {
              unused.add(Short.valueOf(id));
            }
          }
          for (int i = 0; i < unused.size(); i++) {
            ((PixmapTexture) ImageRenderer.imageCache.remove(unused.get(i))).dispose();
            if (ImageRenderer.imageCache.size() <= 350) {
              break;
            }
          }
        }
        if (ImageRenderer.iconCache.size() > 750) {
          Vector unused = new Vector<>();
          for (Short s : (Set<Short>) ImageRenderer.iconCache.keySet()) {
            short id = s;
            if (!SpriteCache.pinnedIcons.contains(id)) {
              unused.add(Short.valueOf(id));
            }
          }
          for (int i = 0; i < unused.size(); i++) {
            ((PixmapTexture) ImageRenderer.iconCache.remove(unused.get(i))).dispose();
            if (ImageRenderer.iconCache.size() <= 350) {
              break;
            }
          }
        }
      } else if (SpriteCache.pending.size() > 0) {
        SpriteCache.flush();
      }
    }
    // The first call sets the purge flag, so the next call does a full purge. It also disposes and
    // drops the splash image, and releases the loading and background images.
    if (!cacheInitialized) {
      SpriteCache.purgeAll = true;
      cacheInitialized = true;
      PixmapTexture splash = Assets.splashImage;
      if (splash != null) {
        splash.dispose();
        Assets.splashImage = null;
      }
      PixmapTexture loading = Assets.loadingImage;
      if (loading != null) {
        loading.release();
      }
      PixmapTexture background = Assets.backgroundImage;
      if (background != null) {
        background.release();
      }
    }
  }

  public void resetUi() {
    currentTarget = null;

    // The HUD panels are recreated on every reset, so any earlier panel state is discarded.
    bottomBar = (new TogglePanel(this, (byte) 7,
        1));
    actionButton    = (new TogglePanel(this, (byte) 6, 3));
    bottomPanel    = (new ItemPanel(this, (byte) 3, 5));
    commandBar = (new TogglePanel(this, (byte) 6, 2));
    // The menu grid that rebuildLayout fills as actionButton is the panel that draws its icons.
    this.commands      = actionButton;
    mapData          = (new ItemPanel(this, (byte) 0, 4));
    autoButton     = (new TogglePanel(this, (byte) 2, 6));
    // Each toggle button (the lead item of its panel) folds its panel under these names.
    quickMenuPanel = (TogglePanel) bottomBar;
    mapTogglePanel = (TogglePanel) actionButton;
    sideTogglePanel = (TogglePanel) commandBar;
    chatTogglePanel = (TogglePanel) autoButton;
    // The panels that update advances each frame, so that they fold and unfold.
    upperPrompt = commandBar;
    lowerPrompt = bottomPanel;
    prompt = autoButton;
    craftingPanel = actionButton;
    removeItemsDialog = bottomBar;

    Widget weaponBar = this.commands;
    weaponBar.setPosition(weaponBar.x, weaponBar.y);

    // Clears the per-map entity and effect vectors. `players`, `decorations` and `enemies` are not
    // cleared here.
    actors.removeAllElements();
    npcList.removeAllElements();
    behaviors.removeAllElements();
    cards.removeAllElements();
    effects.removeAllElements();
    projectiles.removeAllElements();
    drops.removeAllElements();
    labels.removeAllElements();
    floatingTexts.removeAllElements();
    markers.removeAllElements();
    rebuildLayout();

    Player.getInstance().resetAll();
    FloatingText.entries.clear();
    if (Assets.getInstance().soundBank == null) {
      throw null;
    }
  }

  public void readArrival(Packet2 c) {
    try {
      short index = c.readShort();
      Mob m = null;
      // Finds the first `Mob` in `cards` whose `mobId` matches the id from the packet.
      for (int i = 0; i < cards.size(); i++) {
        Mob m2 = (Mob) cards.elementAt(i);
        if (m2.mobId == index) {
          m = m2;
          break;
        }
      }
      m.hit = true;

      Player t = findPlayer(c.readIntValue());
      if (t == null) {
        return;
      }

      // An item follows in the packet only on this branch, so the read order depends on whether
      // the player is the local one. The gain is shown as the new total value minus the slot's old
      // total, as in `readPlayerList`.
      if (t.playerId == Player.getInstance().playerId) {
        Item i1 = new Item();

        i1.read(c);

        int diff = i1.getTotalValue();
        if (t.inventory[i1.slot] != null) {
          diff -= t.inventory[i1.slot].getTotalValue();
        }

        t.inventory[i1.slot] = i1;

        FocusRect.addMessage(7, Caption.STR152, Caption.STR14 + " " + diff + " " + i1.getTemplate().name);
        Game.getInstance().chat.addMessage(Caption.STR14 + " " + diff + " " + i1.getTemplate().name, -1);

        AudioManager sound = AudioManager.getInstance();
        if (!sound.muted) {
          // The sound is played inside its own try block, so a playback error does not stop the
          // mob from being placed.
          try {
            if (sound.sounds[22] != null) {
              sound.sounds[22].play();
            }
          } catch (Exception e) {
          }
        }
      }

      // After the 20-tick countdown is set, the mob is placed using both the player's and the
      // mob's current positions.
      m.countdown = 20;
      m.placeAt(t.getX(), t.getY(), m.posX, m.posY);
    }
    catch (Exception e) {
      Util.logError();
    }
  }

  public void writeKingdom(Packet2 c) {
    int entityid;
    Creature m;
    try {
      entityid = c.readShort();
      // The short is used as a position in `behaviors`, not matched against an id.
      m = (Creature) behaviors.elementAt(entityid);
      m.state = c.readByte();
      // The coordinates have their own try block, so a packet that ends after the state byte keeps
      // the old position and still runs `snapToGround`.
      try {
        m.posX = c.readShort();
        m.posY = c.readShort();
      }
      catch (Exception e) {
      }

      m.snapToGround();

      // State 6 also clears the current target when the target is this creature.
      if (m.state == 6
          && getInstance().currentTarget != null
          && getInstance().currentTarget.equals(m)
      ) {
        getInstance().currentTarget = null;
      }
    }
    catch (Exception e) {
      Util.logError();
    }
  }

  @Override
  public Vector buildHitboxes() {
    // Each `UiEvent` is an event id followed by two corner points and this screen as owner. If any
    // step fails, the regions collected so far are returned.
    Vector component = new Vector();
    try {
      component.addElement(new UiEvent(1001, 0, 0, 40, 40, null, this));
      component.addElement(new UiEvent(1001, 40, 0, 110, 34, null, this));
      if (commandBar != null) {
        if (Game.getInstance() == null) {
          throw null;
        }
        // The command bar region runs from the right edge minus the bar's width to the right edge.
        // With width 320 and bar width 80, it spans x 240 to 320.
        int left = this.width - commandBar.width;
        short right = this.width;
        short bottom = commandBar.height;
        component.addElement(new UiEvent(9002, left, 0, right, bottom, null, this));
      }

      // The two target regions are added only for a target that is neither a `Mob` nor a `Monster`
      // whose profile kind is 10.
      if (currentTarget != null
          && !(currentTarget instanceof Mob)
          && (!(currentTarget instanceof Monster) || ((Monster) currentTarget).getProfile().kindId != 10)) {
        component.addElement((new UiEvent(1002, 130, 10, 159, 37, null, this)));
        component.addElement((new UiEvent(1002, 159, 11, 218, 35, null, this)));
      }
      for (int i = 0; i < Player.getInstance().statuses.size(); i++) {
        Widget b = (StatusEffect) Player.getInstance().statuses.elementAt(i);
        // Each buff gets a 17-pixel square from 2 pixels left and above its position, with event
        // id 6000 plus its index.
        int x = b.x - 2;
        int y = b.y - 2;
        int x2 = b.x + 15;
        int y2 = b.y + 15;
        component.addElement(new UiEvent(i + 6000, x, y, x2, y2, null, this));
      }
      if (this.messageBox != null && !messageBox.hidden) {
        short x = messageBox.x;
        short y = messageBox.y;
        int x2 = messageBox.x + messageBox.width;
        int y2 = messageBox.y + messageBox.height;
        component.addElement(new UiEvent(9003, x, y, x2, y2, null, this));
      }
      int screenWidth = Game.getInstance().screenWidth;
      int screenHeight = Game.getInstance().screenHeight;
      // Added last, this region covers the whole screen with event 9000.
      component.addElement(new UiEvent(9000, 0, 0, screenWidth, screenHeight, null, this));
    }
    catch (Exception e) {
    }
    return component;
  }

  public void readNoteAdd(Packet2 c) {
    try {
      SortableItem quest = new SortableItem();
      // The name string comes before the kind byte.
      quest.name = c.readString();
      quest.kind = c.readByte();

      getInstance().friends.addElement(quest);
      // `updateQuestFlag` runs after the entry is added to `friends`, so it sees the new entry.
      updateQuestFlag();

      Game.getInstance().chat.addMessage(quest.kind == 2 ? Caption.STR80 + ": " + quest.name : quest.name + Caption.STR461, -2560);

      Scene frame2 = getInstance().frame;
      if (frame2 instanceof FriendsPanel) {
        ((FriendsPanel) frame2).refreshFriendList();
      }
    } catch (Exception e) {
      Util.logError();
    }
  }
    public static Hashtable xSlots;
    public Button hotspotRect;
    public Button background;
    /**
     * Time of the last auto-equip flag send; updateStatSums sends no further flags until at least
     * 1000 ms have passed since it.
     */
    public long lastAutoSaveTime;
    public int tick;
    public FocusRect imageSmall;
    public TutorialPanel optionsPanel;
    public ItemEntry[] entries;
    public boolean autoTargetEnabled;
    public int item720Count;
    public int type22Count;
    public int item160Count;
    public int type23Count;
    public int warheadSum;
    public int trackedItemCount;
    public short mapVersion;
    public short mapGroup;
    public boolean portalTravelBlocked;
    public boolean hasQuestUnit;
    public int selectedSlot;
    /**
     * Selected world object from a tap or menu pick; cleared again when map 41 or the hideUsed
     * option rejects the choice.
     */
    public Actor actor;
    public ItemEntry actionTarget;
    /**
     * When non-zero, loadWorldState copies it into the local player's mode and defaultMode; zero
     * means both get mode 2.
     */
    public byte zoomplier;
    public ItemPanel bottomBar;
    public int messageIndex;
    public byte chatChannel;
    public Command pendingCommand;
    public ItemPanel commandBar;
    public int layoutPass;
    public StatusBadge statusBar;
    public Vector pendingMessages;
    public Vector chatHistory;
    public Vector systemMessages;
    public Button[] barButtons;
    public int dragStartX;
    public int dragStartY;
    public Vector timerEntries;
    /**
     * requestPickup does nothing while this is below 1000, and a pickup of item 223 sets it to
     * 999. It counts down once per frame while below 1000 and returns to 1000 after dropping below
     * zero.
     */
    public int pickupTimer;
    /**
     * Inventory stacks with this id add to trackedItemCount instead of item160Count, even when the
     * id is 160.
     */
    public int trackedItemId;
    public int questProgress;
    public int idleTime;
    public Vector cityList;
    /**
     * Each creature's id is its place in the map packet; recalculateSort2 then orders the list by
     * depth.
     */
    public Vector creatures;
    public Vector mobs;
    public Vector portals;
    public Vector visibleActors;
    public Vector tasks;
    /**
     * Drops already handled by requestPickup, recorded before any filtering so a rejected drop is
     * never retried until loadWorldState clears the list.
     */
    public Vector requestedMobs;
    /**
     * Item ids that bypass every pickup filter in requestPickup.
     */
    public Vector pickupWhitelist;
    /**
     * lastSyncTime, lastFrameMillis and lastUpdateMillis hold when each empty-category notice in
     * updateStatSums was last shown, each with its own wait.
     */
    public long lastSyncTime;
    public long lastFrameMillis;

    // Asks the server to pick up a dropped item if the pickup filters allow it
    public final void requestPickup(Mob mob) {
        // Gate on the pickup timer: any value of 1000 or more lets the request through.
        if (pickupTimer < 1000) {
            return;
        }
        // The drop is recorded before the checks below, so item 244, foreign drops and filtered
        // drops all stay recorded and are skipped on later calls.
        if (mob != null && !requestedMobs.contains(mob)) {
            requestedMobs.add(mob);
            if (mob.item.id == 244) {
                return;
            }
            // Only drops owned by the local player, or unowned ones marked with owner -1, that the
            // player has not blocked are requested.
            if (!Player.getLocalPlayer().cannotHold(mob)
                    && (mob.ownerId == Player.getLocalPlayer().id || mob.ownerId == -1)) {
                int itemId = mob.item.id;
                Item item;
                // The drop is skipped only when every clause holds. A clause fails, forcing
                // pickup, for a restricted template with expiry -1 that isn't material, for a
                // locked item while auto pickup is on, or for a kind whose setting in saveData 21
                // to 24 is non-negative. Example: a consumable with saveData[22] = 0 fails its
                // clause, so the packet is sent. Equipment with a non-negative saveData[21] is
                // still skipped when the id limit is non-zero and the id is below it.
                if (!pickupWhitelist.contains(itemId)
                        && (!mob.item.getTemplate().restricted || (item = mob.item).expiry != -1L || item.isMaterial())
                        && (!OptionsMenu.getInstance().isSlot17Set() || mob.item.getLockCount() <= 0)
                        && (OptionsMenu.getInstance().saveData[21] < 0 || !mob.item.isEquipment()
                                || OptionsMenu.getInstance().getLineValue() != 0
                                        && mob.item.id < OptionsMenu.getInstance().getLineValue())
                        && (OptionsMenu.getInstance().saveData[22] < 0 || !mob.item.isConsumable())
                        && (OptionsMenu.getInstance().saveData[23] < 0 || !mob.item.isMaterial())
                        && (OptionsMenu.getInstance().saveData[24] < 0 || mob.item.isEquipment()
                                || mob.item.isConsumable() || mob.item.isMaterial())) {
                    return;
                }
                // With auto pickup off, item 223 is only recorded and never requested.
                if (!OptionsMenu.getInstance().isSlot17Set() && mob.item.id == 223) {
                    requestedMobs.add(mob);
                } else {
                    if (mob.item.id == 223) {
                        // Dropping to 999 shuts the gate above until the timer reaches 1000 again.
                        pickupTimer = 999;
                    }
                    // The current action stops before the request, which carries the drop id as a
                    // short under opcode 59.
                    Player.getLocalPlayer().stopAction();
                    Packet2 packet = new Packet2((byte) 59);
                    packet.writeShort(mob.id);
                    packet.send();
                }
            }
        }
    }

    /**
     * Passes the notice on only when the screen shown is a BaseDialog; errors are logged, not
     * raised.
     */
    public void onSelectionUpdate() {
        try {
            Scene current = this.frame;
            if (current instanceof BaseDialog) {
                ((BaseDialog) current).loadEvents();
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Reads a creature id and a string and puts a new overlay built from that string on the
     * creature; an unknown id throws and is only logged.
     */
    public void applyNameChange(Packet2 packet2) {
        try {
            Creature creature = findCreature(packet2.readShort());
            String readString = packet2.readString();
            creature.overlay = new Effect2(readString);
        } catch (Exception e) {
            Util.logError();
        }
    }

    @Override
    public void onInput(UiEvent event, int x, int y) {
        // Input is ignored while tryMergeMessage returns false or the world is closing.
        if (tryMergeMessage() && !closing) {
            bottomBar.setActive(false);
            // The feedback effect is placed in world coordinates by adding the camera offset to
            // the screen point.
            effects.add(new Effect(146, Game.current().offsetX + x, y + Game.current().offsetY, 1));
            int code = event.code;
            if (code >= 2000 && code < 6000) {  // popup menu
                try {
                    Packet2 packet;
                    // Cases that return send nothing; cases that break fall through to the single
                    // send after the switch.
                    switch (code) {
                        case 2100:
                            chatPanel2.toggleMode();
                            return;
                        case 2101:
                            showNotice(Caption.STR544).items.clear();
                            GameManager.getInstance().countdown = 50;
                            return;
                        case 2102:
                            return;
                        // Codes 2985 to 2988 build their packets through createRequest, while 2989
                        // to 2997 use the plain constructor with other opcodes.
                        case 2985:
                            packet = Packet2.createRequest((byte) -100);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2986:
                            packet = Packet2.createRequest((byte) -102);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2987:
                            packet = Packet2.createRequest((byte) -101);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2988:
                            packet = Packet2.createRequest((byte) -103);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2989:
                            packet = new Packet2((byte) -90);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2990:
                            packet = new Packet2((byte) -91);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2991:
                            GameManager.getInstance().reset();
                            return;
                        case 2992:
                            packet = new Packet2((byte) 30);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2993:
                            packet = new Packet2((byte) 31);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2994:
                            packet = new Packet2((byte) 40);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2995:
                            packet = new Packet2((byte) 41);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2996:
                            packet = new Packet2((byte) 38);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        case 2997:
                            packet = new Packet2((byte) 39);
                            packet.writer.writeString(GameWorld.lastMessage2);
                            break;
                        // 2998 and 2999 send their opcodes with an empty body.
                        case 2998:
                            packet = new Packet2((byte) 85);
                            break;
                        case 2999:
                            packet = new Packet2((byte) 84);
                            break;
                        default:
                            if (isPlayerFocused()) {
                                return;
                            }
                            // Menu picks tied to a world object follow the same selection rules as
                            // a direct tap in code 9000, but they work from event.data, not a
                            // hit-test.
                            if (event.data != null) {
                                this.actor = (Actor) event.data;
                                if (event.data instanceof Player) {
                                    if (mapId == 41) {
                                        Player player = (Player) event.data;
                                        // On map 41, players in state 4 or 6, or whose group
                                        // matches buildRequirement, can't be selected; the
                                        // selection is undone.
                                        if (player.state == 4 || player.state == 6 || buildRequirement.matches(player.groupId)) {
                                            this.actor = null;
                                            return;
                                        }
                                    }
                                    this.actionTarget = null;
                                    autoTargetEnabled = true;
                                } else if (event.data instanceof Creature) {
                                    OptionsMenu.getInstance().enterMode(false);
                                    autoTargetEnabled = true;
                                } else if (event.data instanceof Animation2 && ((Animation2) event.data).isInteractive()) {
                                    // actor has just been set to event.data, so the cast matches
                                    // the instanceof check above.
                                    if (OptionsMenu.getInstance().hideUsed && ((Animation2) this.actor).isUsed()) {
                                        this.actor = null;
                                        this.actionTarget = null;
                                        return;
                                    }
                                    this.actionTarget = null;
                                    autoTargetEnabled = true;
                                } else if (event.data instanceof Mob) {
                                    OptionsMenu.getInstance().enterMode(false);
                                    autoTargetEnabled = true;
                                } else {
                                    // Portal labels are acted on only when portal travel is
                                    // allowed and the local player is in state 0, and they never
                                    // start auto-targeting.
                                    if (event.data instanceof MultiLineLabel && !portalTravelBlocked
                                            && Player.getLocalPlayer().state == 0) {
                                        MultiLineLabel f = (MultiLineLabel) event.data;
                                        // Walks to the portal only when more than 80 from both its
                                        // ends. Example: player at (100,100), portal at (300,100)
                                        // with exit at (500,100) gives 200 and 400, so
                                        // moveTo(300,100); within 80 of either end, checkBoundary
                                        // runs instead.
                                        if (Util.distance(f.x, f.y, Player.getLocalPlayer().posX, Player.getLocalPlayer().posY) > 80
                                                && Util.distance(f.posX, f.posY, Player.getLocalPlayer().posX, Player.getLocalPlayer().posY) > 80) {
                                            moveTo(f.posX, f.posY);
                                        } else {
                                            checkBoundary(x);
                                        }
                                    }
                                    return;
                                }
                                // Players, creatures, interactive animations and drops all reach
                                // this point, setting autoContinue before processDestination acts
                                // on the selection.
                                currentTarget = this.actor;
                                autoContinue = true;
                                processDestination();
                            }
                            return;
                    }
                    packet.send();
                    return;
                } catch (Exception ex) {
                    // After a logged error, control leaves the if chain and runs the switch below,
                    // which has no case in this range, and then the touch-state reset.
                    Util.logError();
                }
            } else if (code >= 6000 && code < 7000) {
                // The code offset picks the status by index, so 6003 opens the popup for the
                // fourth status; an index past the end throws.
                StatusEffect item = (StatusEffect) Player.getLocalPlayer().statuses.elementAt(code - 6000);
                AudioManager.getInstance().openFeedback();

                short drawX = item.x;
                int drawY = item.y + 20;

                MenuPopup menu = new MenuPopup(drawX, drawY, this, item);
                // Clamp order matters: right edge first; then if that pushed the menu more than
                // 100 left of the unit, it moves to the far side of the anchor; then the left and
                // bottom edges win. Example: screen width 480, this.x 0, width 150, unit at x 400
                // gives 330, which stays because it isn't below 300.
                if (menu.x > Game.current().screenWidth - menu.width - this.x) {
                    menu.x = (short) (Game.current().screenWidth - menu.width - this.x);
                }
                if (menu.x < drawX - 100) {
                    menu.x = (short) (drawX - (menu.width + 200 + 3));
                }
                if (menu.x < -this.x) {
                    menu.x = (short) (-this.x);
                }
                if (menu.y > Game.current().screenHeight - menu.height - this.y) {
                    menu.y = (short) (Game.current().screenHeight - menu.height - this.y);
                }
                addElement2(menu);
                popup = menu;
                return;
            }

            handled:
            switch (code) {
                case 1001:
                    new Packet2((byte) -95).send();
                    // The shop opens right after opcode -95 is sent, without waiting for a reply,
                    // and uses the entries list already held.
                    showScreen(new ShopScreen2(this, Player.getLocalPlayer(), GameWorld.getInstance().entries));
                    AudioManager.getInstance().playClick();
                    break;
                case 1002:
                    // A pending command is dropped whenever the action button is pressed, even
                    // when nothing is selected.
                    activeMenu = null;
                    if (this.actor != null) {
                        AudioManager.getInstance().playClick();
                        Actor target = this.actor;
                        if (target instanceof Creature) {
                            handleTargetSelection(null, false);
                        } else if (target instanceof Player) {
                            showCityMenu((Player) target);
                        } else if (target instanceof Animation2) {
                            Animation2 f2 = (Animation2) target;
                            // The context menu starts at a fixed (122,45) and goes through the
                            // same edge clamps as the unit menu, with 22 as the flip threshold.
                            ContextMenu f3 = new ContextMenu(122, 45, this, f2);
                            if (f3.x > Game.current().screenWidth - f3.width - this.x) {
                                f3.x = (short) (Game.current().screenWidth - f3.width - this.x);
                            }
                            if (f3.x < 22) {
                                f3.x = (short) (122 - (f3.width + 200 + 3));
                            }
                            if (f3.x < -this.x) {
                                f3.x = (short) (-this.x);
                            }
                            if (f3.y > Game.current().screenHeight - f3.height - this.y) {
                                f3.y = (short) (Game.current().screenHeight - f3.height - this.y);
                            }
                            addElement2(f3);
                            popup = f3;
                        }
                    }
                    break;
                case 9000:
                    // On desktop the first tap only hides the cursor by moving it off screen
                    if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
                        TextField field = this.cursor;
                        // A cursor at -200 on either axis counts as already hidden, so the tap
                        // goes on to the hit-test.
                        if (!field.pressed && field.x != -200 && field.y != -200) {
                            field.set(-200, -200);
                            this.cursor.pressed = true;
                            break;
                        }
                    }

                    // Screen coordinates become world coordinates by adding the camera offset, as
                    // the actor bounds are in world space.
                    int wx = Game.current().offsetX + x;
                    int wy = y + Game.current().offsetY;

                    // The scan runs from the end of visibleActors, so the last listed actor under
                    // the point wins and the scan stops at the first hit.
                    for (int i = visibleActors.size() - 1; i >= 0; i--) {
                        Actor target = (Actor) visibleActors.elementAt(i);
                        if (!target.isHidden()) {
                            boolean isPlayer = target instanceof Player;
                            if ((isPlayer && target != Player.getLocalPlayer() || target instanceof Creature
                                    || target instanceof Animation2 || target instanceof Mob || target instanceof MultiLineLabel)
                                    && Util.inRect(target.boundsX(), target.boundsY(), target.boundsWidth(), target.boundsHeight(), wx, wy)) {
                                this.actor = target;
                                if (isPlayer) {
                                    if (mapId == 41) {
                                        Player player = (Player) target;
                                        byte state = player.state;
                                        if (state == 4 || state == 6 || buildRequirement.matches(player.groupId)) {
                                            this.actor = null;
                                            // Breaking out of the labelled switch skips the
                                            // walk-to-point below but still reaches the
                                            // touch-state reset.
                                            break handled;
                                        }
                                    }
                                    this.actionTarget = null;
                                } else if (target instanceof Creature) {
                                    OptionsMenu.getInstance().enterMode(false);
                                } else if (!(target instanceof Animation2) || !((Animation2) target).isInteractive()) {
                                    if (!(target instanceof Mob)) {
                                        if (target instanceof MultiLineLabel && !portalTravelBlocked
                                                && Player.getLocalPlayer().state == 0) {
                                            MultiLineLabel f = (MultiLineLabel) target;
                                            if (Util.distance(f.x, f.y, Player.getLocalPlayer().posX, Player.getLocalPlayer().posY) > 80
                                                    && Util.distance(f.posX, f.posY, Player.getLocalPlayer().posX, Player.getLocalPlayer().posY) > 80) {
                                                moveTo(f.posX, f.posY);
                                            } else {
                                                checkBoundary(wx);
                                            }
                                        }
                                        break handled;
                                    }
                                    OptionsMenu.getInstance().enterMode(false);
                                } else {
                                    if (OptionsMenu.getInstance().hideUsed && ((Animation2) this.actor).isUsed()) {
                                        this.actor = null;
                                        this.actionTarget = null;
                                        break handled;
                                    }
                                    this.actionTarget = null;
                                }
                                this.autoTargetEnabled = true;
                                currentTarget = this.actor;
                                this.autoContinue = true;
                                processDestination();
                                break handled;
                            }
                        }
                    }

                    // Reached only when no selectable actor lies under the point: the player walks
                    // to the tapped world point and the cursor is removed.
                    moveTo(wx, wy);
                    removeElement(this.cursor);
                    break;
                case 9001: {
                    AudioManager.getInstance().playClick();
                    // The timer page opens 32 pixels below the command bar's height.
                    int offsetY = commandBar.height + 32;
                    TimerPage timerLayout = new TimerPage(offsetY, this);
                    addElement2(timerLayout);
                    popup = timerLayout;
                    break;
                }
                case 9002:
                    showScreen(new ActionMenu2(this));
                    break;
                case 9003:
                    AudioManager.getInstance().openFeedback();
                    sendAck(89);
                    break;
                default:
                    break;
            }
            // Resets touch state for every code outside the two menu ranges, including codes with
            // no case.
            if (eventBuffer != null) {
                eventBuffer.activeIndex = -1;
            }
        }
    }

    /**
     * Tallies the local inventory into per-category counts and flags, sends auto-equip flags when
     * allowed, and shows a notice when a category runs out. Counters are zeroed first, so every
     * call is a full recount.
     */
    public void updateStatSums() {
        warheadSum = 0;
        item160Count = 0;
        trackedItemCount = 0;
        type23Count = 0;
        type22Count = 0;
        item720Count = 0;
        hasQuestUnit = false;
        try {
            // Worked out once per call, so several items can be flagged in one pass; the next pass
            // waits at least 1000 ms after the last send.
            boolean saveLocation = System.currentTimeMillis() - lastAutoSaveTime > 1000L;
            for (int j = 0; j < Player.getLocalPlayer().inventory.length; j++) {
                Item k = Player.getLocalPlayer().inventory[j];
                if (k != null) {
                    if (k.id == 601) {
                        hasQuestUnit = true;
                    }

                    // On map 45 only item 659 feeds type22Count and the other category tallies
                    // stay zero; elsewhere an item counts in its first matching branch, so item
                    // 720 counts only outside categories 22 to 24.
                    if (mapId == 45) {
                        if (k.id == 659) {
                            type22Count += k.getCount();
                        }
                    } else if (k.getTemplate().category == 22) {
                        type22Count += k.getCount();
                    } else if (k.getTemplate().category == 23) {
                        type23Count += k.getCount();
                    } else if (k.getTemplate().category == 24) {
                        warheadSum += k.getCount();
                    } else if (k.id == 720) {
                        item720Count += k.getCount();
                    }

                    if (k.id == trackedItemId) {
                        trackedItemCount += k.getCount();
                    } else if (k.id == 160) {
                        item160Count += k.getCount();
                    }

                    // Auto-equip needs saveData[9] at 0, auto-equip level 1 or more, and an
                    // equippable, unbound (bindState 0), unlocked item.
                    if (saveLocation && OptionsMenu.getInstance().saveData[9] == 0 && Player.getLocalPlayer().autoEquipLevel >= 1
                            && k.isEquippable() && k.bindState == 0 && k.getLockCount() == 0) {
                        Move[] missiles = k.getMoves();
                        int len = missiles != null ? missiles.length : 0;
                        byte cAt = OptionsMenu.getInstance().saveData[16];
                        // saveData[16] caps the item's move count, and 0 or less means no cap.
                        // Example: a cap of 3 lets an item with 2 moves through and stops one with
                        // 4; an item with no moves counts as 0.
                        if (cAt <= 0 || len <= cAt) {
                            sendUnitFlag(k, true);
                            lastAutoSaveTime = System.currentTimeMillis();
                        }
                    }
                }
            }
            // From level 10 on, at most one notice is shown per call, in priority order: category
            // 22, then 23, then 24 while buff 0 is absent, each only after its own wait since it
            // last showed.
            if (Player.getLocalPlayer().getLevel() >= 10) {
                if (type22Count == 0 && System.currentTimeMillis() - lastFrameMillis >= 800000L) {
                    Notifier.getInstance().show(Caption.STR943, TextRenderer.noticeFont, -2560);
                    lastFrameMillis = System.currentTimeMillis();
                } else if (type23Count == 0 && System.currentTimeMillis() - lastSyncTime >= 900000000L) {
                    Notifier.getInstance().show(Caption.STR944, TextRenderer.noticeFont, -2560);
                    lastSyncTime = System.currentTimeMillis();
                } else if (warheadSum == 0 && System.currentTimeMillis() - lastUpdateMillis >= 1000000000L
                        && !Player.getLocalPlayer().hasBuff(0)) {
                    Notifier.getInstance().show(Caption.STR945, TextRenderer.noticeFont, -2560);
                    lastUpdateMillis = System.currentTimeMillis();
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Clears both bars and the HUD widgets, then places them again: bottom-bar items in a row, and
     * the command-bar widgets relative to a hotspot pinned to the right edge.
     */
    public void rebuildLayout(int dx) {
        layoutPass = 2;
        commandBar.items.clear();
        bottomBar.items.clear();
        removeElement(moneySprite);
        removeElement(cursor);
        for (int i = 0; i < buttons.length; i++) {
            removeElement(buttons[i]);
        }
        removeElement(infoPanel);
        removeElement(chatPanel);
        // Bottom-bar items sit 25 pixels apart at y 37, starting at x 36.
        cursorRect.set(36, 37);
        rightButtons[0].set(61, 37);
        rightButtons[1].set(86, 37);
        rightButtons[2].set(111, 37);
        bottomBar.insertItem(cursorRect);
        bottomBar.insertItem(rightButtons[0]);
        bottomBar.insertItem(rightButtons[1]);
        bottomBar.insertItem(rightButtons[2]);
        bottomBar.setActive(false);

        // The hotspot sits 16 pixels in from the right edge, and every command-bar widget below is
        // offset from it. Example: width 480 puts it at x 464, buttons[0] at 394 and buttons[1] at
        // 446.
        moneySprite.set(this.width - 16, 0);
        short curX = moneySprite.x;
        short curY = moneySprite.y;
        buttons[0].set(curX - 70, curY);
        buttons[1].set(curX - 18, curY);
        int lowerY = curY + 84;
        buttons[2].set(curX + 82 - 106, lowerY);
        buttons[3].set(curX + 101, lowerY);
        cursor.set(curX + 20, curY + 82 - 1);
        chatPanel.set(curX + 2, curY + 80);
        infoPanel.set(curX - 68, curY + 16);

        moneySprite.pressed = true;
        buttons[1].pressed = true;
        buttons[0].pressed = true;

        layoutPass = 2;
        commandBar.insertItem(moneySprite);
        commandBar.insertItem(buttons[0]);
        commandBar.insertItem(buttons[1]);

        // A blank tile-set label leaves the button text empty; otherwise the first line wrapped at
        // width 43 is used, marked with " ..." when wrapping cut it short.
        String label = getInstance().getTileSet().label;
        String trimmed = label.trim();
        String name = "";
        if (!trimmed.equals("")) {
            name = TextRenderer.wrap(TextRenderer.wrapWidth, label, 43).firstElement().toString();
            if (!name.equals(label)) {
                name = StringUtil.truncate(name, " ...");
            }
        }
        buttons[0].label = name;

        commandBar.insertItem(infoPanel);

        // Only command-bar items are added to the view here; bottom-bar items are just inserted
        // into their bar.
        for (int i = 0; i < commandBar.items.size(); i++) {
            addElement2((ClippedPanel) commandBar.items.elementAt(i));
        }

        // The last inserted item, infoPanel, becomes the pushed screen.
        bringToFront(commandBar.getLastItem());
    }

    /**
     * Reads a timer id and restarts the cooldown of the first entry with that id. Example: now
     * 10000 and cooldown 3000 give readyTime 13000; an unknown id changes nothing.
     */
    public void refreshTimer(Packet2 packet) {
        try {
            short cTimerType = packet.readShort();
            for (int i = 0; i < getInstance().timerEntries.size(); i++) {
                ItemEntry zipper = (ItemEntry) getInstance().timerEntries.elementAt(i);
                if (zipper.templateId == cTimerType) {
                    zipper.readyTime = Util.now() + zipper.cooldown;
                    return;
                }
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    public void loadWorldState(Packet2 data) {
        // Local player state and target are reset before any map data is read.
        Player.getLocalPlayer().resetState();
        Player.getLocalPlayer().targetId = -1;

        // Fields must be read in exactly the order the packet was written, since every section
        // depends on the position left by the one before.
        mapGroup = data.readShort();
        mapId = data.readShort();
        Player.getLocalPlayer().posX = Session.playerX = data.readShort();
        Player.getLocalPlayer().posY = Session.playerY = data.readShort();
        Player.getLocalPlayer().setPosition(Session.playerX, Session.playerY);

        // Lists are cleared before filling, and clearing requestedMobs lets every new drop be
        // evaluated for pickup again.
        mobs.clear();
        cityList.clear();
        animations2.clear();
        creatures.clear();
        portals.clear();
        requestedMobs.clear();

        short ysize = data.readShort();
        for (int i = 0; i < ysize; i++) {
            Mob items = new Mob();
            items.ownerId = data.readIntValue();
            items.id = data.readShort();
            // Both the drawn position and the logical position of the drop start at the packet's
            // coordinates.
            items.posX = items.x = data.readShort();
            items.posY = items.y = data.readShort();
            (items.item = new Item()).readFrom(data);
            mobs.addElement(items);
        }

        // The city count is read as unsigned, unlike the other section counts.
        short xsize = data.readUnsignedShort();
        for (int i = 0; i < xsize; i++) {
            addCity(data);
        }

        ysize = data.readShort();
        for (short i = 0; i < ysize; i++) {
            Animation2 animation = new Animation2();
            animation.readFrom(data);
            animations2.addElement(animation);
        }

        ysize = data.readShort();
        for (short i = 0; i < ysize; i++) {
            Actor creature = new Creature(data.readByte(), data.readShort(), data.readShort(), data.readShort());
            // The loop counter becomes the creature id, which applyNameChange looks up.
            creature.id = i;
            creatures.addElement(creature);
        }

        // Portals whose either end lies on the current map
        for (int i = 0; i < Game.current().mapLinks.length; i++) {
            // When column 0 matches, the portal uses columns 1 to 4 and 10 to 11 with column 5 as
            // the far map; when column 5 matches, it mirrors this with columns 6 to 9 and 12 to 13
            // and column 0 as the far map.
            if (Game.current().mapLinks[i][0] == mapId) {
                MultiLineLabel f = new MultiLineLabel(0, 0);
                f.setItem(Game.current().mapLinks[i][0], Game.current().mapLinks[i][5], Game.current().mapLinks[i][1], Game.current().mapLinks[i][2], Game.current().mapLinks[i][3], Game.current().mapLinks[i][4], Game.current().mapLinks[i][10], Game.current().mapLinks[i][11]);
                portals.addElement(f);
            } else if (Game.current().mapLinks[i][5] == mapId) {
                MultiLineLabel f = new MultiLineLabel(0, 0);
                f.setItem(Game.current().mapLinks[i][5], Game.current().mapLinks[i][0], Game.current().mapLinks[i][6], Game.current().mapLinks[i][7], Game.current().mapLinks[i][8], Game.current().mapLinks[i][9], Game.current().mapLinks[i][12], Game.current().mapLinks[i][13]);
                portals.addElement(f);
            }
        }

        // Level setup runs once all entity sections are read; the trailing fields come after it in
        // the packet and are read next.
        applyPendingActions();
        recalculateSort2();
        loadLevel();
        // Loading and closing flags clear once the level is built, so onInput responds again.
        isLoading = false;
        closing = false;
        Player.getLocalPlayer().zoneType = data.readByte();
        elapsedTime = data.readLong();
        pendingCount4 = data.readIntValue();
        hasPendingAction = data.readBoolean();
        portalTravelBlocked = data.readBoolean();

        if (zoomplier != 0) {
            Player.getLocalPlayer().defaultMode = Player.getLocalPlayer().mode = zoomplier;
        } else {
            Player player = Player.getLocalPlayer();
            Player.getLocalPlayer().mode = 2;
            player.defaultMode = 2;
        }
    }


	public int gridOffsetX;

	/**
	 * Quest rank from readStateUpdate; together with pendingIndex it selects the hint-arrow case
	 * in updateHintOverlay.
	 */
	public int rankIndex;

	public int minX;

	public byte inputPhase;
	/**
	 * One-shot flag consumed by tryMergeMessage, which builds a single map notice per set.
	 */
	public boolean pendingMessage;

	public long elapsedTime;

	public TextField inputField;
	/**
	 * Cleared at the start of both item packet readers, so it never mixes entries from two
	 * packets.
	 */
	public Vector unitList;
	public HeroEffect sprite;
	public short mapX;
	public short mapY;

	/**
	 * readCardPacket either overwrites four fields of the existing object or replaces it with a
	 * fresh SlotState.
	 */
	public SlotState actionQueue;
	public static boolean skipNextHint;

	public static boolean mapSmallLoaded;
	
	
	/**
	 * Reads a category byte and a count, then fixed item fields in packet order; any read failure
	 * is swallowed and leaves the items parsed so far in unitList.
	 */
	public final void readUnitPacket(byte actionType, Packet2 packet) {
		try {
			unitList.clear();
			byte width = packet.readByte();
			// The category byte minus one becomes the slot argument for the grid panel; for
			// example a byte of 3 gives initSlots(2).
			int height = width - 1;
			short count = packet.readShort();
			for (int i = 0; i < count; i++) {
				Item u = new Item();
				u.category = (byte) width;
				u.id = packet.readShort();
				u.templateId = packet.readShort();
				u.price = packet.readLong();
				u.name = packet.readString();
				u.attack = packet.readIntValue();
				u.hp = packet.readIntValue();
				u.mp = packet.readIntValue();
				u.speed = packet.readIntValue();
				u.defense = packet.readIntValue();
				u.bonus = packet.readIntValue();
				// Only the types 20–29, 32, 35 and 36 mark items as highlighted; types 8–17 share
				// the same captions below but leave items unmarked.
				switch (actionType) {
				case 20:
				case 21:
				case 22:
				case 23:
				case 24:
				case 25:
				case 26:
				case 27:
				case 28:
				case 29:
				case 32:
				case 35:
				case 36:
					u.highlighted = true;
				}
				unitList.add(u);
			}
			// An action type outside the listed cases keeps an empty title.
			String s = "";
			switch (actionType) {
			case 8:
			case 20:
				s = Caption.STR80;
				break;
			case 9:
			case 21:
				s = Caption.STR92;
				break;
			case 10:
			case 22:
				s = Caption.STR93;
				break;
			case 11:
			case 23:
				s = Caption.STR94;
				break;
			case 12:
			case 24:
				s = Caption.STR95;
				break;
			case 13:
			case 25:
				s = Caption.STR96;
				break;
			case 14:
			case 26:
				s = Caption.STR98;
				break;
			case 15:
			case 27:
				s = Caption.STR99;
				break;
			case 16:
			case 28:
				s = Caption.STR100;
				break;
			case 17:
			case 29:
				s = Caption.STR101;
				break;
			case 32:
				s = Caption.STRS98[0];
				break;
			case 33:
				s = Caption.STRS98[1];
				break;
			case 34:
				s = Caption.STRS98[2];
				break;
			case 35:
				s = Caption.STRS98[3];
				break;
			case 36:
				s = Caption.STR103;
				break;
			}
			// An already open ItemGridPanel only has its slots reset, so its original action type
			// and title stay as they were.
			Scene widget = frame;
			if (widget instanceof ItemGridPanel) {
				((ItemGridPanel) widget).initSlots(height);
			} else {
				showScreen(new ItemGridPanel(this, actionType, s, height));
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Parses an item list whose per-item layout depends on actionType: 39 adds a merge flag and
	 * three nested items, 40 adds upgrade cost and chance, and 40 also ends the packet with two
	 * longs. The reads must follow this order or every later field shifts.
	 */
	public final void readUnitDetails(byte actionType, Packet2 packet) {
		try {
			unitList.clear();
			int pageCount = 0;
			short count = packet.readShort();
			// Allocated for every type but filled only for type 39, so for types 6 and 7 loadCells
			// receives null slots and false flags.
			Item[][] unitSlots = new Item[count][3];
			boolean[] mergeFlags = new boolean[count];
			for (int i = 0; i < count; i++) {
				Item u = new Item();
				u.id = packet.readShort();
				u.templateId = packet.readShort();
				u.highlighted = packet.readBoolean();
				u.price = packet.readLong();
				u.name = packet.readString();
				u.strengthCost = u.attack = packet.readIntValue();
				u.dexterityCost = u.hp = packet.readIntValue();
				u.intelligenceCost = u.mp = packet.readIntValue();
				u.vitalityCost = u.speed = packet.readIntValue();
				u.specialCost = u.defense = packet.readIntValue();
				unitList.add(u);
				if (actionType == 39) {
					mergeFlags[i] = packet.readBoolean();
					for (int j = 0; j < unitSlots[i].length; j++) {
						unitSlots[i][j] = new Item();
						unitSlots[i][j].read(packet);
					}
				} else if (actionType == 40) {
					u.upgradeCost = packet.readIntValue();
					u.upgradeChance = packet.readIntValue();
				}
			}
			// -1 stands for "not sent"; these values reach the panel only for type 40.
			long recoveryR = -1L;
			long maxValue = -1L;
			if (actionType == 40) {
				recoveryR = packet.readLong();
				maxValue = packet.readLong();
			}
			String title = "";
			switch (actionType) {
			case 0:
				title = Caption.STRS29[0];
				break;
			case 1:
				title = Caption.STRS29[0];
				pageCount = 1;
				break;
			case 2:
				title = Caption.STRS30[0];
				break;
			case 3:
				title = Caption.STRS30[0];
				pageCount = 1;
				break;
			case 4:
				title = Caption.STRS31[0];
				break;
			case 5:
				title = Caption.STRS31[0];
				pageCount = 1;
				break;
			case 18:
				title = Caption.STR83;
				break;
			case 19:
				title = Caption.STR83;
				pageCount = 2;
				break;
			case 30:
				title = Caption.STR83;
				pageCount = 1;
				break;
			case 7:
				pageCount = 1;
				break;
			case 37:
				title = Caption.STR83;
				pageCount = 3;
				break;
			case 38:
				title = Caption.STR83;
				pageCount = 4;
				break;
			case 39:
				pageCount = 2;
				break;
			case 40:
				pageCount = 3;
			}
			Scene widget = frame;
			// Types 6, 7, 39 and 40 use the ItemGridScreen2 layout; every other type goes to
			// ItemGridPanel with the page index chosen above.
			if (actionType == 6 || actionType == 7 || actionType == 39 || actionType == 40) {
				if (widget instanceof ItemGridScreen2) {
					ItemGridScreen2 panel = (ItemGridScreen2) widget;
					if (actionType == 40) {
						panel.minValue = recoveryR;
						panel.maxValue = maxValue;
					}
					panel.loadCells(pageCount, unitSlots, mergeFlags);
				} else {
					showScreen(new ItemGridScreen2(this));
				}
			} else {
				if (widget instanceof ItemGridPanel) {
					((ItemGridPanel) widget).initSlots(pageCount);
				} else {
					showScreen(new ItemGridPanel(this, actionType, title, pageCount));
				}
				// Each mode flag is cleared before it is acted on, so the follow-up runs once per
				// request.
				if (OptionsMenu.startedTurnMode) {
					OptionsMenu.startedTurnMode = false;
					Player player = Player.getInstance();
					int freeSlots = 0;
					for (int i = 0; i < player.inventory.length; i++) {
						if (player.inventory[i] == null)
							freeSlots++;
					}
					// Free inventory slots are clamped to 1..3; for example 5 free slots give 3
					// and 0 free slots still give 1.
					int upgradeAmount;
					if (freeSlots > 3)
						upgradeAmount = 3;
					else
						upgradeAmount = freeSlots;
					if (upgradeAmount < 1)
						upgradeAmount = 1;
					// Rounds the level down to a multiple of 5, so level 23 looks for a type-24
					// template of level 20; only the first match is sent in packet 121.
					int maxCharging = (Player.getInstance().getLevel() / 5) * 5;
					for (int i2 = 0; i2 < unitList.size(); i2++) {
						Item u = (Item) unitList.get(i2);
						if (u.getTemplate().type == 24 && u.getTemplate().level == maxCharging) {
							Packet2 upgradePacket = new Packet2((byte) 121);
							upgradePacket.writeShort(u.id);
							upgradePacket.writeShort(upgradeAmount);
							upgradePacket.sendIfConnected();
							break;
						}
					}
				} else if (OptionsMenu.startedSpecialMode) {
					OptionsMenu.startedSpecialMode = false;
					// Sends a flag for every inventory item that is available and has status 0.
					for (int i = 0; i < Player.getInstance().inventory.length; i++) {
						Item u = Player.getInstance().inventory[i];
						if (u != null && u.isAvailable() && u.getStatus() == 0) {
							sendUnitFlag(u, true);
						}
					}
					frameCount = 10;
				}
			}
		} catch (Exception e) {
			// Unlike readUnitPacket, failures here are reported instead of silently dropped.
			Util.reportError();
		}
	}

	/**
	 * Reads rank (short), step (byte) and selection (varint) in that order, then applies pending
	 * actions with the new values before any effects or list refreshes run. Exceptions are
	 * swallowed.
	 */
	public void readStateUpdate(Packet2 packet) {
		try {
			chatPanel2.setMode(false);
			int prevPending = pendingIndex;
			rankIndex = packet.readShort();
			pendingIndex = packet.readByte();
			selectedIndex = packet.readVarInt();
			applyPendingActions();
			if (prevPending != pendingIndex) {
				QuestLog qs = getCurrentWindow();
				// With three quest steps, a new pendingIndex of 3 counts as past the last step and
				// plays effect 85; an index of 2 plays effect 105.
				if (qs != null && pendingIndex >= qs.steps.size()) {
					Player.getInstance().effects.addElement(new Effect(85, 0, 0));
				} else {
					Player.getInstance().effects.addElement(new Effect(105, 0, 0, 2));
				}
			}
			Action action = getInstance().getCurrentItem();
			Scene koScreen = frame;
			if (koScreen instanceof QuestScreen) {
				QuestScreen questScreen = (QuestScreen) koScreen;
				questScreen.refreshList();
				questScreen.refreshDetails();
			}
			chatPanel2.rebuildList();
			if (GameManager.getInstance() == null) {
				throw null;
			}
			if (action != null && getInstance().options == null) {
				throw null;
			}
		} catch (Exception e) {
		}
	}

	public void loadMapSmall() {
		// When config flag 18 is set, mapSmallLoaded is left unchanged.
		if (ConfigStore.getInstance().isFlagSet(18)) {
			return;
		}
		try {
			mapSmallLoaded = true;
		} catch (Exception e) {
			CacheStore.remove("mapsmall_" + mapId + "_");
			mapSmallLoaded = true;
		}
	}

	// Folds the map notice into a matching recent chat entry, or appends it as a new entry.
	public boolean tryMergeMessage() {
		// Returns false only while hints are suppressed or a subscreen is open; otherwise it
		// returns true, even when no notice was pending.
		if (skipNextHint || activeSubscreen != null)
			return false;
		if (pendingMessage) {
			pendingMessage = false;
			// The notice is the tile set name, a newline, a caption and mapY.
			String msg = getTileSet().name + "\n" + Caption.STR445 + mapY;
			refreshViews();
			PopupMenu chatBox = PopupMenu.getInstance();
			TextRenderer categoryHeader = TextRenderer.systemStyle;
			if (chatBox == null) {
				throw null;
			}
			// Only system-style entries with priority -0xa00 and labels shorter than 80 characters
			// are merge candidates.
			for (int index = 0; index < chatBox.items.size(); index++) {
				MenuItem3 entry = (MenuItem3) chatBox.items.elementAt(index);
				if (entry.renderer.equals(categoryHeader) && entry.id == -0xa00 && entry.label != null && entry.label.length() < 80 && entry.label.startsWith(Caption.STR14) && msg.startsWith(Caption.STR14)) {
					int prefixEnd = Caption.STR14.length() + 1;
					String oldText = entry.label + " ";
					String newText = msg + " ";
					int orivalue = 0;
					int oldEnd = 0;
					// Grows the substring after the prefix one character at a time and keeps the
					// last value that parsed, stopping at the first space. Dots are removed first,
					// so "1.200" reads as 1200.
					for (oldEnd = prefixEnd; oldEnd < oldText.length(); oldEnd++) {
						try {
							orivalue = Integer.parseInt(chatBox.replaceText(oldText.substring(prefixEnd, oldEnd), ".", "").trim());
						} catch (Exception exception) {
						}
						if (oldText.charAt(oldEnd) == ' ')
							break;
					}
					// A missing or non-positive count is treated as 1, so a notice without a
					// number still adds one.
					if (orivalue <= 0) {
						orivalue = 1;
					}
					oldText = oldText.substring(oldEnd).trim();
					int msgvalue = 0;
					int newEnd = 0;
					for (newEnd = prefixEnd; newEnd < newText.length(); newEnd++) {
						try {
							msgvalue = Integer.parseInt(chatBox.replaceText(newText.substring(prefixEnd, newEnd), ".", "").trim());
						} catch (Exception exception) {
						}
						if (newText.charAt(newEnd) == ' ')
							break;
					}
					if (msgvalue <= 0) {
						msgvalue = 1;
					}
					newText = newText.substring(newEnd).trim();
					// When the texts after the counts match, the counts are summed, for example 2
					// and 3 give " 5 "; otherwise the new count and text are appended after a
					// comma.
					if (newText.equals(oldText)) {
						entry.label = Caption.STR14 + " " + Util.formatNumber(orivalue + msgvalue) + " " + newText;
					} else {
						entry.label += ", " + Util.formatNumber(msgvalue) + " " + newText;
					}
					// A merge into any entry other than the first returns without a relayout;
					// index 0 falls through to layout().
					if (index != 0)
						return true;
				} else {
					if (!entry.renderer.equals(categoryHeader) || entry.id != -0xa00 || entry.label == null || entry.label.length() >= 80) {
						continue;
					}
					// A notice already contained in an entry is not added again.
					if (entry.label.equals(msg) || entry.label.indexOf(msg) >= 0) {
						if (index != 0)
							return true;
					} else if (entry.label.length() >= 8 && msg.substring(0, 8).equals(entry.label.substring(0, 8))) {
						int k_f = 7;
						while (k_f < msg.length() && k_f < entry.label.length() && msg.charAt(k_f) == entry.label.charAt(k_f)) {
							k_f++;
						}
						String diff = msg.substring(k_f, msg.length());
						entry.label += ", " + diff;
						if (index != 0)
							return true;
					} else {
						continue;
					}
				}
				chatBox.layout();
				return true;
			}
			// Dropping the oldest entry once there are more than 15 keeps the box at most 16
			// entries after the add.
			if (chatBox.items.size() > 15) {
				chatBox.items.removeElementAt(0);
			}
			chatBox.items.addElement(new MenuItem3(chatBox, msg, categoryHeader, -0xa00));
			return true;
		} else {
			return true;
		}
	}

	/**
	 * A true flag carries a button index and four slot fields written into the existing
	 * actionQueue; a false flag resets the queue and selects button 0. A fresh BonusWheelScreen is
	 * built on every call.
	 */
	public final void readCardPacket(Packet2 packet) {
		try {
			byte buttonIndex;
			if (packet.readBoolean()) {
				buttonIndex = packet.readByte();
				actionQueue.groupId = packet.readByte();
				actionQueue.itemId = packet.readByte();
				actionQueue.slotIndex = packet.readByte();
				actionQueue.checked = packet.readBoolean();
			} else {
				actionQueue = new SlotState();
				buttonIndex = 0;
			}
			Player.getInstance().wheelPoints = packet.readIntValue();
			BonusWheelScreen anotherScreen = new BonusWheelScreen(this);
			anotherScreen.selectedOption.subKind = buttonIndex;
			for (int i = 0; i < anotherScreen.buttons.length; i++) {
				anotherScreen.buttons[buttonIndex].selected = false;
			}
			// An out-of-range button index throws here, so the error is reported and the screen is
			// not shown.
			anotherScreen.buttons[buttonIndex].selected = true;
			showScreen(anotherScreen);
		} catch (Exception e) {
			Util.reportError();
		}
	}

	/**
	 * i must be a valid index into itemTemplates, or the notice lookup throws before the choice is
	 * saved.
	 */
	public void selectShortcut(int i) {
		shortcutItem = i;
		footerPanel.visible = false;
		showNotice(Game.getInstance().itemTemplates[i].name + Caption.STR446, -1);
		CacheStore.putInt("shortcutItem", i);
	}

	public final void updateHintOverlay() {
		// The arrow is hidden only in this branch; the cases below that return early leave its
		// visibility as it was.
		if (screenStack.lastElement() instanceof SpawnAction || activeSubscreen != null || screenStack.lastElement() instanceof DialogScreen) {
			Game.getInstance().hintArrow.visible = false;
			return;
		} else if (((rankIndex == 0 && pendingIndex == 1) || (rankIndex == 14 && pendingIndex == 0 && Player
				.getInstance().getLevel() >= 15)) && screenStack.lastElement().equals(this)) {
			Game.getInstance().hintArrow.setPosition(GameManager.getInstance().menuWidth + 5, Game.getInstance().screenHeight / 2 + 20);
		} else if (getCurrentItem() != null && getCurrentItem().type == 2 && currentTarget != null
				&& currentTarget instanceof Animation2 && screenStack.lastElement().equals(this)) {
			// The arrow moves to the bottom-right only when the target's template matches the
			// current action's target and the x distance to the player is under 40.
			if (currentTarget instanceof Animation2
					&& (((Animation2) currentTarget).templateId == getCurrentItem().targetId)
					&& Util.distance(Player.getInstance().x, currentTarget.x) < 40) {
				Game.getInstance().hintArrow.setPosition(Game.getInstance().screenWidth - 30, Game.getInstance().screenHeight - 30);
			} else {
				return;
			}
		} else if ((rankIndex == 3 && pendingIndex == 1) || (rankIndex == 0 && pendingIndex == 0) || (rankIndex == 8 && (pendingIndex == 9 || pendingIndex == 10 || pendingIndex == 11))) {
			Game.getInstance().hintArrow.setPosition(20, 20);
		} else if ((rankIndex == 6 && pendingIndex >= 0) || (rankIndex == 9 && (pendingIndex == 1 || pendingIndex == 2)) || rankIndex == 11) {
			// Only shown while the player stands on the current action's target tile
			Action action = getCurrentItem();
			if (action == null || Player.getInstance().x != action.targetX || Player.getInstance().y != action.targetY) {
				return;
			}
			Game.getInstance().hintArrow.setPosition(20, 20);
		} else {
			return;
		}
		Game.getInstance().hintArrow.visible = true;
	}

	/**
	 * Paints a framed box whose top is centerY minus half of extraHeight and whose border spans
	 * w.height plus extraHeight; for example centerY 100 and extraHeight 20 give a top of 90.
	 * Positions are logical units multiplied by the game scale.
	 */
	public void drawFrame(Pixmap pixmap, Widget w, int x, int centerY, int extraHeight, int colorIdx) {
		int top = centerY - extraHeight / 2;
		pixmap.setColor(Util.toColor(colorIdx));
		pixmap.setBlending(Blending.SourceOver);
		pixmap.fillRectangle((x + 1) * Game.getInstance().scale, (top + 1) * Game.getInstance().scale, (w.width - 2) * Game.getInstance().scale, (w.height - 2) * Game.getInstance().scale);
		// Corner sprite 84 is drawn as-is at the top-left and rotated for the other three corners;
		// cornerSize converts its pixel width back to logical units.
		PixmapTexture cornerTex = ImageRenderer.getTexture(84);
		int cornerSize = cornerTex.width / Game.getInstance().scale;
		PixmapUtils.drawOverlay(pixmap, cornerTex.pixmap, x * Game.getInstance().scale, top * Game.getInstance().scale, Blending.SourceOver);
		PixmapTexture rotatedCorner = PixmapTexture.rotate(cornerTex, 0, 0, cornerTex.width, cornerTex.height, -360);
		PixmapUtils.drawOverlay(pixmap, rotatedCorner.pixmap, (x + w.width - cornerSize) * Game.getInstance().scale, top * Game.getInstance().scale,
				Blending.SourceOver);
		rotatedCorner.dispose();
		rotatedCorner = PixmapTexture.rotate(cornerTex, 0, 0, cornerTex.width, cornerTex.height, -180);
		PixmapUtils.drawOverlay(pixmap, rotatedCorner.pixmap, x * Game.getInstance().scale,
				(w.height + top + extraHeight - cornerSize) * Game.getInstance().scale, Blending.SourceOver);
		rotatedCorner.dispose();
		rotatedCorner = PixmapTexture.rotate(cornerTex, 0, 0, cornerTex.width, cornerTex.height, -270);
		PixmapUtils.drawOverlay(pixmap, rotatedCorner.pixmap, (x + w.width - cornerSize) * Game.getInstance().scale,
				(w.height + top + extraHeight - cornerSize) * Game.getInstance().scale, Blending.SourceOver);
		rotatedCorner.dispose();
		// Edge sprite 5 is tiled between the corners, rotated for the bottom, left and right
		// sides. Each rotated copy is disposed right after drawing, while the shared base textures
		// are kept.
		PixmapTexture edge = ImageRenderer.getTexture(5);
		PixmapUtils.tilePixmap(pixmap, edge.pixmap, (x + cornerSize) * Game.getInstance().scale, top * Game.getInstance().scale,
				(w.width - cornerSize * 2) * Game.getInstance().scale, 0, Blending.SourceOver);
		PixmapTexture rotatedEdge = PixmapTexture.rotate(edge, 0, 0, edge.width, edge.height, 180);
		PixmapUtils.tilePixmap(pixmap, rotatedEdge.pixmap, (x + cornerSize) * Game.getInstance().scale,
				(w.height + top + extraHeight - edge.width / Game.getInstance().scale) * Game.getInstance().scale, (w.width - cornerSize * 2) * Game.getInstance().scale, 0,
				Blending.SourceOver);
		rotatedEdge.dispose();
		rotatedEdge = PixmapTexture.rotate(edge, 0, 0, edge.width, edge.height, 270);
		PixmapUtils.tilePixmap(pixmap, rotatedEdge.pixmap, x * Game.getInstance().scale, (top + cornerSize) * Game.getInstance().scale, 0,
				(w.height + extraHeight - cornerSize * 2) * Game.getInstance().scale, Blending.SourceOver);
		rotatedEdge.dispose();
		rotatedEdge = PixmapTexture.rotate(edge, 0, 0, edge.width, edge.height, 90);
		PixmapUtils.tilePixmap(pixmap, rotatedEdge.pixmap, (x + w.width - edge.width / Game.getInstance().scale) * Game.getInstance().scale,
				(top + cornerSize) * Game.getInstance().scale, 0, (w.height + extraHeight - cornerSize * 2) * Game.getInstance().scale, Blending.SourceOver);
		rotatedEdge.dispose();
	}
	public int meleeDamageSum;
	public int maxSlots;
	public int flagIndex;
	public Battlefield effectSlot5;
	/**
	 * Replaced as a whole by `readStatusList` with every entry in wire order, duplicates included.
	 */
	public java.util.Vector pathPairs = new java.util.Vector();
	/**
	 * One aggregate per distinct name from `readStatusList`, whose count is the number of times
	 * that name appeared.
	 */
	public java.util.Vector statusEntries = new java.util.Vector();
	/**
	 * Paths built by `rebuildPathEdges`; it must be non-null before that method runs, because the
	 * method clears it rather than creating it.
	 */
	public java.util.Vector edges;

	/**
	 * Reads a slot kind and an id, where a negative id clears that slot. Each kind has its own
	 * field layout after the id. The kind-0 layout, for example, is eight shorts, then two strings
	 * that are read and discarded, then a third string kept as `extra`.
	 */
	public void readEffectSlots(Packet2 packet) {
		try {
			byte byte0 = packet.readByte();
			byte byte1 = packet.readByte();
			switch (byte0) {
			case 0:
				if (byte1 < 0) {
					cameraView = null;
					// Clearing a slot always queues this effect.
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					// When the slot was empty before, this queues the same effect as a clear, so a
					// first arrival and a removal look alike.
					if (cameraView == null) {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
					Battlefield battlefield = new Battlefield(byte0);
					battlefield.id = byte1;
					battlefield.amount = packet.readShort();
					battlefield.value1 = packet.readShort();
					battlefield.value2 = packet.readShort();
					battlefield.lifetime = packet.readShort();
					battlefield.value3 = packet.readShort();
					battlefield.value4 = packet.readShort();
					battlefield.value5 = packet.readShort();
					battlefield.level = packet.readShort();
					// These two strings are consumed only to keep the read position aligned with
					// `extra`.
					packet.readString();
					packet.readString();
					battlefield.extra = packet.readString();
					cameraView = battlefield;
					if (cameraView.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					}
				}
				// Whenever the slot ends up filled, the panel is switched to this kind so it shows
				// the slot just updated.
				if (cameraView != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (cameraView.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 1:
				if (byte1 < 0) {
					effectSlot2 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					if (effectSlot2 == null) {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
					Battlefield battlefield = new Battlefield(byte0);
					battlefield.id = byte1;
					battlefield.amount = packet.readByte();
					battlefield.lifetime = packet.readShort();
					battlefield.value3 = packet.readShort();
					battlefield.value4 = packet.readShort();
					battlefield.value5 = packet.readShort();
					battlefield.extra = packet.readString();
					effectSlot2 = battlefield;
					if (effectSlot2.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					}
				}
				if (effectSlot2 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot2.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 2:
				if (byte1 < 0) {
					effectSlot6 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					if (effectSlot6 == null) {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
					ItemSlot itemSlot = new ItemSlot(byte1);
					itemSlot.count = packet.readShort();
					itemSlot.done = packet.readBoolean();
					effectSlot6 = itemSlot;
					if (effectSlot6.isComplete() && !effectSlot6.done) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					}
				}
				if (effectSlot6 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot6.isComplete() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 3:
				if (byte1 < 0) {
					effectSlot3 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					Battlefield battlefield = new Battlefield(byte0);
					// Kind 3 fixes `value3` here instead of reading it, and it reads level and
					// amount as single bytes.
					battlefield.value3 = 86;
					battlefield.level = packet.readByte();
					battlefield.amount = packet.readByte();
					battlefield.value2 = packet.readShort();
					effectSlot3 = battlefield;
					// Kinds 3, 4 and 5 have no first-arrival effect; they choose between the two
					// effects by `isActive` instead.
					if (effectSlot3.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					} else {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
				}
				if (effectSlot3 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot3.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 4:
				if (byte1 < 0) {
					effectSlot4 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					Battlefield battlefield = new Battlefield(byte0);
					battlefield.level = packet.readByte();
					battlefield.amount = packet.readByte();
					battlefield.value2 = packet.readShort();
					effectSlot4 = battlefield;
					if (effectSlot4.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					} else {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
				}
				if (effectSlot4 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot4.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			case 5:
				if (byte1 < 0) {
					effectSlot5 = null;
					Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
				} else {
					Battlefield battlefield = new Battlefield(byte0);
					// Kind 5 always gets level 1, and only amount and lifetime come from the
					// packet.
					battlefield.level = 1;
					battlefield.amount = packet.readByte();
					battlefield.lifetime = packet.readShort();
					effectSlot5 = battlefield;
					if (effectSlot5.isActive()) {
						Player.current().pendingEffects.addElement(new Effect(85, 0, 0));
					} else {
						Player.current().pendingEffects.addElement(new Effect(105, 0, 0, 2));
					}
				}
				if (effectSlot5 != null) {
					TutorialPanel.mode = byte0;
					chatPanel2.setMode(true);
					if (effectSlot5.isActive() && getInstance().options == null) {
						throw null;
					}
				}
				break;
			}
			// Also runs for unknown kinds, where no slot changed. A failed read throws past it, so
			// the list is then left as it was.
			chatPanel2.rebuildList();
		} catch (Exception ex) {
		}
	}

	/**
	 * The two leading flags select the forge result: first flag set gives 1; otherwise a clear
	 * second flag gives 2 and a set second flag gives 3.
	 */
	public void readItemSwapInfo(Packet2 packet) {
		try {
			boolean flag = packet.readBoolean();
			boolean flag1 = packet.readBoolean();
			Player.current().setEquipped(packet.readIntValue(), false, false);
			Player.current().setSecondaryEquipped(packet.readIntValue(), false, false);
			byte byte0 = packet.readByte();
			// A count byte, then that many backpack indices to clear.
			for (int i = 0; i < byte0; i++) {
				Player.current().boxItems[packet.readShort()] = null;
			}

			// One more optional backpack index; a negative value means there is none.
			short word0 = packet.readShort();
			if (word0 >= 0) {
				Player.current().boxItems[word0] = null;
			}
			Item item = new Item();
			item.readFrom(packet);
			byte0 = packet.readByte();
			item.typeId = byte0;
			// Types 2 and 3 take their slot from the item definition instead of the wire, so
			// equipped items always land in their fixed position.
			if (byte0 == 2 || byte0 == 3) {
				item.slot = item.getDefinition().slot;
			}
			Player.current().getItemArray(item.typeId)[item.slot] = item;
			Scene scene = frame;
			if (scene instanceof ForgeDialog) {
				ForgeDialog forgeDialog = (ForgeDialog) scene;
				forgeDialog.animTimer = 100;
				forgeDialog.overlay = new Effect(114, 0, 0);
				if (flag) {
					forgeDialog.resultState = 1;
				} else if (!flag1) {
					forgeDialog.resultState = 2;
				} else {
					forgeDialog.resultState = 3;
				}
				for (int j = 0; j < forgeDialog.bag.length; j++) {
					forgeDialog.bag[j] = null;
				}
				for (int k = 0; k < forgeDialog.inputs.length; k++) {
					forgeDialog.inputs[k] = null;
				}
				// The result item is shown in the dialog's first slot and taken back out of the
				// player's array on the next line, so it sits only in the dialog.
				forgeDialog.inputs[0] = item;
				Player.current().getItemArray(item.typeId)[item.slot] = null;
			}
		} catch (Exception exception) {
		}
	}

	//补齐 edges
	public void rebuildPathEdges(Polygon shapes[]) {
		// Splits every shape outline into consecutive point pairs. A shape with n points gives n-1
		// segments, and one with a single point gives none.
		java.util.Vector segments = new java.util.Vector();
		for (int i = 0; i < shapes.length; i++) {
			for (int j = 0; j < shapes[i].points.length - 1; j++) {
				segments.add(new ShortPoint[]{shapes[i].points[j], shapes[i].points[j + 1]});
			}
		}
		edges.clear();
		for (int k = 0; k < segments.size(); k++) {
			ShortPoint start = ((ShortPoint[]) segments.get(k))[0];
			ShortPoint end = ((ShortPoint[]) segments.get(k))[1];
			java.util.Vector rows = edges;
			boolean startShared = false;
			boolean endShared = false;
			int l = 0;
			do {
				if (l >= segments.size()) {
					break;
				}
				ShortPoint p2 = ((ShortPoint[]) segments.get(l))[0];
				ShortPoint p3 = ((ShortPoint[]) segments.get(l))[1];
				// Skips any segment equal to the current one in either direction, the current one
				// included, so a segment never counts as sharing with itself.
				if ((!p2.equals(start) || !p3.equals(end)) && (!p3.equals(start) || !p2.equals(end))) {
					if (p2.equals(start) || p3.equals(start)) {
						startShared = true;
					}
					if (p2.equals(end) || p3.equals(end)) {
						endShared = true;
					}
					// Stops scanning once both ends are known to be shared, since the result
					// cannot change after that.
					if (startShared && endShared) {
						break;
					}
				}
				l++;
			} while (true);
			// 两端都与其他线段相连时跳过
			if (startShared && endShared) {
				continue;
			}
			java.util.Vector polyline = new java.util.Vector();
			// Each polyline starts at the free end. Example: with A=(0,0)-(1,0) and B=(1,0)-(2,0),
			// A gives [(0,0),(1,0)] and B gives [(2,0),(1,0)].
			if (startShared) {
				polyline.add(end);
				polyline.add(start);
			} else if (endShared) {
				polyline.add(start);
				polyline.add(end);
			} else {
				// A segment touching nothing becomes its own two-point path right away. It still
				// goes through `buildPaths`, with an empty polyline.
				Polygon path = new Polygon();
				path.points = new ShortPoint[]{start, end};
				rows.add(path);
			}
			buildPaths(segments, polyline, rows);
		}

		java.util.Vector dedup = new java.util.Vector();
		// Walks backwards so that `remove(i1)` never shifts entries not yet visited, and the
		// highest-indexed copy of each path is the one kept.
		for (int i1 = edges.size() - 1; i1 >= 0; i1--) {
			Polygon path = (Polygon) edges.get(i1);
			java.util.Vector points = new java.util.Vector();
			for (int j1 = 0; j1 < path.points.length; j1++) {
				points.add(path.points[j1]);
			}

			// Sorting by x makes the key independent of walk direction, so a path and its reverse
			// get the same key. The sort is stable, so points with equal x keep their path order.
			Collections.sort(points, ShortPoint.byX);
			String key = "";
			for (int k1 = 0; k1 < points.size(); k1++) {
				ShortPoint point = (ShortPoint) points.get(k1);
				key = StringUtil.appendPair(StringUtil.newBuilder(key).append(point.x).append(","), point.y, ";");
			}

			if (!dedup.contains(key)) {
				dedup.add(key);
			} else {
				edges.remove(i1);
			}
		}

		effectList.clear();
		// Flattens each surviving path into its consecutive point pairs, from the last path back
		// to the first.
		for (int i = edges.size() - 1; i >= 0; i--) {
			Polygon path = (Polygon) edges.get(i);
			for (int j = 0; j < path.points.length - 1; j++) {
				ShortPoint start = path.points[j];
				ShortPoint end = path.points[j + 1];
				effectList.add(new ShortPoint[]{start, end});
			}
		}
	}

	/**
	 * Reads two player ids; if either player is not found, nothing changes.
	 */
	public void readDuelRequest(Packet2 packet) {
		try {
			Player player = findPlayer(packet.readIntValue());
			Player target = findPlayer(packet.readIntValue());
			if (player == null || target == null) {
				return;
			}

			// A challenger on the current player's team takes the target's team as `allyTeam`, and
			// the target becomes the focus. If both players are on that team, this branch wins.
			if (player.team == Player.current().team) {
				player.allyTeam = target.team;
				String message = Caption.STR486 + target.name + ".";
				FocusRect.addMessage(7, Caption.STR152, message);
				Game.getCurrent().renderer.refresh();
				Notifier.getShared().show(message, TextRenderer.STYLE_NORMAL, -2560);
				currentTarget = target;
			} else if (target.team == Player.current().team) {
				player.dueling = true;
				String message = player.name + Caption.STR487;
				FocusRect.addMessage(7, Caption.STR152, message);
				Game.getCurrent().renderer.refresh();
				Notifier.getShared().show(message, TextRenderer.STYLE_NORMAL, -2560);
				currentTarget = player;
			} else {
				return;
			}

			autoTargetEnabled = true;
		} catch (Exception exception) {
			Util.logError();
		}
	}

	//读取 移动物品的信息
	public void readItemMove(Packet2 packet) {
		try {
			short index = packet.readShort();
			// An empty slot at this index makes `source` null, so the next line throws and the
			// move is only logged.
			Item source = Player.current().boxItems[index];

			// 是绑定道具
			source.bound = packet.readBoolean();
			// Vacating the index first lets the swapped-out equipment drop into it below.
			Player.current().boxItems[index] = null;

			if (source.isEquipment()) { // 装备类型 交换装备
				Item equipped = Player.current().equipItems[source.getDefinition().slot];
				if (equipped != null) {
					// The previous equipped item takes the moved item's old slot number and goes
					// back into the same backpack index.
					equipped.slot = source.slot;
					equipped.storageId = equipped.containerId = equipped.group = 0;
					Player.current().boxItems[index] = equipped;
				}

				source.slot = source.getDefinition().slot;
				source.storageId = source.containerId = source.group = 2;
				Player.current().equipItems[source.slot] = source;
				// 检测装备 是否为 特定装备
				Player.current().idleLimit = (byte) (Player.current().equipItems[10] != null ? 50 : -1);

				if (source.getDefinition().slot == 10) {
					Player.current().weaponCache = null;
				}
			} else if (source.getDefinition().slot == 28) {
				// The packet gives the new backpack size. The copy loop runs over the old length,
				// so a smaller new size throws here and the rest of the move is skipped and
				// logged.
				Item bag[] = new Item[packet.readShort()];
				for (int i = 0; i < Player.current().boxItems.length; i++) {
					bag[i] = Player.current().boxItems[i];
				}

				Player.current().boxItems = bag;

				// The item goes into the first empty temp slot; when every temp slot is full it is
				// kept in none of the player's arrays.
				for (int j = 0; j < Player.current().petItems.length; j++) {
					// 存放地方找一个空格
					if (Player.current().petItems[j] == null) {
						source.slot = j;
						Player.current().petItems[j] = source;
						break;
					}
				}
			} else {
				// Any other item stays at its backpack index with a new location read from the
				// wire.
				source.setLocation(packet.readIntValue());
				Player.current().boxItems[index] = source;
			}

			Scene scene = frame;
			// Unlocks an open option screen and returns it to its first tab.
			if (scene instanceof OptionScreen) {
				OptionScreen window = (OptionScreen) scene;
				window.locked = false;
				window.switchTab(0);
			}
			boolean flag = source.rarity == 127;
			if (flag) {
				buildShortcutBar();
				Game.getCurrent().redrawNeeded = false;
			}
		} catch (Exception exception) {
			Util.logError();
		}
	}

	/**
	 * Parses an `Enemy` record, a name and a flag, appends it to `enemies`, and redraws the enemy
	 * list if the friends panel is open.
	 */
	public void readBuffAdd(Packet2 packet) {
		try {
			final SortEntry user = new SortEntry();
			user.name = packet.readString();
			user.flagged = packet.readBoolean();
			getInstance().enemies.add(user);

			Scene scene = frame;
			if (scene instanceof FriendsPanel) {
				((FriendsPanel) scene).refreshEnemyList();
			}
		} catch (Exception exception) {
			Util.logError();
		}
	}

	/**
	 * Same item placement as `readItemSwapInfo`, without the result flags or equip ids. An open
	 * barracks screen shows the item in its first slot, and the item is removed from the player's
	 * array.
	 */
	public void readItemPlace(Packet2 packet) {
		try {
			byte byte0 = packet.readByte();
			for (int i = 0; i < byte0; i++) {
				Player.current().boxItems[packet.readShort()] = null;
			}

			Item item = new Item();
			item.readFrom(packet);
			byte0 = packet.readByte();
			item.typeId = item.group = byte0;
			if (byte0 == 2 || byte0 == 3) {
				item.slot = item.getDefinition().slot;
			}
			Player.current().getItemArray(item.typeId)[item.slot] = item;
			Scene scene = frame;
			if (scene instanceof BarracksScreen) {
				BarracksScreen barrack = (BarracksScreen) scene;
				barrack.cooldown = 100;
				barrack.popup = new Effect(114, 0, 0);
				for (int j = 0; j < barrack.storage.length; j++) {
					barrack.storage[j] = null;
				}

				for (int k = 0; k < barrack.picked.length; k++) {
					barrack.picked[k] = null;
				}

				barrack.picked[0] = item;
				Player.current().getItemArray(item.typeId)[item.slot] = null;
			}
		} catch (Exception exception) {
			Util.logError();
		}
	}

	//移除装备
	public void readItemRemove(Packet2 packet) {
		try {
			byte byte0 = packet.readByte();
			if (byte0 == 2) {
				Player.current().equipItems[packet.readShort()] = null;
			} else if (byte0 == 3) {
				Player.current().fashionItems[packet.readShort()] = null;
			} else {
				Player.current().boxItems[packet.readShort()] = null;
			}
			Item item = new Item();
			item.readFrom(packet);
			// A slot of -1 marks the parsed item as being in none of the player's arrays; here it
			// is shown only on the list screen.
			item.slot = -1;
			Scene scene = frame;
			if (scene instanceof ListScreen) {
				ListScreen screen = (ListScreen) scene;
				screen.dirty = true;
				screen.overlay = new Effect(114, 0, 0);
				for (int i = 0; i < screen.slotItems.length; i++) {
					screen.slotItems[i] = null;
				}

				for (int j = 0; j < screen.equipped.length; j++) {
					screen.equipped[j] = null;
				}

				screen.savedItems = null;
				screen.equipped[0] = item;
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Appends a friend entry (name, status byte, flag) and updates the quest flag before any
	 * screen is refreshed.
	 */
	public void readSkillEntry(Packet2 packet) {
		try {
			SortEntry entry = new SortEntry();
			entry.name = packet.readString();
			entry.status = packet.readByte();
			entry.flagged = packet.readBoolean();
			getInstance().friends.add(entry);
			updateQuestFlag();
			FriendsPanel panel;
			Scene scene = frame;
			if (scene instanceof CityScreen) {
				CityScreen cityscreen = (CityScreen) scene;
				// On the city screen the panel is opened first and its `callback` panel is the one
				// refreshed.
				cityscreen.openPanel();
				panel = cityscreen.callback;
			} else
				if (scene instanceof FriendsPanel) {
					panel = (FriendsPanel) scene;
				} else {
					return;
				}
			panel.refreshFriendList();
		} catch (Exception exception) {
			Util.logError();
		}
	}

	public void readRankList(Packet2 packet) {
		try {
			// Old entries are dropped before parsing, so a failed read leaves a partial list that
			// is still marked with the new `ready` value.
			buildRequirement.entries.clear();
			buildRequirement.ready = packet.readBoolean();
			// Read as unsigned, so the count runs from 0 to 65535.
			int count = packet.readUnsignedShort();
			for (int i = 0; i < count; i++) {
				ItemInfo rankdata = new ItemInfo();
				rankdata.type = packet.readByte();
				rankdata.level = packet.readByte();
				rankdata.score = packet.readShort();
				rankdata.name = packet.readString();
				buildRequirement.entries.addElement(rankdata);
			}

			Scene scene = frame;
			if (scene instanceof FriendsPanel) {
				FriendsPanel panel = (FriendsPanel) scene;
				panel.refreshState();
			}
		} catch (Exception exception) {
			Util.logError();
		}
	}

	/**
	 * Only handled while a `TradeWindow2` is open; otherwise the packet body is left unread.
	 */
	public void readTradeUpdate(Packet2 packet) {
		try {
			Scene scene = frame;
			if (scene instanceof TradeWindow2) {
				TradeWindow2 window = (TradeWindow2) scene;
				window.partnerStage = 1;
				window.partnerOffer = packet.readIntValue();
				byte byte0 = packet.readByte();
				// `partnerItems` must have room for the item count sent, or the loop throws and
				// the update stops partway through.
				for (int i = 0; i < byte0; i++) {
					window.partnerItems[i] = new Item();
					window.partnerItems[i].readFrom(packet);
				}
				// When both sides reach the same stage a countdown starts: with `now()` at 10000
				// the deadline becomes 15999.
				if (window.stage == window.partnerStage) {
					window.deadline = Util.now() + 6000L - 1L;
				}
			}
		} catch (Exception exception) {
		}
	}

	public final void readInventory(Packet2 packet) {
		try {
			// Replaces the bag with a new array of the sent size, then fills it from the packet.
			Player.current().inventory = new Item[packet.readShort()];
			Player.current().readEquipSlots(packet, Player.current().inventory);
			Scene scene = frame;
			CargoWindow cargo = null;
			// Reuses an open cargo window so its state is kept; otherwise it creates one.
			if (scene instanceof CargoWindow) {
				cargo = (CargoWindow) scene;
			} else {
				cargo = new CargoWindow(this);
			}
			// The flag and cost fields are optional. If the packet ends early the window keeps its
			// defaults and is still shown. Costs arrive in the order 0, 2, 1, 3.
			try {
				cargo.expanded = packet.readBoolean();
				cargo.cost0 = packet.readIntValue();
				cargo.cost2 = packet.readIntValue();
				cargo.cost1 = packet.readIntValue();
				cargo.cost3 = packet.readIntValue();
			} catch (Exception exception2) {
			}
			cargo.refreshItems();
			showScreen(cargo);
		} catch (Exception exception1) {
			Util.logError();
		}
	}

	public void readCardPlace(Packet2 packet) {
		try {
			Item item = new Item();
			item.readFrom(packet);
			byte byte0 = packet.readByte();
			item.typeId = byte0;
			if (byte0 == 2 || byte0 == 3) {
				item.slot = item.getDefinition().slot;
			}
			Player.current().getItemArray(item.typeId)[item.slot] = item;
			Scene scene = frame;
			if (scene instanceof EquipmentScreen) {
				EquipmentScreen npcshop = (EquipmentScreen) scene;
				npcshop.hasPendingChange = true;
				npcshop.tooltipPanel = new Effect(114, 0, 0);
				for (int i = 0; i < npcshop.inventoryItems.length; i++) {
					npcshop.inventoryItems[i] = null;
				}

				for (int j = 0; j < npcshop.selectedItems.length; j++) {
					npcshop.selectedItems[j] = null;
				}

				// Unlike the other result screens, this one uses index 1 and leaves the item in
				// the player's array as well.
				npcshop.selectedItems[1] = item;
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Creates a `Mob` placed relative to the centre of the sending player, with an attached item,
	 * and appends it to `cards`. After that, sound clip 21 plays unless input is muted.
	 */
	public void readPlaySound(Packet2 packet) {
		AudioManager input;
		boolean muted;
		try {
			// An unknown player id leaves `entity` null, so the centre lookup throws: nothing is
			// added, nothing plays, and the failure is logged.
			Actor entity = findPlayer(packet.readIntValue());
			Mob mod = new Mob();
			mod.sourceId = packet.readIntValue();
			mod.kind = packet.readShort();
			mod.placeAt(packet.readShort(), packet.readShort(), entity.getCenterX(), entity.getCenterY());
			mod.item = new Item();
			mod.item.readFrom(packet);
			cards.addElement(mod);
			input = AudioManager.getInstance();
			muted = input.muted;
		} catch (Exception exception) {
			Util.logError();
			return;
		}

		// 未静音时播放音效
		try {
			if (!muted && input.sounds[21] != null) {
				input.sounds[21].play();
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Wraps the text in a packet with opcode 79; `sendIfConnected` decides whether it actually
	 * goes out.
	 */
	public void sendChat(String chat) {
		try {
			Packet2 packet = new Packet2((byte) 79);
			packet.writer.writeString(chat);
			packet.sendIfConnected();
		} catch (Exception exception) {
			Util.logError();
		}
	}

	/**
	 * Reads two items with the same typeId slot rule and stores both, then clears one backpack
	 * index. An open trade window shows the first item at slot 0 and the second at slot 1.
	 */
	public void readSwapItems(Packet2 packet) {
		try {
			Item source = new Item();
			source.readFrom(packet);
			byte byte0 = packet.readByte();
			source.containerId = source.typeId = byte0;
			if (byte0 == 2 || byte0 == 3) {
				source.slot = source.getDefinition().slot;
			}
			Player.current().getItemArray(source.typeId)[source.slot] = source;
			Item placed = new Item();
			placed.readFrom(packet);
			byte0 = packet.readByte();
			placed.containerId = placed.typeId = byte0;
			if (byte0 == 2 || byte0 == 3) {
				placed.slot = placed.getDefinition().slot;
			}
			Player.current().getItemArray(placed.typeId)[placed.slot] = placed;
			Player.current().boxItems[packet.readShort()] = null;
			Scene scene = frame;
			if (scene instanceof TradeWindow) {
				TradeWindow shop = (TradeWindow) scene;
				shop.confirmed = true;
				shop.overlay = new Effect(114, 0, 0);
				for (int i = 0; i < shop.offeredItems.length; i++) {
					shop.offeredItems[i] = null;
				}
				shop.offeredItems[0] = source;
				shop.offeredItems[1] = placed;
			}
		} catch (Exception exception) {
		}
	}

	public void readStatusList(Packet2 packet) {
		try {
			Hashtable table = new Hashtable();
			Vector vector = new Vector();
			byte byte0 = packet.readByte();
			// Each entry keeps its sent count in `vector`, but `table` counts occurrences per
			// name. Example: ("a",5), ("a",7), ("b",1) gives a total of 2 for "a" and 1 for "b".
			for (int i = 0; i < byte0; i++) {
				final LabelEntry entry = new LabelEntry();
				entry.name = packet.readString();
				entry.count = packet.readShort();
				vector.add(entry);
				LabelEntry total = (LabelEntry) table.get(entry.name);
				if (total == null) {
					total = new LabelEntry();
					total.name = entry.name;
				}
				total.count++;
				table.put(total.name, total);
			}

			// Both lists are replaced only after the whole packet has been parsed, so a failed
			// read keeps the previous lists. `Hashtable` gives the aggregate order no fixed
			// sequence.
			statusEntries = new Vector(table.values());
			pathPairs = vector;
			if (ActionMenu2.activeMenu != null) {
				ActionMenu2.activeMenu.refresh();
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Sends a one-byte packet with opcode 122; any failure to build or send it is silently
	 * ignored.
	 */
	public void sendAck(int value) {
		try {
			Packet2 packet = new Packet2((byte) 122);
			packet.writer.out.writeByte(value);
			packet.sendIfConnected();
		} catch (Exception exception) {
		}
	}
	/**
	 * Sender name read by onPlayerNotice and onWhisperReceived; it is kept across calls, so it
	 * still holds the most recent name when a later confirmation acts on it.
	 */
	public static String chatName = "";
	public int buffSum;
	public boolean isTradeOpen;
	public boolean isDialogOpen;
	public boolean isChatEnabled;
	public byte currentMode;
	public byte chatMode;
	/**
	 * Time of the last accepted press of input 5, used by update2 to tell a double press (under
	 * 200 ms) from a single one.
	 */
	public long lastInputTime;

	@Override
	public void update2() {

		// Input is processed only while in game and not closing; otherwise touch.activeIndex is
		// reset to -1 so no touch stays active on this screen.
		if (this.isInGame() && !this.closing) {
			if (this.inputState.pressed[5]) {
				// Double press within 200 ms
				if (Util.now() - this.lastInputTime < 200L) {
					OptionsMenu.pendingCheck = true;
					OptionsMenu.getInstance().enterMode(true);
					GameWorld.getInstance().currentTarget = null;
					return;
				}

				// A single press records its time, leaves options mode without the pending check,
				// refocuses on the local player and consumes the input. Both branches return, so
				// no other input is handled in that frame.
				this.lastInputTime = Util.now();
				OptionsMenu.pendingCheck = false;
				OptionsMenu.getInstance().enterMode(false);
				this.setFocus(Player.getLocalPlayer().focus, false);
				this.inputState.consume();
				return;
			}

			if (this.inputState.pressed[14]) {
				this.cycleTarget();
			}

			// Set when the secondary or tertiary action was started in this pass, so the auto-run
			// block below does not start it a second time.
			boolean started = false;
			// Priority is held[2], then held[8], then a fresh press, then a continued hold.
			// hasPendingAction is cleared only when none of these applies.
			if (this.inputState.held[2]) {
				Player.getLocalPlayer().startPrimary();
				this.hasPendingAction = true;
			} else if (this.inputState.held[8]) {
				Player.getLocalPlayer().cancelAction();
				this.hasPendingAction = true;
			} else if (this.inputState.isPressedNow()) {
				Player.getLocalPlayer().startSecondary();
				this.hasPendingAction = true;
				started = true;
			} else if (!this.inputState.isHeld()) {
				if (this.hasPendingAction) {
					this.hasPendingAction = false;
				}
			} else {
				Player.getLocalPlayer().startTertiary();
				this.hasPendingAction = true;
				started = true;
			}

			// While auto-running, a press or hold still starts the secondary or tertiary action
			// even if held[2] or held[8] took the branch above.
			if (!started && Player.getLocalPlayer().isAutoRunning()) {
				if (this.inputState.isPressedNow()) {
					Player.getLocalPlayer().startSecondary();
					this.hasPendingAction = true;
				} else if (this.inputState.isHeld()) {
					Player.getLocalPlayer().startTertiary();
					this.hasPendingAction = true;
				}
			}

			// Number keys pick a target only on desktop while this screen is on top
			if (screenStack.lastElement() instanceof GameWorld && Gdx.app.getType() == ApplicationType.Desktop) {
				// Inputs 15 to 19 select targets 0 to 4, and input 20 cycles like input 14. Only
				// the first pressed key in this order is handled.
				if (this.inputState.pressed[15]) {
					this.selectTarget(0);
				} else if (this.inputState.pressed[16]) {
					this.selectTarget(1);
				} else if (this.inputState.pressed[17]) {
					this.selectTarget(2);
				} else if (this.inputState.pressed[18]) {
					this.selectTarget(3);
				} else if (this.inputState.pressed[19]) {
					this.selectTarget(4);
				} else if (this.inputState.pressed[20]) {
					this.cycleTarget();
				}
			}

			// The camera is moved first, so update works from the camera position for this frame.
			this.updateCamera();
			this.update();
		} else {
			if (this.eventBuffer != null) {
				this.eventBuffer.activeIndex = -1;
			}

		}
	}

	public void sendChatRequest(String name) {
		try {
			// Opcode 34 carrying only the name; any failure is logged and nothing is sent.
			Packet2 packet = new Packet2((byte) 34);
			packet.writer.writeString(name);
			packet.sendIfConnected();
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onItemUpdate(Packet2 packet) {
		try {
			// Payload is a short count followed by that many serialized items.
			short count = packet.readShort();

			for (int i = 0; i < count; ++i) {
				Item item = new Item();
				item.readFrom(packet);
				// gained is the new value minus the value already in that slot, e.g. 12 over an
				// old 5 is reported as 7, and 12 into an empty slot as 12.
				int gained = item.getValue();
				if (Player.getLocalPlayer().inventory[item.slot] != null) {
					gained -= Player.getLocalPlayer().inventory[item.slot].getValue();
				}

				Player.getLocalPlayer().inventory[item.slot] = item;
				// A zero expiry means the item is gone, so the slot is emptied right after the
				// assignment and no message is posted.
				if (item.expiry == 0L) {
					Player.getLocalPlayer().inventory[item.slot] = null;
				} else {
					FocusRect.addMessage(7, Caption.STR152, Caption.STR14 + " " + gained + " " + item.getName());
					Game.getInstance().gameContext.showMessage(Caption.STR14 + " " + gained + " " + item.getName(), -1);
				}
			}
		} catch (Exception e) {
		}

	}

	public void sendChatMessage(TextField field) {
		try {
			String text = field.text;
			// chatPrefix must be non-null here; the prefix is added before the whisper check, so a
			// prefix can itself turn the text into a whisper.
			if (this.chatPrefix.length() > 0) {
				text = this.chatPrefix + text;
			}

			if (text.length() > 0) {
				// "/name: message" is a whisper
				if (text.startsWith("/") && text.contains(": ")) {
					this.chatPanel.model.selected = 6;
					if (this.dialog != null) {
						this.dialog.modeSelector.model.selected = 6;
					}
				}

				// The input field is cleared before sending, so the text is lost even if building
				// the packet fails.
				field.setText("");
				byte channel = this.chatPanel.getCappedIndex();
				// With the settings dialog open, its selector decides the channel. Channels 0, 1,
				// 2, 8 and 9 also set chatMode (8 maps to 7), and each channel switches the dialog
				// to its tab. Channels 3 to 7 leave chatMode as it was.
				if (this.dialog != null) {
					channel = this.dialog.modeSelector.getCappedIndex();
					switch (channel) {
					case 0:
						this.chatMode = 0;
						this.dialog.tabList.setSelectedIndex(0);
						break;
					case 1:
						this.chatMode = 1;
						this.dialog.tabList.setSelectedIndex(0);
						break;
					case 2:
						this.chatMode = 2;
						this.dialog.tabList.setSelectedIndex(0);
						break;
					case 3:
						this.dialog.tabList.setSelectedIndex(4);
						break;
					case 4:
						this.dialog.tabList.setSelectedIndex(2);
						break;
					case 5:
						this.dialog.tabList.setSelectedIndex(3);
						break;
					case 6:
						this.dialog.tabList.setSelectedIndex(1);
						break;
					case 7:
						this.dialog.tabList.setSelectedIndex(0);
						break;
					case 8:
						this.chatMode = 7;
						this.dialog.tabList.setSelectedIndex(0);
						break;
					case 9:
						this.chatMode = 9;
						this.dialog.tabList.setSelectedIndex(0);
					}
				}

				Packet2 packet = null;
				// Each channel maps to its own opcode, except 1 and 9: both use opcode 22 and are
				// told apart by the boolean written next (false or true).
				switch (channel) {
				case 0:
					packet = new Packet2((byte) 21);
					break;
				case 1:
					packet = new Packet2((byte) 22);
					packet.writeBoolean(false);
					break;
				case 2:
					packet = new Packet2((byte) 23);
					break;
				case 3:
					packet = new Packet2((byte) 24);
					break;
				case 4:
					packet = new Packet2((byte) 25);
					break;
				case 5:
					packet = new Packet2((byte) 26);
					break;
				case 6:
					packet = new Packet2((byte) 28);

					try {
						lastMessage2 = text.split(": ")[0].replaceAll("/", "");
					} catch (Exception e) {
						lastMessage2 = "";
					}
					break;
				case 7:
					packet = new Packet2((byte) 27);
					break;
				case 8:
					// Channel 8 also moves the main panel's selector to channel 8, so it matches
					// the dialog choice.
					this.chatPanel.model.selected = channel;
					packet = new Packet2((byte) -59);
					break;
				case 9:
					packet = new Packet2((byte) 22);
					packet.writeBoolean(true);
				}

				// The full text is sent, including the prefix and any "/name: " part.
				packet.writer.writeString(text);
				packet.sendIfConnected();
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	/**
	 * Opcode 122 with x then y, each written through writeByte; errors are ignored silently.
	 */
	public void sendPosition(int x, int y) {
		try {
			Packet2 packet = new Packet2((byte) 122);
			packet.writer.out.writeByte(x);
			packet.writer.out.writeByte(y);
			packet.sendIfConnected();
		} catch (Exception e) {
		}

	}

	public void onUnitSpawn(Packet2 packet) {
		try {
			Item item = new Item();
			item.readFrom(packet);
			// The storage byte follows the item and decides which of the player's slot arrays
			// receives it.
			byte storage = packet.readByte();
			item.storage = storage;
			// For storages 2 and 3 the slot comes from the item's entry rather than the packet,
			// which places the item at its fixed equipment position.
			if (storage == 2 || storage == 3) {
				item.slot = item.getEntry().slot;
			}

			Player.getLocalPlayer().getItemArray(item.storage)[item.slot] = item;
			Scene screen = this.frame;
			// If the forge panel is showing, it switches to the combining state with effect 114,
			// empties every input slot and shows the new item as the result in otherItems[1].
			if (screen instanceof ForgePanel) {
				ForgePanel panel = (ForgePanel) screen;
				panel.combining = true;
				panel.resultPanel = new Effect(114, 0, 0);

				for (int i = 0; i < panel.slotItems.length; ++i) {
					panel.slotItems[i] = null;
				}

				for (int i = 0; i < panel.sources.length; ++i) {
					panel.sources[i] = null;
				}

				panel.sources[1] = item;
			}
		} catch (Exception e) {
		}

	}

	public void onUnitListUpdate(Packet2 packet) {
		try {
			// The count is a signed byte; the items are kept only if a ListScreen is current, and
			// otherwise they are read and dropped.
			byte count = packet.readByte();
			Item[] items = new Item[count];

			for (int i = 0; i < count; ++i) {
				items[i] = new Item();
				items[i].readFrom(packet);
			}

			Scene screen = this.frame;
			if (screen instanceof ListScreen) {
				((ListScreen) screen).savedItems = items;
			}
		} catch (Exception e) {
		}

	}

	public void onItemAdded(Packet2 packet) {
		try {
			Item item = new Item();
			item.readFrom(packet);
			// Same value-difference rule as onItemUpdate, for one item.
			int gained = item.getValue();
			if (Player.getLocalPlayer().inventory[item.slot] != null) {
				gained -= Player.getLocalPlayer().inventory[item.slot].getValue();
			}

			Player.getLocalPlayer().inventory[item.slot] = item;
			if (item.expiry == 0L) {
				Player.getLocalPlayer().inventory[item.slot] = null;
			} else if (item.templateId < 269 || item.templateId > 273) {
				FocusRect.addMessage(7, Caption.STR152, Caption.STR14 + " " + gained + " " + item.getName());
				Game.getInstance().gameContext.showMessage(Caption.STR14 + " " + gained + " " + item.getName(), -1);
			}
		} catch (Exception e) {
		}

	}

	public void onInventorySync(Packet2 packet) {
		try {
			// The two slot arrays are read one after the other from the same packet, so this order
			// must match the sender.
			Player.getLocalPlayer().readEquipSlots(packet, Player.getLocalPlayer().equipItems);
			Player.getLocalPlayer().readEquipSlots(packet, Player.getLocalPlayer().fashionItems);
			Scene screen = this.frame;
			if (screen instanceof ShopScreen2) {
				ShopScreen2 shop = (ShopScreen2) screen;
				// Clearing dirtyFlag before refreshSlots makes the shop redraw from the synced
				// arrays on the tab it already shows.
				shop.dirtyFlag = false;
				shop.refreshSlots(shop.getSelectedSlot());
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onServerCommand(Packet2 packet) {
		try {
			// The first byte selects the action. Cases that break share the openWindow call after
			// the switch, cases that return handle their own window or open none, and codes not
			// listed (such as 31, 41 to 48, 92, 93) are ignored.
			byte command = packet.readByte();
			BaseDialog screen;
			switch (command) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 18:
			case 19:
			case 30:
			case 37:
			case 38:
			case 39:
			case 40:
				// These codes are passed on together with the rest of the packet, which the helper
				// goes on to read.
				this.readUnitDetails(command, packet);
				return;
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
			case 14:
			case 15:
			case 16:
			case 17:
			case 20:
			case 21:
			case 22:
			case 23:
			case 24:
			case 25:
			case 26:
			case 27:
			case 28:
			case 29:
			case 32:
			case 33:
			case 34:
			case 35:
			case 36:
				this.readUnitPacket(command, packet);
				return;
			case 49:
				screen = new MatchListScene(this, packet);
				this.openWindow(screen);
				return;
			case 50:
				this.readInventory(packet);
				return;
			case 51:
				screen = new MessageDialog2(this, Caption.STR453, 0, 100);
				break;
			case 52:
				screen = new MessageDialog2(this, Caption.STR454, 2, 101);
				break;
			case 53:
				screen = new ResolutionScreen(this);
				break;
			case 54:
				this.toggleMenu(packet);
				return;
			case 55:
				screen = new MessageDialog2(this, Caption.STR452, 0, 102);
				break;
			case 56:
				screen = new ShopScreen4(this, packet);
				this.openWindow(screen);
				return;
			case 57:
				this.showAlert(packet);
				return;
			case 58:
				try {
					// Cases 58 and 73 clear the shared game context and open the window on that
					// context instead of on this screen.
					GameContext context = Game.getInstance().gameContext;
					context.clear();
					context.openWindow(new PopupScreen(context, packet));
				} catch (Exception e) {
				}

				return;
			case 59:
				try {
					String text = packet.readString();
					MessageDialog3 message = new MessageDialog3(text, this);
					this.openWindow(message);
				} catch (Exception e) {
				}

				return;
			case 60:
			case 61:
			case 62:
			case 63:
				// The command code goes to the dialog, so one dialog class serves all four codes
				// in each of the groups 60 to 63 and 68 to 71.
				screen = new StashScreen(this, new String[]{Caption.STR692, Caption.STR39}, command);
				break;
			case 64:
				screen = new ChoiceDialog(this, 0);
				break;
			case 65:
				screen = new ChoiceDialog(this, 1);
				break;
			case 66:
				screen = new ChoiceDialog(this, 2);
				break;
			case 67:
				screen = new ChoiceDialog(this, 3);
				break;
			case 68:
			case 69:
			case 70:
			case 71:
				screen = new StashScreen(this, new String[]{Caption.STR693, Caption.STR39}, command);
				break;
			case 72:
				screen = new PetScreen(GameWorld.getInstance(), packet);
				this.openWindow(screen);
				return;
			case 73:
				try {
					GameContext context = Game.getInstance().gameContext;
					context.clear();
					MessageDialog2 message = new MessageDialog2(context, packet.readString(), 0, 300);
					message.code = packet.readShort();
					context.openWindow(message);
				} catch (Exception e) {
				}

				return;
			case 74:
				screen = new BoardScreen(this, packet);
				this.openWindow(screen);
				return;
			case 75:
				screen = new HelpDialog(this);
				break;
			case 76:
				screen = new InputDialog(this);
				break;
			case 77:
				// Only Android and iOS go past this check.
				if (Gdx.app.getType() != ApplicationType.Android && Gdx.app.getType() != ApplicationType.iOS) {
					return;
				}

				// Always ends in the error handler below
				if (GameManager.getInstance() != null) {
					throw null;
				}
				throw null;
			case 78:
				screen = new StashScreen(this, Caption.STRS86, command);
				break;
			case 79:
				screen = new SpinWheelScreen(this);
				break;
			case 80:
				try {
					ItemBagScreen bag = new ItemBagScreen(this);
					this.openWindow(bag);
				} catch (Exception e) {
					Util.logError();
				}

				return;
			case 81:
				screen = new StorageScreen(this);
				break;
			case 82:
				screen = new ForgeDialog(this);
				break;
			case 83:
				screen = new TradeWindow3(this);
				break;
			case 84:
				screen = new EquipmentScreen(this);
				break;
			case 85:
				screen = new TradeWindow(this);
				break;
			case 86:
				this.readCardPacket(packet);
				return;
			case 87:
				screen = new BarracksScreen(this, packet.readByte());
				this.openWindow(screen);
				return;
			case 88:
				screen = new WheelPanel(this, packet);
				this.openWindow(screen);
				return;
			case 89:
				screen = new ItemSlotScreen(this, packet);
				this.openWindow(screen);
				return;
			case 90:
				screen = new ForgePanel(this);
				break;
			case 91:
				screen = new PlayerScreen(this, packet);
				this.openWindow(screen);
				return;
			case 94:
				screen = new InventoryScreen(this);
				break;
			case 95:
				screen = new ListScreen(this);
				break;
			case 96:
				try {
					GameBaseWindow window = new GameBaseWindow(this);
					this.openWindow(window);
				} catch (Exception e) {
					Util.logError();
				}

				return;
			case 97:
				screen = new MenuScreen(this);
				break;
			case 98:
				// The save screen opens only while in game; otherwise the packet is ignored.
				if (this.isInGame()) {
					screen = new SaveScreen(GameWorld.getInstance(), packet);
					this.openWindow(screen);
				}

				return;
			case 99:
				screen = new FusionDialog(this);
				break;
			case 100:
				screen = new MarketScreen(this);
				break;
			default:
				return;
			}

			this.openWindow(screen);
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onItemRemoved(Packet2 packet) {
		try {
			// An empty slot gives a null item, and the exception that follows is logged with the
			// inventory unchanged.
			short slot = packet.readShort();
			Item item = Player.getLocalPlayer().inventory[slot];
			item.removed = true;
			Player.getLocalPlayer().inventory[slot] = null;
			// Equipping swaps places: the item moves into fashionItems at its entry slot, and
			// the item that was there takes the freed inventory slot and has its slot field
			// updated to match.
			if (item.isEquippable()) {
				// Swap with the item currently in the matching equipment slot
				Item previous = Player.getLocalPlayer().fashionItems[item.getEntry().slot];
				if (previous != null) {
					previous.slot = item.slot;
					Player.getLocalPlayer().inventory[slot] = previous;
				}

				item.slot = item.getEntry().slot;
				Player.getLocalPlayer().fashionItems[item.slot] = item;
			}

			Scene screen = this.frame;
			// Tab 1 of the shop is refreshed whatever tab was showing.
			if (screen instanceof ShopScreen2) {
				((ShopScreen2) screen).refreshSlots(1);
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onCharacterStats(Packet2 packet) {
		try {
			int oldGold = Player.getLocalPlayer().gold;
			Player.getLocalPlayer().gold = packet.readIntValue();
			// Only a rise in gold is announced, e.g. 100 to 350 posts "+250" as a notice, a chat
			// line and floating text above the player's name; a drop updates the value silently.
			if (oldGold < Player.getLocalPlayer().gold) {
				String message = Caption.STR14 + " " + Util.formatNumber(Player.getLocalPlayer().gold - oldGold) + " " + Caption.STR499;
				FocusRect.addMessage(7, Caption.STR152, message);
				Game.getInstance().gameContext.clear();
				Notifier.getInstance().show(message, TextRenderer.defaultFont, -1);
				FloatingText.spawn("+" + Util.formatNumber(Player.getLocalPlayer().gold - oldGold), Player.getLocalPlayer(), Player.getLocalPlayer().nameY, 12);
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onSlotSwap(Packet2 packet) {
		try {
			// An equipment slot byte, then a target inventory slot short. This moves the item back
			// into the inventory, the reverse of the equip swap in onItemRemoved.
			byte equipSlot = packet.readByte();
			short slot = packet.readShort();
			Item item = Player.getLocalPlayer().fashionItems[equipSlot];
			Player.getLocalPlayer().fashionItems[equipSlot] = null;
			Player.getLocalPlayer().inventory[slot] = item;
			Player.getLocalPlayer().inventory[slot].slot = slot;

			Scene screen = this.frame;
			if (screen instanceof ShopScreen2) {
				ShopScreen2 shop = (ShopScreen2) screen;
				shop.refreshSlots(shop.getSelectedSlot());
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public final void drawExpBar(Graphics g) {
		try {
			int level = 0;

			// Subtract the experience of each completed level
			long exp;
			// Walks the table while the remaining experience covers the next level, e.g. a table
			// of 100, 200, ... and 250 experience ends at level 1 with 150 left, drawn as 75.00%.
			for (exp = Player.getLocalPlayer().experience; level < Game.getInstance().expTable.length && exp >= Game.getInstance().expTable[level]; ++level) {
				exp -= Game.getInstance().expTable[level];
			}

			// Experience that covers the whole table leaves level equal to its length, so the
			// lookup throws and the error is logged with nothing drawn.
			float percent = exp * 100.0F / Game.getInstance().expTable[level];
			TextRenderer.draw(TextRenderer.defaultFont, g, Caption.STR309 + level + " + " + String.format("%.2f", Float.valueOf(percent)) + "%", 5, this.height - 12, 0, -2560, -10275328);
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onPlayerNotice(Packet2 packet) {
		try {
			chatName = packet.readString();
			// Fields are read as name, short level, int amount; the confirmation reports back to
			// this object with ids 2987 and 2988.
			short level = packet.readShort();
			int amount = packet.readIntValue();
			Game.getInstance().gameContext.showConfirm(chatName + Caption.STR480 + level + Caption.STR481 + Util.formatNumber(amount) + Caption.STR691, Caption.STR152, 2987, 2988, this);
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void handleCommand(Command command) {
		Player.getLocalPlayer().resetSelection();
		Action action = getInstance().getCurrentItem();
		int index = command.index;
		// A negative index is resolved from the current action's target, then from the current
		// window's index, and stays -1 if neither exists.
		if (index < 0) {
			QuestLog window = this.getCurrentWindow();
			if (action != null) {
				index = action.targetIndex;
			} else if (window != null) {
				index = window.index;
			} else {
				index = -1;
			}
		}

		// Object lookups happen only when the tile set is ready or is of type 3, and they skip the
		// current map.
		if (index >= 0 && (this.getTileSet().isReady() || this.getTileSet().tileType == 3)) {
			boolean isType3 = Game.getInstance().objectDefs[index].type == 3;
			if (isType3 && index != this.mapId) {
				command.code = 45;
				this.assignMapEntry(command);
			} else if (Game.getInstance().objectDefs[index].isSellable() && index != this.mapId) {
				// If a window with this code is already open, the command is redirected to the
				// current map; otherwise it is retagged 101 and given a map entry.
				if (getInstance().findWindowById(command.code) != null) {
					command.index = getInstance().mapId;
				} else {
					command.code = 101;
					this.assignMapEntry(command);
				}
			}
		}

		if (action != null) {
			String message;
			// Action types 21 and 22 only show a warning and return before any command is queued.
			if (action.actionType == 21) {
				message = Caption.STR495;
				this.showMessage(message, -2560);
				return;
			}

			if (action.actionType == 22) {
				message = Caption.STR496;
				this.showMessage(message, -2560);
				return;
			}

			if (action.actionType == 10) {
				boolean hasChoice105 = false;
				Item item = Player.getLocalPlayer().findItem(action.itemId);
				if (item != null) {
					Choice[] choices = item.getChoices();
					if (choices != null) {
						for (int i = 0; i < choices.length; ++i) {
							if (choices[i].getType() == 105) {
								hasChoice105 = true;
								break;
							}
						}
					}
				}

				// A missing item, or one offering choice type 105, queues a command built from the
				// action's target and position instead of using the item.
				if (hasChoice105 || item == null) {
					getInstance().activeMenu = new Command(action.targetIndex, action.x, action.y);
					return;
				}

				try {
					// Otherwise the item is used at once with opcode -3 and its slot, and nothing
					// is queued.
					Packet2 packet = new Packet2((byte) -3);
					packet.writeShort(item.slot);
					packet.sendIfConnected();
					return;
				} catch (Exception e) {
					Util.logError();
					return;
				}
			}
		}

		// Any command not handled above becomes the pending command, including one whose code or
		// index was changed above.
		getInstance().activeMenu = command;
	}

	public void onDialogOpen(Packet2 packet) {
		try {
			// Any open action menu is closed first, so only one is shown at a time.
			Scene screen = getInstance().frame;
			if (screen instanceof ActionMenu) {
				ActionMenu menu = (ActionMenu) screen;
				menu.close();
			}

			String title = packet.readString();
			// The options arrive as one ";"-separated string, e.g. "Buy;Sell" gives two entries.
			String[] options = Util.split(packet.readString(), ";");
			this.openWindow(new ActionMenu(this, title, options, -2));
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onWhisperReceived(Packet2 packet) {
		try {
			chatName = packet.readString();
			// With a ready build requirement and chat enabled, the request is accepted at once
			// with opcode 41 and the sender's name. Otherwise the player is asked, with ids 2995
			// and 2994.
			if (getInstance().buildRequirement != null && getInstance().buildRequirement.isReady() && getInstance().isChatEnabled) {
				Packet2 reply = new Packet2((byte) 41);
				String name = chatName;
				reply.writer.writeString(name);
				reply.sendIfConnected();
			} else {
				Game.getInstance().gameContext.showConfirm(chatName + Caption.STR493, Caption.STR152, 2995, 2994, this);
			}
		} catch (Exception e) {
			Util.logError();
		}

	}

	public void onPartyMemberUpdate(Packet2 packet) {
		try {
			// An id with no matching player gives null here, and the exception that follows is
			// logged.
			Player player = this.findPlayer(packet.readIntValue());
			boolean notify = packet.readBoolean();
			String message;
			// The local player loses its pending target and anyone else has their name hidden.
			// This state change happens even when notify is false; that flag only controls the
			// message.
			if (player.id == Player.getLocalPlayer().id) {
				player.pendingTarget = -1;
				if (!notify) {
					return;
				}

				message = Caption.STR488;
				FocusRect.addMessage(7, Caption.STR152, message);
			} else {
				player.nameVisible = false;
				if (!notify) {
					return;
				}

				message = player.nameText + Caption.STR489;
				FocusRect.addMessage(7, Caption.STR152, message);
			}

			// Clears the screen's messages before the notice is added to the chat log.
			this.clear();
			Notifier.getInstance().show(message, TextRenderer.defaultFont, -2560);
		} catch (Exception e) {
			Util.logError();
		}

	}


    /**
     * Static; holds the text of the most recent trade request and is overwritten by each
     * askTradeRequest call.
     */
    public static String lastMessage2 = "";
    public Button mapSprite;
    /**
     * Cleared each time findNextTarget runs.
     */
    public boolean hasPendingAction;
    /**
     * Set true when a chosen action is queued against an existing currentTarget, and reset at the
     * start of every handleTargetSelection call.
     */
    public boolean autoContinue;
    public int viewportX;
    /**
     * Compared with 45 in pickAutoItem, where it switches item matching to typeId 659, and with 41
     * in findNextTarget, where it excludes all monsters.
     */
    public short mapId;
    public short mapHeightTiles;
    /**
     * Mirrors the mode last passed to changeWeaponSlot, which is also saved as config value 13.
     */
    public int seed;
    public boolean inventoryOpen;
    public AltMenuButton attackButton;
    public int buttonCount2;
    public boolean autoContinue2;
    /**
     * The action queued by handleTargetSelection while a target exists; it may be null.
     */
    public ItemEntry pendingAction2;
    /**
     * Monsters of template kind 10 become targets only when this lock, or the current selection,
     * has kind 2 and the monster's id.
     */
    public TargetLock targetLock;
    public ItemSlot effectSlot6;
    public int maxDistance;
    public long lastTime;
    public int dialogIndex2;
    /**
     * Players whose playerId this contains are skipped as targets on map types 6 and 10.
     */
    public BuildRequirement buildRequirement;

    /** Uses the first fitting item of type 23; restores mana when it is not full. */
    public void pickItem(boolean force) {
        // While the player is busy, nothing is used. A forced call cancels the current action
        // instead, so a second call is needed to use the item.
        if (Player.getInstance().isBusy()) {
            if (force) Player.getInstance().cancelAction();
            return;
        }
        if (autoPickCooldown > 0 || Player.getInstance().isBusy() || Player.getInstance().hasFlag(7)) return;
        // Stays null unless a candidate passes the level checks, and only a non-null item is sent
        // below.
        Item t = null;
        try {
            // Setting 14 caps the required level of items used automatically.
            Vector v = new Vector();
            // Candidates are inventory items whose definition's level field equals 23.
            for (int i = 0; i < Player.getInstance().inventory.length; i++)
                if (Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].getItemDef().level == 23)
                    v.add(Player.getInstance().inventory[i]);
            // After sorting, both loops walk from the end to the start, and each passing item
            // overwrites t. The result is therefore the passing item nearest index 0.
            Collections.sort(v, Item.LEVEL_ORDER);
            if (!force) {
                // b is the cap on an item's required level, 60 by default. Settings 1 to 6 lower
                // it, and other values keep 60. For example, setting 3 gives b = 40, so an item
                // requiring 45 is skipped even at player level 50.
                int b = 60;
                if (OptionsMenu.getInstance().saveData[14] >= 0) {
                    switch (OptionsMenu.getInstance().saveData[14] >= 0 ? OptionsMenu.getInstance().saveData[14] : 0) {
	                    case 1: b = 55;break;
	                    case 2: b = 50;break;
	                    case 3: b = 40;break;
	                    case 4: b = 30;break;
	                    case 5: b = 20;break;
	                    case 6: b = 10;break;
	                    default:break;
	        }
                }
                for (int i = v.size() - 1; i >= 0; i--) {
                    Item o = (Item) v.elementAt(i);
                    if (o.getItemDef().hidden <= Player.getInstance().getLevel() && o.getItemDef().hidden <= b) t = o;
                }
            }
            else {
                // errFlag stays 1 when no candidate fits the player's level. The message is shown
                // only if candidates existed, so an empty list stays silent.
                int errFlag = 1;
                for (int i = v.size() - 1; i >= 0; i--) { Item o = (Item) v.elementAt(i); if (o.getItemDef().hidden <= Player.getInstance().getLevel()) { t = o; errFlag = 0; } }
                if (v.size() > 0 && errFlag == 1) showMessage(Caption.STR464, -1);
            }
        } catch (Exception ex) {}
        // The sound plays only when mana is below maximum. The cooldown and the send happen either
        // way.
        if (t != null) { autoPickCooldown = 50; sendItemRemove(t); if (Player.getInstance().currentMp < Player.getInstance().maxMp) AudioManager.getInstance().playSound(); }
    }

    /**
     * Replaces messageList with MailMessage records: a short count, then that many records. A
     * negative count reads none. If parsing fails partway, the list keeps the records read so far.
     */
    public void readBuffList(Packet2 p) {
        try {
            getInstance().messageList.clear();
            short cnt = p.readShort();
            for (int i = 0; i < cnt; i++) {
                MailMessage m = new MailMessage();
                m.read(p);
                getInstance().messageList.add(m);
            }
            // The mailbox refreshes only when it is the open screen; otherwise it shows the new
            // list the next time it reads messageList.
            if (frame instanceof MailboxScreen) ((MailboxScreen) frame).initRows();
        } catch (Exception ex) { }
    }

    /**
     * Row layout: a byte id, a string name, a short level, a long value, a byte maxPercent and a
     * string description, after a leading boolean and a short count. The boolean is used only by
     * ItemListScreen.
     */
    public void readTradeOffers(Packet2 p) {
        try {
            boolean b = p.readBoolean();
            short count = p.readShort();
            // A negative count throws here, and the catch reports it before any screen is touched.
            ItemInfo2[] infos = new ItemInfo2[count];
            for (int i = 0; i < count; i++) { infos[i] = new ItemInfo2(); infos[i].itemId = p.readByte(); infos[i].name = p.readString(); infos[i].level = p.readShort(); infos[i].value = p.readLong(); infos[i].status = (byte) (infos[i].maxPercent = p.readByte()); infos[i].detail = infos[i].description = p.readString(); }
            if (frame instanceof ItemListScreen) { ItemListScreen g = (ItemListScreen) frame; g.showList = b; g.rows = infos; g.layoutList(); }
            else if (frame instanceof ItemListScreen) { ItemListScreen r = (ItemListScreen) frame; r.rows = infos; r.layoutList(); }
            else if (frame instanceof FilteredListScreen) { FilteredListScreen f = (FilteredListScreen) frame; f.allItems = infos; f.refreshList(); }
        } catch (Exception ex) { Util.reportError(); }
    }

    /**
     * Four header bytes fill actionQueue. Then each item is stored at its own slotIndex, and an
     * item with count 0 clears that slot instead.
     */
    public void readItemUpdates(Packet2 p) {
        try {
            actionQueue.groupId    = p.readByte();
            actionQueue.itemId     = p.readByte();
            actionQueue.slotIndex  = p.readByte();
            actionQueue.checked     = p.readBoolean();
            short count = p.readShort();
            for (int i = 0; i < count; i++) {
                Item item = new Item();
                item.read(p);
                if (item.count == 0L) Player.getInstance().inventory[item.slotIndex] = null;
                else Player.getInstance().inventory[item.slotIndex] = item;
            }
            if (getInstance().frame instanceof BonusWheelScreen) ((BonusWheelScreen) getInstance().frame).resetRound(actionQueue.itemId);
        } catch (Exception ex) { Util.reportError(); }
    }

    /**
     * Only the first entry with a matching name is removed. The break matters because removing
     * shifts the later elements down while the loop keeps counting.
     */
    public void removeNamedEntry(Packet2 p) {
        try {
            String name = p.readString();
            for (int i = 0; i < getInstance().enemies.size(); i++) {
                SortEntry e = (SortEntry) getInstance().enemies.elementAt(i);
                if (e.name.equals(name)) {
                    getInstance().enemies.remove(e);
                    break;
                }
            }
            if (frame instanceof FriendsPanel) ((FriendsPanel) frame).refreshEnemyList();
            else if (frame instanceof FriendListWindow) ((FriendListWindow) frame).loadEnemies();
        } catch (Exception ex) { Util.reportError(); }
    }

    /** Uses the first fitting item of type 22 (item 659 on map 45); restores health when it is not full. */
    public void pickAutoItem(boolean force) {
        // Same busy handling as pickItem: a forced call only cancels the current action.
        if (Player.getInstance().isBusy()) {
            if (force) Player.getInstance().cancelAction();
            return;
        }
        if (buttonCount <= 0 && !Player.getInstance().isBusy() && !Player.getInstance().hasFlag(6)) {
            Item t = null;
            try {
                // Setting 13 caps the required level of items used automatically.
                Vector v = new Vector();
                for (int i = 0; i < Player.getInstance().inventory.length; i++) {
                    if (Player.getInstance().inventory[i] != null) {
                        // On map 45 only items with typeId 659 qualify. Elsewhere an item
                        // qualifies when its definition's level field is 22.
                        if (mapId == 45) { if (Player.getInstance().inventory[i].typeId != 659) continue; v.add(Player.getInstance().inventory[i]); }
                        else { if (Player.getInstance().inventory[i].getItemDef().level != 22) continue; v.add(Player.getInstance().inventory[i]); }
                    }
                }
                Collections.sort(v, Item.LEVEL_ORDER);
                if (!force) {
                    // Same cap table as pickItem, but read from setting 13.
                    int b = 60;
                    if (OptionsMenu.getInstance().saveData[13] >= 0) {
                        switch (OptionsMenu.getInstance().saveData[13] >= 0 ? OptionsMenu.getInstance().saveData[13] : 0) {
	                        case 1: b = 55;break;
	                        case 2: b = 50;break;
	                        case 3: b = 40;break;
	                        case 4: b = 30;break;
	                        case 5: b = 20;break;
	                        case 6: b = 10;break;
	                        default:break;
	        }
                    }
                    for (int i = v.size() - 1; i >= 0; i--) {
                        Item o = (Item) v.elementAt(i);
                        if (o.getItemDef().hidden <= Player.getInstance().getLevel() && o.getItemDef().hidden <= b) t = o;
                    }
                }
                else {
                    int errFlag = 1;
                    for (int i = v.size() - 1; i >= 0; i--) { Item o = (Item) v.elementAt(i); if (o.getItemDef().hidden <= Player.getInstance().getLevel()) { t = o; errFlag = 0; } }
                    if (v.size() > 0 && errFlag == 1) showMessage(Caption.STR464, -1);
                }
            } catch (Exception ex) {}
            // The sound plays only when health is below maximum.
            if (t != null) { buttonCount = 50; sendItemRemove(t); if (Player.getInstance().currentHp < Player.getInstance().maxHp) AudioManager.getInstance().playSound(); }
        }
    }

    /**
     * Decides how a chosen action runs. Self-contained actions apply at once, template level 6 is
     * refused with a message, and other actions are queued against currentTarget. With no target,
     * a search starts but the action is not stored.
     */
    public void handleTargetSelection(ItemEntry n, boolean f) {
        activeMenu = null;
        // A busy player only gets the current action cancelled; n is dropped.
        if (Player.getInstance().isBusy()) { Player.getInstance().cancelAction(); return; }
        autoContinue = false;
        Player p = Player.getInstance();
        // walkTask is checked first, so the state is read only while a walk is active. A walk in
        // state 11 ignores input entirely.
        boolean p7 = p.walkTask != null && p.state == 11;
        if (p7) return;
        if (n == null) {
            // With no action chosen, an existing target is still pursued with a null pending
            // action; with no target nothing happens.
            if (currentTarget != null) { autoContinue = true; pendingAction2 = n; processDestination(); } return;
        }
        if (n.isTypeOne()) {
            // Walking and pending steps are cleared before applying, so the new action is not
            // overridden by them.
            Player.getInstance().walkTask = null; Player.getInstance().clearPending();
            Player.getInstance().applyEntry(n, null);
        } else if (n.getTemplate().level == 6) { showMessage(Caption.STR462, -1); }
        else if (currentTarget != null) {
            autoContinue = true; pendingAction2 = n;
            // Template 11 also stops the current walk before processDestination runs.
            if (n.templateId == 11) { Player.getInstance().walkTask = null; Player.getInstance().clearPending(); }
            processDestination();
        } else findNextTarget(false);
    }

    /**
     * Both screens parse one layout: a boolean, an unsigned short count, then per row a string, an
     * int level, an int shown as percent text, an int value, an int maxPercent and a string. Ids
     * are numbered 1..count. For example, a second int of 15 becomes "15%". With neither screen
     * open the packet is left unread.
     */
    public void readVendorList(Packet2 p) {
        try {
            if (frame instanceof ItemListScreen) { ItemListScreen g = (ItemListScreen) frame; g.showList = p.readBoolean(); short c = p.readUnsignedShort(); ItemInfo2[] infos = new ItemInfo2[c]; for (int i = 0; i < c; i++) { infos[i] = new ItemInfo2(); infos[i].itemId = i + 1; infos[i].name = p.readString(); infos[i].level = p.readIntValue(); infos[i].level2 = p.readIntValue() + "%"; infos[i].value = p.readIntValue(); infos[i].maxPercent = p.readIntValue(); infos[i].description = p.readString(); } g.rows = infos; g.layoutList(); }
            else if (frame instanceof ItemListScreen) { ItemListScreen r = (ItemListScreen) frame; p.readBoolean(); short c = p.readUnsignedShort(); ItemInfo2[] infos = new ItemInfo2[c]; for (int i = 0; i < c; i++) { infos[i] = new ItemInfo2(); infos[i].itemId = i + 1; infos[i].name = p.readString(); infos[i].level = p.readIntValue(); infos[i].level2 = p.readIntValue() + "%"; infos[i].value = p.readIntValue(); infos[i].maxPercent = p.readIntValue(); infos[i].description = p.readString(); } r.rows = infos; r.layoutList(); }
        } catch (Exception ex) { Util.reportError(); }
    }

    public void readSkillTier(Packet2 p) {
        try {
            // Five bytes are read. The last maps 1..5 to selectedSlot 4..0, so q = 2 gives slot 3.
            // Any other value leaves selectedSlot unchanged.
            if (frame instanceof SpinWheelScreen) { SpinWheelScreen s = (SpinWheelScreen) frame; s.spinsLeft = p.readByte(); s.currentZone = p.readByte(); s.savedItemCount = p.readByte(); s.savedStage = p.readByte(); byte q = p.readByte(); if (q == 1) s.selectedSlot = 4; else if (q == 2) s.selectedSlot = 3; else if (q == 3) s.selectedSlot = 2; else if (q == 4) s.selectedSlot = 1; else if (q == 5) s.selectedSlot = 0; }
        } catch (Exception ex2) { Util.reportError(); }
    }

    public void askTradeRequest(Packet2 p) {
        try {
            // The text is kept in the static field so it is still available when the confirm
            // dialog answers through ids 2989 and 2990 on this object.
            lastMessage2 = p.readString();
            Game.getInstance().dialogs.showConfirm(lastMessage2 + Caption.STR479, Caption.STR152, 2989, 2990, this);
        } catch (Exception e) { Util.reportError(); }
    }

    public void clearItemSlot(Packet2 p) {
        try {
            // The code selects the array: 0 inventory, 1 bag, 2 equipped, 3 secondary, 4
            // temporary. Other codes read nothing further. The shop is unlocked before the slot is
            // cleared.
            byte code = p.readByte();
            if (this.frame instanceof ShopScreen2) ((ShopScreen2) this.frame).locked = false;
            if (code == 0) Player.getInstance().inventory[p.readShort()] = null;
            else if (code == 1) Player.getInstance().boxItems[p.readShort()] = null;
            else if (code == 2) Player.getInstance().equipItems[p.readShort()] = null;
            else if (code == 3) Player.getInstance().fashionItems[p.readShort()] = null;
            else if (code == 4) Player.getInstance().petItems[p.readShort()] = null;
        } catch (Exception ex) { }
    }

    public final void setHelmetVisible(boolean b) {
        // Flag 23 is stored first, and actionButton's active state is then read back from it. When
        // hidden, the last item is collapsed at offset 0 with speed 0; when shown, it sits at
        // offset 52 with speed 180.
        ConfigStore.getInstance().setFlag(23, b);
        actionButton.setActive(!ConfigStore.getInstance().isFlagSet(23));
        if (!b) { actionButton.setHandles(actionButton.getLastItem().x, 0, false); actionButton.collapse(); ((Button) actionButton.getLastItem()).angle = 0; }
        else { actionButton.setHandles(actionButton.getLastItem().x, 52, true); ((Button) actionButton.getLastItem()).angle = 180; }
    }

    public final void setBodyVisible(boolean b) {
        // Flag 14 drives autoButton. The panel expands when b is true; otherwise it collapses with
        // its last item's speed set to 180.
        ConfigStore.getInstance().setFlag(14, b);
        autoButton.setActive(!ConfigStore.getInstance().isFlagSet(14));
        if (b) { autoButton.expand(); ((Button) autoButton.getLastItem()).angle = 0; }
        else { autoButton.collapse(); ((Button) autoButton.getLastItem()).angle = 180; }
    }

    public void handleQuestPacket(Packet2 p) {
        // The packet is read only when ActionMenu2 is the open screen; otherwise it is ignored.
        try { if (frame instanceof ActionMenu2) ((ActionMenu2) frame).handleUpdate(p); } catch (Exception ex) { }
    }

    /**
     * Rebuilds FriendsPanel's requestList. Each record holds a boolean, a byte count and one
     * ItemInfo entry (byte type, byte typeIndex, short sizeX, string name). When the panel is not
     * open, nothing is read.
     */
    public void readMailList(Packet2 p) {
        try {
            if (frame instanceof FriendsPanel) {
                FriendsPanel fp = (FriendsPanel) frame;
                fp.requestList.clear();
                byte cnt = p.readByte();
                for (int i = 0; i < cnt; i++) {
                    BuildRequirement fr = new BuildRequirement();
                    fr.enabled = p.readBoolean(); fr.count = p.readByte();
                    ItemInfo difficultyDef = new ItemInfo();
                    difficultyDef.type = p.readByte(); difficultyDef.typeIndex = p.readByte(); difficultyDef.sizeX = p.readShort(); difficultyDef.name = p.readString();
                    fr.entries.addElement(difficultyDef); fp.requestList.addElement(fr);
                }
                fp.refreshState();
            }
        } catch (Exception ex) { }
    }

    public void clearItemSlotSimple(Packet2 p) {
        // The shop is unlocked before the slot short is read, so it unlocks even if the read or
        // the index fails.
        try { if (this.frame instanceof ShopScreen2) ((ShopScreen2) this.frame).locked = false; Player.getInstance().inventory[p.readShort()] = null; } catch (Exception ex) { }
    }

    /** Shows the panel that belongs to the chosen mode (0 and 1, or 2). */
    public void changeWeaponSlot(int i) {
        // Both panels are first detached from autoButton and from the screen, then only one is
        // re-added. Modes 0 and 1 add chatPanel2, mode 2 adds attackButton, and any other value
        // leaves both detached. recalculateBounds follows each removal so positions stay current.
        try {
            if (chatPanel2 == null || attackButton == null) return;
            ConfigStore.getInstance().setValue(13, i);
            seed = i;
            chatPanel2.itemPanel = autoButton;
            autoButton.items.remove(chatPanel2);
            autoButton.recalculateBounds();
            removeElement(chatPanel2);
            attackButton.itemPanel = autoButton;
            autoButton.items.remove(attackButton);
            autoButton.recalculateBounds();
            removeElement(attackButton);
            if (i == 0 || i == 1) { addElement2(chatPanel2); autoButton.insertItem(chatPanel2); }
            else if (i == 2) { addElement2(attackButton); autoButton.insertItem(attackButton); }
            chatPanel2.rebuildList();
            // Input is released even when neither panel was re-added.
            Game.getInstance().inputLock = false;
        } catch (Exception ex) { }
    }

    public void readItemSlots(Packet2 p) {
        try {
            byte count = p.readByte();
            // The first count pairs (group byte, slot short) clear old slots. Errors while
            // clearing one pair are ignored so the loop continues.
            for (int i = 0; i < count; i++) { byte g = p.readByte(); try { Player.getInstance().getItemArray(g)[p.readShort()] = null; } catch (Exception ex2) { } }
            Item item = new Item();
            item.read(p);
            byte group = p.readByte();
            item.group = group;
            // Groups 2 and 3 place the item by its definition's level field, replacing the
            // slotIndex read from the packet.
            if (group == 2 || group == 3) item.slotIndex = item.getItemDef().level;
            Player.getInstance().getItemArray(item.group)[item.slotIndex] = item;
            if (this.frame instanceof InventoryScreen) {
                InventoryScreen e = (InventoryScreen) this.frame;
                // On the inventory screen, effect 114 starts, all working slots are emptied, and
                // the new item becomes the held item.
                e.popup = new Effect(114, 0, 0, 1);
                for (int i = 0; i < e.slots.length; i++) e.slots[i] = null;
                e.selectedHolder[0] = item;
            }
        } catch (Exception ex) { }
    }

    public void openWhisperDialog(Packet2 p) {
        try {
            // When the top screen is a SpawnAction, the last isLoading2 entry is a Mob of info
            // type 223 and option slot 25 is set, the request is dropped unread.
            if (screenStack.lastElement() instanceof SpawnAction && isLoading2.lastElement() != null && ((Mob) isLoading2.lastElement()).item.type == 223 && OptionsMenu.getInstance().isSlot25Set()) return;
            String m = p.readString();
            // Answers come back through ids 2998 and 2999 on this object.
            Game.getInstance().dialogs.showConfirm("'" + m + Caption.STR459, Caption.STR152, 2998, 2999, this);
        } catch (Exception e) { }
    }

    public void equipItemUpdate(Packet2 p) {
        try {
            Item item = new Item();
            item.read(p);
            byte group = p.readByte();
            item.group = group;
            // Same group 2/3 rule as readItemSlots. The inventory slot named by the next short is
            // then cleared.
            if (group == 2 || group == 3) item.slotIndex = item.getItemDef().level;
            Player.getInstance().getItemArray(item.group)[item.slotIndex] = item;
            Player.getInstance().inventory[p.readShort()] = null;
            if (this.frame instanceof FusionDialog) {
                FusionDialog g = (FusionDialog) this.frame;
                g.busy = true;
                // The fusion dialog is marked busy and left holding only the new item, at index 1.
                for (int i = 0; i < g.slots6.length; i++) g.slots6[i] = null;
                g.slots6[1] = item;
            }
        } catch (Exception ex) { Util.reportError(); }
    }

    public void showItemMessage(Packet2 p) {
        try {
            // The slot short is read before the message, so the item reflects the inventory at
            // arrival time.
            Item item = Player.getInstance().inventory[p.readShort()];
            if (frame instanceof DetailScreen) ((DetailScreen) frame).showResult(item, p.readString());
            else if (frame instanceof GameWorld) {
                // While the world itself is the screen, the string is split on ';' into dialog
                // options, and the item is not used.
                String[] options = Util.split(p.readString(), ";");
                showDialog(new ActionMenu(this, "", options, 30000));
            }
        } catch (Exception ex) { }
    }

    /** Moves an equipped item back into the inventory. */
    public void unequipItem(Packet2 p) {
        try {
            Scene s = frame;
            // A byte equipped index and then a short inventory index are read. The item reference
            // moves across, and its slotIndex is updated to its new position.
            byte from = p.readByte();
            short to = p.readShort();
            Item item = Player.getInstance().equipItems[from];
            Player.getInstance().equipItems[from] = null;
            Player.getInstance().inventory[to] = item;
            Player.getInstance().inventory[to].setSlot(to);
            item.storageId = item.containerId = item.group = 0;
            if (s instanceof ShopScreen2) { ShopScreen2 shop = (ShopScreen2) s; shop.locked = false; shop.showPage(shop.getPage()); }
            // Type 127 also releases input and rebuilds the shortcut bar.
            if (item.typeId == 127) { Game.getInstance().inputLock = false; getInstance().buildShortcutBar(); }
        } catch (Exception ex) { }
    }

    public void openChoiceDialog(Packet2 p) {
        try {
            Scene s = getInstance().frame;
            // Any open ActionMenu is closed first, so only one is shown.
            if (s instanceof ActionMenu) ((ActionMenu) s).close();
            String title = p.readString();
            String list = p.readString();
            // An empty list gives zero options rather than splitting an empty string.
            String[] options = list.length() > 0 ? Util.split(list, ";") : new String[0];
            showDialog(new ActionMenu(this, title, options, -4));
        } catch (Exception ex) { Util.reportError(); }
    }

    /** Picks the nearest actor that may be targeted; returns whether one was found. */
    public final boolean findNextTarget(boolean force) {
        // With manual targeting on, currentTarget is left untouched.
        if (OptionsMenu.getInstance().manualTarget) return false;
        hasPendingAction = false;
        // Sorting makes the loop accept the nearest actor first.
        Collections.sort(collidableList, Actor.DISTANCE_ORDER);
        if (Player.getInstance().distanceToLocal() > 200) {
            Player.getInstance().distanceToLocal();
        }
        for (int i = 0; i < collidableList.size(); i++) {
            Actor s = (Actor) collidableList.elementAt(i);
            if (isIgnored(s)) continue;
            // These filters apply only without force. With force, Npc, map, team, buff and rank
            // rules are skipped, but the attackability test below still applies.
            if (!force) {
                if (s instanceof Creature) continue;
                if (s instanceof Player) {
                    Player pl = (Player) s;
                    // getTileSet().id is used here, while mapId is used for the monster check.
                    // Dead players, and players not on team 2 on map 45, are skipped, and each
                    // skip also clears currentTarget.
                    if (pl.dead || getTileSet().id == 45 && pl.team != 2) {
                        currentTarget = null;
                        continue;
                    }
                    if (getTileSet().kind == 6 || getInstance().getTileSet().kind == 10) {
                        // On map types 6 and 10, players in actionState 4 or listed in
                        // buildRequirement are skipped.
                        if (pl.actionState == 4 || buildRequirement.contains(pl.playerId)) {
                            currentTarget = null;
                            continue;
                        }
                        // Skip players carrying a status of kind 46.
                        boolean protectedPlayer = false;
                        for (int j = 0; j < pl.statuses.size(); j++) {
                            if (((StatusEffect) pl.statuses.elementAt(j)).type == 46) {
                                currentTarget = null;
                                protectedPlayer = true;
                                break;
                            }
                        }
                        if (protectedPlayer) continue;
                    }
                } else if (s instanceof Monster) {
                    Monster m = (Monster) s;
                    TargetLock sel = getSelection();
                    // Map 41 excludes every monster, and template kind 11 is never auto-targeted.
                    if (getInstance().mapId == 41 || m.getTemplate().kind == 11) continue;
                    if (m.getTemplate().kind == 10) {
                        TargetLock lock = this.targetLock;
                        if ((lock == null || lock.kind != 2 || lock.targetId != m.id)
                                && (sel == null || sel.kind != 2 || sel.targetId != m.id)) continue;
                    } else if (OptionsMenu.getInstance().isPeaceMode() && m.rank == 3) continue;
                }
            }
            int dist = Util.distance(s.x, s.y, Player.getInstance().x, Player.getInstance().getY());
            boolean monsterTarget = false;
            if (s instanceof Monster) {
                Monster m = (Monster) s;
                // A monster qualifies when attackable and not excluded by peace mode (rank 3) or
                // the target filter. skipNormal drops rank 0 and skipElite drops rank above 0, so
                // with skipElite a rank 2 monster fails.
                monsterTarget = m.isAttackable() && !(OptionsMenu.getInstance().isPeaceMode() && m.rank == 3
                        || getInstance().targetFilter.skipNormal && m.rank == 0
                        || getInstance().targetFilter.skipElite && m.rank > 0);
            }
            // By operator precedence the Player branch needs both instanceof and canAttack, and
            // either branch also needs the actor not busy.
            if ((monsterTarget || s instanceof Player && canAttack((Player) s))
                    && !s.isBusy() && Player.getInstance().isActive()) {
                currentTarget = s;
                return true;
            }
            // A Mob closer than 50 is taken even when it failed the checks above; dist is used
            // only here.
            if (s instanceof Mob && dist < 50) {
                currentTarget = s;
                return true;
            }
        }
        // On failure currentTarget keeps its last value, or null if a skipped player cleared it.
        return false;
    }

    public final void hideCommandBar() {
        // Flag 3 records the hidden state. The bar is shifted to width - 16, leaving a 16-pixel
        // strip visible, and its last item gets speed 270.
        ConfigStore.getInstance().setFlag(3, true);
        commandBar.setHandles(width - 16, 0, true);
        ((Button) commandBar.getLastItem()).angle = 270;
    }

    public void readPlayerUpdate(Packet2 p) {
        // There is no try here. When the id is unknown, the rest of the packet is left unread.
        Player pl = findPlayer(p.readIntValue());
        if (pl != null) {
            pl.readUpdate(p);
            // Input is released only once the updated player is in the map.
            if (pl.isInMap()) Game.getInstance().inputLock = false;
        }
    }

    public void readPlayerStatus(Packet2 p) {
        try {
            // Same four header fields as readItemUpdates, without an item list.
            actionQueue.groupId    = p.readByte();
            actionQueue.itemId     = p.readByte();
            actionQueue.slotIndex  = p.readByte();
            actionQueue.checked     = p.readBoolean();
            if (getInstance().frame instanceof BonusWheelScreen) ((BonusWheelScreen) getInstance().frame).resetRound(actionQueue.itemId);
        } catch (Exception ex) { Util.reportError(); }
    }

    public void readPlayerStats(Packet2 p) {
        try {
            // Stats are read first so the shortcut bar is rebuilt from the new values.
            Player.getInstance().readStats(p); getInstance().buildShortcutBar();
            if (this.frame instanceof ShopScreen2) ((ShopScreen2) this.frame).playerName = getInstance().entries;
        } catch (Exception ex) { Util.reportError(); }
    }

    public void sendNameQuery(String name) {
        try {
            // Same suppression rule as openWhisperDialog, so no query is sent in that state.
            if (screenStack.lastElement() instanceof SpawnAction && isLoading2.lastElement() != null && ((Mob) isLoading2.lastElement()).item.type == 223 && OptionsMenu.getInstance().isSlot25Set()) return;
            // Opcode 86 carries only the name string.
            Packet2 p = new Packet2((byte) 86);
            p.writer.writeString(name);
            // The partner whom the trade window (29) names, as askTradeRequest keeps the asker.
            lastMessage2 = name;
            p.sendIfConnected();
        } catch (Exception ex) { Util.reportError(); }
    }

    public void readPlayerAppearance(Packet2 p) {
        try {
            Player pl = findPlayer(p.readIntValue());
            if (pl == null ) return;
            int oldLen = 0;
            // The old effect slot count is captured only when the shop is open and the player is
            // in the map, and the layout is refreshed only if that count changed.
            if (pl.isInMap() && frame instanceof ShopScreen2) oldLen = pl.effectSlots.length;
            pl.readEquipSlots(p, pl.equipItems);
            // The byte is stored plus one, so 0 becomes job class 1.
            pl.jobClass = (byte) (p.readByte() + 1);
            if (pl.isInMap() && frame instanceof ShopScreen2 && oldLen != pl.effectSlots.length) ((ShopScreen2) frame).refreshLayout();
        } catch (Exception ex) { }
    }


    /**
     * Static handle used by the command handlers through getInstance() so that they reach the same
     * world object.
     */
    public static GameWorld instance;

    public Button footerPanel;
    public TextField chatInput;
    public FriendsPanel socialPanel;
    public TutorialPanel taskPanel;
    public FriendListWindow groupPanel;
    public long savedTime;
    public boolean linked;
    public int healingSum;
    public boolean targetLocked;
    public boolean inputLocked;
    public Navigator callback;
    public int channelIndex;
    public TogglePanel quickMenuPanel;
    public TogglePanel chatTogglePanel;
    public PendingTarget pendingTarget;
    public TogglePanel sideTogglePanel;
    public TogglePanel mapTogglePanel;
    public Joystick joystick;
    public EventInfo activeEvent;
    public Vector effectList = new Vector<>();
    public Widget minimap;
    public FocusRect messageInbox;
    public Vector effectList2;
    public Vector dropList;
    public Vector portalList;
    public ItemSlot[] skillSlots;
    public Vector animationList;

    /**
     * Rebuilds the local player's inventory from a packet: it empties every slot, then places each
     * item at the slot that the item read for itself, then reads three trailing fields. The read
     * order is size, item count, items, state byte, tab byte, value, and it must match the sender.
     */
    public void loadPlayerState(Packet2 requestData) {
        try {
            // Slots are cleared first so that items missing from this packet do not survive from
            // an earlier one.
            for (int i = 0; i < (Player.getInstance()).inventory.length; i++) {
                (Player.getInstance()).inventory[i] = null;
            }

            (Player.getInstance()).inventorySize = requestData.readIntValue();

            // Number of item records that follow; a count of zero leaves the inventory empty.
            short num = requestData.readShort();

            for (int i = 0; i < num; ++i) {

                // Each Item reads its own fields, including slot, from the same packet, so the
                // cursor moves past that record.
                Item item = new Item();
                item.read(requestData);

                (Player.getInstance()).inventory[item.slot] = item;
            }

            (Player.getInstance()).inventoryState = requestData.readByte();
            (Player.getInstance()).inventoryTab = requestData.readByte();

            (Player.getInstance()).inventoryValue = requestData.readIntValue();
            // An open ShopScreen2 may still point at an item from the old inventory, so its
            // selection is dropped.
            if (this.frame instanceof ShopScreen2)
                ((ShopScreen2) this.frame).selectedItem = null;
        } catch (Exception ex) {
            // A read error stops the load partway, so slots already cleared or filled stay as they
            // are.
            Utils.logError();
        }
    }

    /**
     * Handles the joystick release (code 1011) and moves the local player by the pad angle in
     * degrees. Any other code is ignored.
     */
    @Override
    public void onKeyAction(int n, Object o3) {
        // Nothing is handled unless tryMergeMessage returns true.
        if (!tryMergeMessage()) {
            return;
        }
        // The three touch flags are reset first so the options menu does not treat the release as
        // a held or moved touch.
        if (n == 1011) {
            this.longPress = false;
            this.touchMoved = false;
            this.dragging = false;
            // Mode 2 allows eight directions. Angles below 15 or above 345 fall through to
            // moveRight. For example, an angle of 200 lands in the 195–255 band and moves one step
            // left and one step down.
            if (Player.getInstance().moveMode == 2) {
                // angle ranges map to the four straight and four diagonal directions
                if (joystick.pad.angle >= 15 && joystick.pad.angle <= 345) {
                    // 75–115 is up. The straight bands are open intervals, so their edges go to
                    // the diagonal bands beside them.
                    if ((joystick.pad.angle > 75) && (joystick.pad.angle < 115)) {
                        // A successful move returns at once, so refreshView runs only when
                        // the chosen move returned false.
                        if (Player.getInstance().tryMoveBackward()) return;
                    } else if ((joystick.pad.angle > 165) && (joystick.pad.angle < 195)) {
                        // 165–195 is left.
                        if (Player.getInstance().moveLeft()) return;
                    } else if ((joystick.pad.angle > 255) && (joystick.pad.angle < 285)) {
                        // 255–285 is down.
                        if (Player.getInstance().tryMoveForward()) return;
                    } else if ((joystick.pad.angle >= 15) && (joystick.pad.angle <= 75)) {
                        // 15–75 is up-right: x grows and y shrinks by the same step, so screen y
                        // runs downward here.
                        Player player = Player.getInstance();
                        if (player.requestMove(player.posX + player.step, player.posY - player.step, (byte) 2)) return;
                    } else if ((joystick.pad.angle >= 115) && (joystick.pad.angle <= 165)) {
                        // 115–165 is up-left.
                        Player player = Player.getInstance();
                        if (player.requestMove(player.posX - player.step, player.posY - player.step, (byte) 3)) return;
                    } else if ((joystick.pad.angle >= 195) && (joystick.pad.angle <= 255)) {
                        // 195–255 is down-left.
                        Player player = Player.getInstance();
                        if (player.requestMove(player.posX - player.step, player.posY + player.step, (byte) 3)) return;
                    } else {
                        // The remaining band is 285–345, down-right.
                        if (joystick.pad.angle < 285 || joystick.pad.angle > 345) return;
                        Player player = Player.getInstance();
                        if (player.requestMove(player.posX + player.step, player.posY + player.step, (byte) 2)) return;
                    }
                } else if (Player.getInstance().moveRight()) {
                    return;
                }
                // Reached only when the selected move returned false, so the view is redrawn
                // without any change of position; refreshView needs a target.
                if (currentTarget != null) refreshView();
            } else if ((joystick.pad.angle >= 35) && (joystick.pad.angle < 145)) {
                Player.getInstance().tryMoveBackward();
            } else if ((joystick.pad.angle >= 145) && (joystick.pad.angle < 260)) {
                Player.getInstance().moveLeft();
            } else if ((joystick.pad.angle >= 260) && (joystick.pad.angle < 280))
                Player.getInstance().tryMoveForward();
            else Player.getInstance().moveRight();
        }
    }

    /**
     * Reads two id/flag pairs and, when one of the two players is the local one, stores the other
     * as its partner, announces it and targets it.
     */
    public void linkPlayers(Packet2 requestData) {
        try {
            // If the first id matches no player, the method returns before reading the second
            // pair.
            Player player = findPlayer(requestData.readIntValue());
            if (player == null) return;

            player.teamFlag = requestData.readByte();
            Player partner = findPlayer(requestData.readIntValue());
            if (partner == null) return;

            partner.teamFlag = requestData.readByte();

            // The local player gets partnerId, and the other player becomes currentTarget and is
            // named in the message.
            if ((player.id) == (Player.getInstance()).id) {
                player.partnerId = (partner).id;
                Game.getInstance().messageBox.showMessage((partner).name + Caption.STR485, -2560);
                currentTarget = partner;
            } else {

                // A link between two other players changes only their teamFlag values and leaves
                // linked unchanged.
                if (partner.id != (Player.getInstance()).id)
                    return;
                partner.partnerId = (player).id;
                Game.getInstance().messageBox.showMessage(player.name + Caption.STR485, -2560);
                currentTarget = player;
            }
            // Set only after the local player has been linked, in either branch.
            linked = true;
        } catch (Exception e) {
            Utils.logError();
        }
    }

    /**
     * Starting at (x1, y1), collects every chain that linkChain can build from the points and
     * returns the shortest one, or an empty vector when none is found. The caller's vector is
     * changed: each matched entry is removed from it.
     */
    public Vector findPath(Vector pointsVector_source, int x1, int y1, boolean recursive) {

        // Untouched copy of the full point list, taken before the loop below removes entries from
        // the source.
        Vector iVector = new Vector();
        iVector.addAll(pointsVector_source);

        Vector result = new Vector();
        // Each successful linkChain call fills a new chain. Removing the entry at matchIndex stops
        // the same chain from being found again, and the loop ends at the first failure.
        while (true) {
            Vector pointsVector_result = new Vector();

            if (!linkChain(x1, y1, pointsVector_source, pointsVector_result)) break;
            result.add(pointsVector_result);

            pointsVector_source.remove(matchIndex);
        }
        Vector pointsVector2 = new Vector();
        for (int i = 0; i < result.size(); ++i) {

            Vector pointsVector_result = (Vector) result.elementAt(i);
            // With recursive set, walks each chain back from its third-to-last hop and tries a
            // shorter non-recursive route from that hop's start (its category) to y1.
            if (recursive) {
                Vector iVector2 = new Vector();

                for (int i2 = pointsVector_result.size() - 3; i2 >= 0; --i2) {

                    MultiLineLabel entry = (MultiLineLabel) pointsVector_result.elementAt(i2);
                    // Every sub-search gets a fresh copy of the full list, because findPath
                    // removes entries from the vector it is given.
                    iVector2.clear();
                    iVector2.addAll(iVector);

                    Vector pointsVector_3 = findPath(iVector2, entry.category, y1, false);
                    // A detour is used only when it is shorter than the tail it replaces. For
                    // example, with a chain of 6 and i2 = 3, a detour of 2 beats the tail of 3:
                    // entries 5..3 are removed, leaving 3, and the detour makes 5.
                    if (pointsVector_3.size() > 0)
                        if (pointsVector_3.size() < pointsVector_result.size() - i2) {
                            for (int i3 = pointsVector_result.size(); --i3 >= i2; )
                                pointsVector_result.removeElementAt(i3);
                            pointsVector_result.addAll(pointsVector_3);
                            // Restarts the backward walk near the new end; the loop decrement then
                            // resumes at size - 3 of the changed chain.
                            i2 = pointsVector_result.size() - 2;
                        }
                }
            }

            // Keeps the shortest chain. On a tie the earlier chain stays.
            if ((pointsVector2.size() == 0) || (pointsVector_result.size() < pointsVector2.size()))
                pointsVector2 = pointsVector_result;
        }

        return pointsVector2;
    }

    /**
     * Reads a name from the packet and asks the player to confirm it. The answer comes back to
     * this object as command 2993 or 2992.
     */
    public void promptTargetName(Packet2 requestData) {
        try {
            // The prompt is skipped only when a ChatScreen is on top, the last message-list entry
            // is a Mob whose data id is 223, and the options menu is open. In that case the packet
            // name is left unread.
            if ((this.screens.lastElement() instanceof GameSettingsScreen)) {
                if ((messageList.lastElement() != null) && (((Mob) messageList.lastElement()).item.id == 223)) {
                    if (OptionsMenu.getInstance().isActive()) {
                        return;
                    }
                }

            }
            // Kept in the static lastMessage2 so it is still available after this method returns.
            lastMessage2 = requestData.readString();
            Game.getInstance().messageBox.showConfirm(lastMessage2 + Caption.STR474, Caption.STR152, 2993, 2992, this);
        } catch (Exception ex) {
            Utils.logError();
        }
    }

    /**
     * Runs menu and button commands by numeric id. Nothing happens while tryMergeMessage returns
     * false or inputLocked is set, and every path except the quick-slot one ends with a delegate
     * refresh.
     */
    @Override
    public void onCommand(int command, Object data, Widget source) {
        if (tryMergeMessage() && !inputLocked) {
            // Any command collapses the quick menu except 7000, which toggles it itself;
            // collapsing it first would make 7000 always expand it.
            if (command != 7000) {
                this.quickMenuPanel.setExpanded(false);
            }
            // Ids 1021–1028 choose quick slots 0–7, so 1023 selects slot 2. The pending target is
            // cleared first, and the method returns without the final refresh.
            if (command >= 1021 && command < 1029) {
                this.pendingTarget = null;
                selectShortcut(command - 1021);
                return;
            }
            switch (command) {
                // Opens the settings list with the ids as option keys and matching STRS110
                // captions; lite mode leaves out id 11.
                case 1012: {
                    short[] ids;
                    if (Game.liteMode) {
                        ids = new short[]{7, 9, 10, 12, 13, 6};
                    } else {
                        ids = new short[]{7, 9, 10, 11, 12, 13, 6};
                    }
                    int length = ids.length;
                    String[] texts = new String[length];
                    for (int i = 0; i < length; i++) {
                        texts[i] = Caption.STRS110[ids[i]];
                    }
                    showScreen(new ListDialog2(new ListConfig(0, ids, texts), this, (byte) 0, true));
                    break;
                }
                // A pending return flag is consumed here and keeps the options menu open;
                // otherwise the menu is closed. Either way the view then focuses on the player's
                // home entity.
                case 1020:
                    if (OptionsMenu.pendingCheck) {
                        OptionsMenu.pendingCheck = false;
                    } else {
                        OptionsMenu.getInstance().enterMode(false);
                    }
                    setFocus(Player.getInstance().homeEntity, false);
                    break;
                // Toggles the side panel. Collapsing stores flag 3 as false, moves the panel to 16
                // pixels from the right edge and turns its content to 90.
                case 1040:
                    if (sideTogglePanel.isExpanded()) {
                        ConfigStore.getInstance().setFlag(3, false);
                        sideTogglePanel.moveTo(this.width - 16, 0, false);
                        sideTogglePanel.layout();
                        ((Button) sideTogglePanel.getContent()).angle = 90;
                    } else {
                        showSidePanel();
                    }
                    break;
                case 3006:
                    getInstance().sendAck(72);
                    break;
                case 3010:
                    openListPanel(2);
                    break;
                case 1030:
                    ConfigStore.getInstance().setFlag(5, false);
                    break;
                case 1031:
                    showScreen(new ActivityScreen(this));
                    break;
                case 1032:
                    showScreen(new SpinWheelScreen(this));
                    break;
                case 1033:
                    sendAck(88);
                    break;
                case 1034:
                    sendAck(6);
                    break;
                case 1035:
                    showScreen(new RankScreen(this));
                    break;
                // Chooses the map screen by map type: 6 gives an instance map, 10 or 16 a battle
                // map, 18 an arena map, and any other type the world map.
                case 1036: {
                    byte mapType = getTileSet().kind;
                    Scene screen = mapType != 6
                            ? mapType != 10 && mapType != 16 ? mapType != 18 ? new WorldMapScreen(this) : new ArenaMapScreen(this)
                            : new BattleMapScreen(this) : new InstanceMapScreen(this);
                    showScreen(screen);
                    break;
                }
                case 1037:
                    showScreen(new ActionMenu(this, Caption.STR822, Caption.STRS117, new int[]{1, 207, 0, 2, 201, 206}));
                    break;
                case 1042:
                    sendChatMessage(chatInput);
                    break;
                case 1043:
                    addElement2(this.popup = new InputBox(source.x - 44, source.y - 88, 1044, this));
                    break;
                case 1044:
                    chatInput.append(data.toString());
                    focusInput(chatInput);
                    break;
                case 1045:
                    showScreen(new MailboxScreen(this));
                    break;
                // The friends windows of the menu page: the party and friend panel, and the
                // friend list.
                case 1038:
                    showScreen(socialPanel = new FriendsPanel(this));
                    break;
                case 1039:
                    showScreen(groupPanel = new FriendListWindow(this, 0));
                    break;
                case 1046:
                case 1048:
                    Utils.showNotice();
                    break;
                case 1047:
                    focusInput(chatInput);
                    break;
                case 1049:
                    break;
                // Cycles the side tabs 0 → 1 → 2 → 0, refreshing the task panel when it returns to
                // 0. Any other tabIndex is left as it is but still saved.
                case 1050: {
                    // cycles the side tabs 0 -> 1 -> 2 -> 0
                    int tab = this.tabIndex;
                    if (tab == 0) {
                        showTab(1);
                    } else if (tab == 1) {
                        showTab(2);
                    } else if (tab == 2) {
                        showTab(0);
                        chatPanel2.rebuildList();
                    }
                    sideTogglePanel.dirty = true;
                    // Saves the tab under config key 4 and marks the side panel dirty so it
                    // redraws.
                    ConfigStore.getInstance().setValue(4, this.tabIndex);
                    break;
                }
                case 1060:
                    showScreen(new GameSettingsScreen(this, 0, null));
                    break;
                case 1061:
                    showScreen(new ShopScreen2(this, Player.getInstance(), getInstance().entries));
                    break;
                case 1062:
                    showScreen(new ShopScreen(this, 0));
                    break;
                case 1063:
                    sendAck(56);
                    break;
                case 1064: {
                    Scene screen = getTileSet().kind == 6 ? new InstanceMapScreen(this) : new WorldMapScreen(this);
                    showScreen(screen);
                    break;
                }
                case 1065:
                    showScreen(new SystemScreen(this));
                    break;
                case 1067:
                    getInstance().sendAck(86);
                    break;
                // Shows the option list whose entries send commands 900–905. Lite mode drops the
                // third caption and its command 904, so captions and command ids stay matched.
                case 1068: {
                    String[] options = Caption.STRS76;
                    ActionMenu screen;
                    if (Game.liteMode) {
                        // the lite build hides the third option
                        String[] reduced = new String[Caption.STRS76.length - 1];
                        int count = 0;
                        // Copies every caption except index 2. With six captions, five remain.
                        for (int i = 0; i < Caption.STRS76.length; i++) {
                            if (i != 2) {
                                reduced[count] = Caption.STRS76[i];
                                count++;
                            }
                        }
                        screen = new ActionMenu(this, "", reduced, new int[]{903, 900, 901, 905, 902});
                    } else {
                        screen = new ActionMenu(this, "", options, new int[]{903, 900, 904, 901, 905, 902});
                    }
                    showScreen(screen);
                    break;
                }
                case 1069:
                    sendAck(54);
                    break;
                // The attack mode comes from the command data's text, so the data must be a string
                // that parses as a byte.
                case 1070:
                    Player.getInstance().attackMode = Byte.valueOf(data.toString());
                    break;
                case 1080:
                    setStatusOpen(true);
                    break;
                case 1081:
                    setBagOpen(true);
                    break;
                case 1082:
                    openMenuPage();
                    break;
                // Chat input placement depends on config key 9. With 0 the box is cleared and
                // placed 122 pixels above the bottom. With 2 it is placed 85 above the bottom,
                // focused and added as a child. Any other value only resets the hint.
                case 1083: {
                    if (ConfigStore.getInstance().getValue(9) == 0) {
                        chatInput.setText("");
                        chatInput.active = false;
                        chatInput.setPosition(Game.getInstance().screenWidth / 2 - chatInput.width / 2, Game.getInstance().screenHeight - 122);
                    } else if (ConfigStore.getInstance().getValue(9) == 2) {
                        chatInput.setText("");
                        chatInput.active = false;
                        chatInput.setPosition(Game.getInstance().screenWidth / 2 - chatInput.width / 2, Game.getInstance().screenHeight - 85);
                        TextField component = chatInput;
                        component.dirty = true;
                        addElement2(component);
                    }
                    chatInput.pressed = false;
                    PixmapUtils.openScreen(chatInput, chatInput.text, Caption.STR424, false);
                    break;
                }
                // In target mode with a locked target, sends packet -49 with kind, target id, an
                // id and the position. The primary id is used when it is zero or more, and the
                // fallback id otherwise. Any other state uses the item found for minX, if there is
                // one.
                case 1084: {
                    if (Player.getInstance().isTargetMode() && getInstance().targetLocked) {
                        PendingTarget target = getInstance().pendingTarget;
                        try {
                            Packet2 packet = Packet2.createRequest((byte) -49);
                            packet.writeInt(target.kind);
                            packet.writeInt(target.targetId);
                            packet.writeInt(target.primaryId >= 0 ? target.primaryId : target.fallbackId);
                            packet.writeInt(target.posX);
                            packet.writeInt(target.posY);
                            packet.send();
                        } catch (Exception e) {
                            Utils.logError();
                        }
                        break;
                    }
                    Item item = Player.getInstance().findItem(minX);
                    if (item != null) {
                        sendItemRemove(item);
                    }
                    break;
                }
                case 1085:
                    OptionsMenu.getInstance().enterMode(!OptionsMenu.getInstance().active);
                    break;
                case 1086:
                    showScreen(new ActivityScreen(this));
                    break;
                case 1087:
                    getInstance().sendAck(54);
                    break;
                // Resets the options menu's state, layout, scroll and selection before showing it,
                // then empties the message list.
                case 1088: {
                    OptionsMenu menu = OptionsMenu.getInstance();
                    menu.updateButtonStates();
                    menu.createKeyEntries2();
                    menu.scrollList.offsetY = 0;
                    menu.menu.setSelectedIndex(0);
                    menu.setSize(menu.width, menu.height);
                    getInstance().showScreen(menu);
                    getInstance().messageList.clear();
                    break;
                }
                case 1089:
                    getInstance().showScreen(new SystemScreen(getInstance()));
                    break;
                case 1090:
                    // Sends packet -19 with the single byte 14. An exception here is ignored
                    // rather than logged.
                    try {
                        Packet2 packet = Packet2.createRequest((byte) -19);
                        packet.writer.out.writeByte(14);
                        packet.send();
                    } catch (Exception e) {
                        // send failures are ignored here
                    }
                    break;
                case 1100:
                    setMapPanelVisible(!mapTogglePanel.isExpanded());
                    break;
                case 1101:
                    attackToggleButton.highlighted = false;
                    setChatPanelVisible(!chatTogglePanel.isExpanded());
                    Game.getInstance().chatAlert = false;
                    break;
                // Builds the popup under the menu button. The channel line comes first, then the
                // quota lines only when some uses have been spent, then the inbox count. For
                // example, dailyUsed 3 shows 7/10 remaining.
                case 1102: {
                    Vector entries = new Vector<>();
                    // An index outside the channel list shows the STR559 caption instead of a
                    // channel name.
                    entries.addElement(channelIndex < Game.getInstance().channels.length
                            ? new RankedItem(3000, "c#cyan" + Caption.STR557 + "c#white" + Game.getInstance().channels[channelIndex].name)
                            : new RankedItem(3000, "c#cyan" + Caption.STR557 + "c#white" + Caption.STR559));
                    if (Player.getInstance().dailyUsed > 0) {
                        entries.addElement(new RankedItem(3001, "c#yellow" + Caption.STR704 + "c#white"
                                + Caption.STR562 + (10 - Player.getInstance().dailyUsed) + "/10"));
                    }
                    if (Player.getInstance().weeklyUsed > 0) {
                        entries.addElement(new RankedItem(3002, "c#yellow" + Caption.STR704 + "c#white"
                                + Caption.STR565 + (Player.getInstance().weeklyLimit - Player.getInstance().weeklyUsed)
                                + "/" + Player.getInstance().weeklyLimit));
                    }
                    // The points entry is shown only from level 20 up, with points above zero, and
                    // when no event is active or the active event is not finished.
                    if (Player.getInstance().getLevel() >= 20 && Player.getInstance().points > 0
                            && (getInstance().activeEvent == null || !getInstance().activeEvent.finished)) {
                        entries.addElement(new RankedItem(3003, "c#yellow" + Caption.STR704 + "c#white" + Caption.STR745));
                    }
                    FocusRect inbox = this.messageInbox;
                    // A null inbox is counted as zero messages.
                    int count = inbox != null ? inbox.entries.size() : 0;
                    entries.addElement(new RankedItem(3010, Utils.format(Caption.STR980, Utils.formatNumber(count))));
                    String[] texts = new String[entries.size()];
                    short[] ids = new short[entries.size()];
                    for (int i = 0; i < entries.size(); i++) {
                        RankedItem entry = (RankedItem) entries.elementAt(i);
                        texts[i] = entry.name;
                        ids[i] = (short) entry.id;
                    }
                    Widget bounds = attackToggleButton;
                    this.popup = Widget.showMenu(this, bounds.x + 16, bounds.y, new ListConfig(0, ids, texts));
                    break;
                }
                case 1103:
                    Game.getInstance().messageBox.showConfirm(Caption.STR997, Caption.STR152, 2101, 2102, this);
                    break;
                // Commands 3000–3003 and 3010 come from the popup built under 1102. The task tab
                // is set before the list panel opens so that the panel starts on the right tab.
                case 3000:
                    openListPanel(0);
                    break;
                case 3001:
                    TutorialPanel.mode = 0;
                    openListPanel(1);
                    break;
                case 3002:
                    TutorialPanel.mode = 1;
                    openListPanel(1);
                    break;
                case 3003:
                    TutorialPanel.mode = 2;
                    openListPanel(1);
                    break;
                // The social commands act on FocusRect.selectedEntry, so a contact must be selected
                // before they arrive.
                case 6004:
                    sendChat(FocusRect.selectedEntry.name);
                    break;
                case 6005:
                    addChatLine(FocusRect.selectedEntry.name);
                    break;
                case 6006:
                    // The name is saved in FocusRect.pendingName before the chat screen of mode 6
                    // opens, so it stays available there.
                    FocusRect.pendingName = FocusRect.selectedEntry.name;
                    broadcastMessage(FocusRect.selectedEntry.name, new Navigator(getInstance(), 6));
                    break;
                case 6007:
                    sendChatRequest(FocusRect.selectedEntry.name);
                    break;
                case 6008:
                    sendTextCommand(FocusRect.selectedEntry.name);
                    break;
                case 6009:
                    sendAck(89);
                    break;
                case 7000: {
                    TogglePanel panel = this.quickMenuPanel;
                    panel.setExpanded(!panel.isExpanded());
                    break;
                }
                case 7001:
                    setViewMode(0);
                    break;
                case 7002:
                    setViewMode(2);
                    break;
                case 7003:
                    setViewMode(3);
                    break;
                case 7004:
                    showScreen(new GameSettingsScreen(this, 0, null));
                    break;
                default:
                    onKeyAction(command, data);
                    break;
            }
            // Runs after every handled or unknown command that breaks out of the switch, but not
            // after the quick-slot return above.
            Game.getInstance().refresh();
        }
    }
        public Button chatSendButton;
        public Button moneySprite;
        /**
         * Set from config flag 6 at the end of rebuildLayout.
         */
        public boolean pendingWait;
        public Button cursorRect;
        public Button hoverRect;
        public Button upperSlot;
        public Button slotTwoRect;
        public Button hoverRect2;
        public Button upperSlot2;
        /**
         * Created in buildShortcutBar; its x is the right-hand limit for the messenger and for the
         * shortcut-bar midpoint.
         */
        public Button defaultTarget2;
        public Actor prevTarget;
        public Button activeSprite;
        public TextField cursor;
        public PanelBase infoPanel;
        /**
         * Set by cycleTarget; updateTarget then keeps a target even when it is not in
         * collidableList.
         */
        public boolean needsRedraw;
        public int viewMode;
        /**
         * Selects the left-hand button in rebuildLayout: 0 or 1 shows attackButton, 2 shows
         * bottomAlt, and any other value shows neither.
         */
        public short widgetCount;
        public int hasPendingReply;
        public Button attackToggleButton;
        public AltMenuButton bottomAlt;
        public int chatIndex;
        public int pendingCount4;
        public long lastSentTime;
        public short inputTimer;
        public int flash;
        /** panel holding the chat input, minimap widget and messenger */
        public ItemPanel mapData;
        /** bottom panel with the hover button and the shortcut bar */
        public ItemPanel bottomPanel;
        public int hide_timer;
        public ItemPanel autoButton;
        public ItemPanel commands;
        /** right-hand column of action buttons */
        public ItemPanel actionButton;
        public ItemSlotWidget hudState;
        public HudPanel infoPanel2;
        public Button bodySprite;
        /**
         * Fixed-size slots that rebuildLayout fills without allocating: buttons needs at least 4
         * entries and rightButtons at least 3.
         */
        public Button[] buttons;
        public Button[] rightButtons;
        public int totalChatIndex;
        public int queuedTarget;
        public PlayerSlot actorCard;
        /**
         * Entries from entries with quality above zero that are buildable, sorted by
         * ItemEntry.SECONDARY_ORDER; shortcut button i shows the icon of entry i, and updateBuffTimer
         * finds entries here by templateId.
         */
        public Vector npcList;
        /**
         * Parsed from the "shortcutItem" setting; Integer.MIN_VALUE means the setting was missing
         * or not a number.
         */
        public int shortcutItem;
        public int pendingObject;
        public int queuedCount;
        public SpriteLayer effectLayer;
        public Vector deferredPackets;
        public Vector skipList;
        /**
         * MailMessage entries that clearEffectEntry finds by id.
         */
        public Vector messageList;
        /**
         * Sorted in place by depth every time cycleTarget runs, so its order changes between
         * calls.
         */
        public Vector collidableList;
        public Vector isLoading2;
        public Vector infoList;
        public ClickMarker[] altMarkers;
        public Vector particles;

        /**
         * Fields arrive in this order: player id, mp, hp, a flag choosing the damage text style
         * and, only when hp is zero or below, two shorts and a string; reading them out of order
         * would misparse the rest.
         */
        public void applyHealthUpdate(Packet2 pk) {
            try {
                Player player = findPlayer(pk.readIntValue());
                // Unknown player ids end the handler without reading the remaining fields.
                if (player == null) return;

                int mp = pk.readIntValue();
                int hp = pk.readIntValue();

                boolean g = pk.readBoolean();

                // A heal (hp above currentHp) shows no text. Equal hp shows an empty text in style
                // 5. A loss shows the difference, e.g. currentHp 120 and hp 90 give "30" in style
                // 4 when the flag is set, otherwise style 3.
                if (hp <= player.currentHp) {
                    if (hp == player.currentHp) {
                        FloatingText.spawn("", player, player.height + 10, 5);
                    } else {
                        if (g) {
                            FloatingText.spawn(player.currentHp - hp + "", player, player.height + 10, 4);
                        } else {
                            FloatingText.spawn(player.currentHp - hp + "", player, player.height + 10, 3);
                        }
                    }
                }
                // Mana text appears only for a drop of at least 1000: currentMp 5000 and mp 3500
                // show "-1500"; a negative mp is clamped to 0 before both the text and the stored
                // value.
                if (mp <= player.currentMp - 1000) {
                    mp = (mp < 0) ? 0 : mp;
                    FloatingText.spawn((mp - player.currentMp) + "", player, player.height + 10, 13);
                }
                player.currentHp = hp;
                player.currentMp = mp;
                // The extra position and name fields are present only in the death form of the
                // packet, so they are read only here.
                if (hp <= 0) {
                    //0 means death
                    player.currentHp = 0;
                    player.lastX = pk.readShort();
                    player.lastY = pk.readShort();
                    player.setPlayerName(pk.readString());
                } else if (Util.nextInt(5) == 0) {
                    player.animFrame = 6;
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        public void showWarningDialog(Packet2 reader) {
            try {
                // Nothing is read from the packet when this guard matches. An empty screens or
                // isLoading2 vector makes lastElement throw, and the catch only logs it, so no
                // dialog appears.
                if (screens.lastElement() instanceof GameWorld &&
                    isLoading2.lastElement() != null &&
                    ((Mob) isLoading2.lastElement()).item.code == 223 &&
                    OptionsMenu.getInstance().isSlot25Set()) {
                    return;
                }

                lastMessage2 = reader.readString();
                String dummy = reader.readString();
                byte stat = reader.readByte();
                String bonus = "";

                // Any stat value other than 3, 4 or 5 leaves the bonus text empty.
                if (stat == 5) {
                    bonus = Caption.STR268;
                } else if (stat == 4) {
                    bonus = Caption.STR269;
                } else if (stat == 3) {
                    bonus = Caption.STR270;
                }
                // Prompt ids 2985 and 2986 come back to this object as the listener.
                Game.getGame().activeContext.showPrompt(lastMessage2 + Caption.STR482 +
                                                        bonus + Caption.STR483 + dummy + Caption.STR484, Caption.STR152, 2985, 2986, this);
            } catch (Exception e) {
                Util.logError();
            }
        }

        public void removeStatusEntry(Packet2 reader) {
            try {
                String data = reader.readString();
                // Only the first friend with the matching name is removed; the break stops the
                // loop before the shifted indices could skip an entry.
                for (int i = 0; i < getInstance().friends.size(); i++) {
                    SortableItem wr = (SortableItem) getInstance().friends.get(i);
                    if (wr.name.equals(data)) {
                        getInstance().friends.remove(wr);
                        break;
                    }
                }
                // The friends panel refreshes only if it is the screen currently shown; the HUD
                // refreshes every time.
                Scene active = getInstance().frame;
                if (active instanceof FriendsPanel) {
                    ((FriendsPanel) active).refreshFriendList();
                } else if (active instanceof FriendListWindow) {
                    ((FriendListWindow) active).loadFriends();
                }
                refreshViews();
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * hands the packet to the active shop screen, if any
         */
        public void onTradeUpdate(Packet2 reader) {
            try {
                Scene activeScreen = getInstance().frame;
                // When any other screen is active, the rest of the packet is left unread.
                if (activeScreen instanceof ShopScreen2) {
                    ((ShopScreen2) activeScreen).handlePacket(reader);
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * Moves currentTarget to the next selectable actor in depth order, wrapping from the end
         * back to the start.
         */
        public final void cycleTarget () {
            if (isPlayerFocused()) {
                return;
            }
            needsRedraw = true;

            // Sorting first makes the stepping order follow depth, not insertion order.
            Collections.sort(collidableList, Actor.DEPTH_ORDER);
            if (collidableList.size() > 0) {

                int count = collidableList.size();
                // When there is no target, or the target has left the list (indexOf gives -1), the
                // first step lands on index 0.
                int targetIndex = -1;
                Actor target = currentTarget;
                if (target != null) {
                    targetIndex = collidableList.indexOf(target);
                }
                // Iterate over all collidables
                for (int i = 0; i < count; i++) {
                    // Increment targeting index
                    targetIndex++;
                    if (targetIndex >= collidableList.size())
                        targetIndex = 0;
                    // Switch current target to reference found by targeting index
                    Actor collidable = (Actor) collidableList.elementAt(targetIndex);
                    if (!(collidable instanceof Animation2) || ((Animation2) collidable).isReady()) {
                        currentTarget = collidable;
                        return;
                    }
                }
            } else currentTarget = null;
        }

        public void showReportDialog(Packet2 reader) {
            try {
                // Same guard as showWarningDialog: matching it skips the packet without reading
                // it.
                if (screens.lastElement() instanceof GameWorld &&
                    isLoading2.lastElement() != null &&
                    ((Mob) isLoading2.lastElement()).item.code == 223
                    && OptionsMenu.getInstance().isSlot25Set()) {
                    return;
                }
                lastMessage2 = reader.readString();
                // Prompt ids 2997 and 2996 come back to this object as the listener.
                Game.getGame().activeContext.showPrompt(lastMessage2 + Caption.STR473, Caption.STR152, 2997, 2996, this);
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * first crossing of the segment a-b with an edge of the grid's polygons, or null
         */
        public ShortPoint findConnection (ShortPoint a, ShortPoint b) {
            for (int k = 0; k < grid.polygons.length; k++) {
                Polygon h = grid.polygons[k];
                // Edges join consecutive points only, so there is no edge from the last point back
                // to the first unless a polygon repeats its first point. The first hit in polygon
                // and edge order is returned, which is not necessarily the hit closest to a.
                for (int i = 0; i < h.points.length - 1; i++) {
                    ShortPoint pos = Util.findIntersection(a, b, h.points[i], h.points[i + 1]);
                    if (pos != null) {
                        return pos;
                    }
                }
            }
            return null;
        }

        /**
         * Rebuilds the whole HUD. Panels are emptied and the old attack and alt buttons are taken
         * off the canvas before new ones are made, so repeated calls do not stack duplicates.
         */
        public void rebuildLayout () {
            try {
                // clear all removable elements from canvas
                this.autoButton.items.removeAllElements();
                mapData.items.removeAllElements();
                bottomPanel.items.removeAllElements();
                this.commands.items.removeAllElements();
                this.actionButton.items.removeAllElements();
                visualList.removeAllElements();
                clearTarget();
                if (attackButton != null)
                    removeElement(attackButton);
                if (bottomAlt != null)
                    removeElement(bottomAlt);
                // Both buttons share one spot at originX and half the screen height minus 40; with
                // a screenHeight of 320 that is y 120, and the two small fields above them go at y
                // 106.
                attackButton = new ListButton(GameManager.getInstance().originX, Game.getGame().screenHeight / 2 - 40, 90, 31, this);
                bottomAlt = new AltMenuButton(GameManager.getInstance().originX, Game.getGame().screenHeight / 2 - 40, 80, 32, this);
                // The task panel takes the same spot in modes 0 and 1 (changeWeaponSlot).
                if (chatPanel2 != null)
                    removeElement(chatPanel2);
                chatPanel2 = new TutorialPanel(GameManager.getInstance().originX, Game.getGame().screenHeight / 2 - 40, 120, 54, this);
                this.autoButton.insertItem(addTextField(attackButton.x, attackButton.y - 14, "", this, 1101, 715));
                this.autoButton.insertItem(attackToggleButton = addTextField(attackButton.x + 16, attackButton.y - 14, "", this, 1102, 245));
                if (hasPendingReply != 0 && hasPendingReply != 1) {
                    if (hasPendingReply == 2) {
                        addElement2(bottomAlt);
                        autoButton.insertItem(bottomAlt);
                    }
                } else {
                    addElement2(attackButton);
                    autoButton.insertItem(attackButton);
                }
                // Brings the last button inserted into autoButton to the front, whichever button
                // the hasPendingReply check chose.
                bringToFront(autoButton.getLastItem());
                setBodyVisible(ConfigStore.getInstance().isFlagSet(14));
                this.activeSprite = this.addTextField(GameManager.getInstance().originX, attackButton.y + 46,
                                                      "", this, 1012, -11);

                if (Game.getGame() != null) {
                    activeSprite.enabled = false;
                    mapData.insertItem(activeSprite);

                    // hudState is created here, before buildShortcutBar, which reads its x and
                    // width to place the messenger and the bar midpoint.
                    int widgetX = GameManager.getInstance().originX + 25;
                    int widgetY = height - 80;

                    ItemSlotWidget widget = new ItemSlotWidget(widgetX, widgetY,
                                              0, 0, "", this, 1011, 20, 19);
                    addElement2(widget);
                    hudState = joystick.pad = widget;
                    // With the option on, the widget shifts right by 5 and sits 25 above the
                    // bottom edge instead of 20.
                    if (ConfigStore.getInstance().isOptionOn()) {
                        hudState.setPosition(hudState.x + 5, height - hudState.height - 25);
                    } else {
                        hudState.setPosition(hudState.x, height - hudState.height - 20);
                    }
                    hudState.resetState();
                    mapData.insertItem(hudState);
                    bringToFront(mapData.getLastItem());
                    buildShortcutBar();

                    // The chat input starts off screen at (-200, -200), with an 80-character limit
                    // and a visible caret.
                    removeElement(chatInput);
                    TextField n = addStyledTextLabel(-200, -200, 100, "", this, 1083, 0);
                    cursor = n;
                    chatInput = n;
                    n.maxLength = 80;
                    n.enabled = true;
                    n.dirty2 = true;
                    n.showCaret = true;

                    // Right-hand column: two rows at y 5 and y 30, stepping left by 25 px per
                    // column. For example, with a screenWidth of 320, rightX is 234 and the
                    // columns are at 209, 184, 159 and 134.
                    int rightX = Game.getGame().screenWidth - 86;
                    if (Game.getGame() != null) {
                        Button n3 = this.addTextField(rightX - 14, 54, "", this, 1100, 715);
                        actionButton.insertItem(n3);
                        n3.angle = 180;
                        this.actionButton.insertItem(this.addTextField(rightX - 25, 5, "", this, 1063, 687));
                        this.actionButton.insertItem(this.addTextField(rightX - 25, 30, "", this, 1034, 82));
                        this.actionButton.insertItem(this.addTextField(rightX - 25 - 25, 5, "", this, 1032, 36));
                        this.actionButton.insertItem(this.addTextField(rightX - 25 - 25, 30, "", this, 1035, 648));
                        this.actionButton.insertItem(this.addTextField(rightX - 25 - 25 - 25, 5, "", this, 1033, 49));
                        this.actionButton.insertItem(this.addTextField(rightX - 25 - 25 - 25, 30, "", this, 1036, 647));
                        this.actionButton.insertItem(bodySprite = this.addTextField(rightX - 25 - 25 - 25 - 25, 5, "", this, 1067, 81));
                        this.actionButton.insertItem(cursor2 = this.addTextField(rightX - 25 - 25 - 25 - 25, 30, "", this, 1037, 660));
                        setHelmetVisible(ConfigStore.getInstance().isFlagSet(23));
                        moneySprite = this.addTextField(0, height - 186, "", this, 1040, 712);

                        cursorRect = this.addTextField(0, 0, "", this, 7000, -16);
                        rightButtons[0]  = this.addTextField(0, 0, Caption.STRS125[0], this, 7001, 734);
                        rightButtons[1]  = this.addTextField(0, 0, Caption.STRS125[1], this, 7002, 722);
                        rightButtons[2]  = this.addTextField(0, 0, Caption.STRS125[2], this, 7003, 728);
                        moneySprite.angle = -270;

                        buttons[0] = this.addTextField(18, height - 186, "", this, 1049, 373);
                        buttons[1] = this.addTextField(70, height - 186, "", this, 1050, 374);
                        buttons[2] = this.addTextField(82, height - 186 + 84, "", this, 1043, 38);
                        buttons[3] = this.addTextField(101, height - 186 + 84, "", this, 1042, 33);

                        // The messenger and infoPanel are created only once, so later rebuilds
                        // keep their first size and position.
                        if (messenger == null) {
                            short w2 = 220;
                            short h2 = 24;

                            // The messenger is centred with width 220. For example, with a width
                            // of 320 the left edge is 320/2 - 110 - 5 = 45; it is then pushed
                            // right of the slot widget and narrowed so it ends 18 px before
                            // defaultTarget2.
                            int d = this.width / 2 - w2 / 2 - 5;
                            int c = this.height - h2 - 8;

                            short d2 = (short) d;
                            short c2 = (short) c;
                            // keep the messenger between the slot widget and the right-hand buttons
                            if (d2 < hudState.x + hudState.width + 5)
                                d2 = (short) (hudState.x + hudState.width + 5);
                            if (d2 + w2 + 18 > defaultTarget2.x) {
                                w2 = (short) (defaultTarget2.x - d2 - 18);
                            }
                            messenger = new FocusRect(d2, c2, w2, h2, this, (byte) 0, 1048, 12);
                        }
                        if (infoPanel == null)
                            this.infoPanel = new PanelBase(0, height - 184 + 16, 84, 50, this);

                        // The send button is placed inside the messenger's right end, vertically
                        // centred on it.
                        this.mapData.insertItem(chatSendButton = this.addTextField(messenger.x + messenger.width - 6, messenger.y + messenger.height / 2 - 9, "", this, 1083, 73));

                        addElement2(messenger);
                        // add message control to panel
                        mapData.insertItem(messenger);
                        chatPanel = addProgressBar(2, height - 184 + 80, 4, this, 1047);
                        // Layout mode 0 is applied before the weapon rotation; then the configured
                        // mode from config value 4 is applied.
                        rebuildLayout(0);

                        this.setWeaponRotation();

                        rebuildLayout(ConfigStore.getInstance().getValue(4));
                        if (ConfigStore.getInstance().isFlagSet(5)) {
                            ItemPanel panel = this.actionButton;
                            if (panel == null) {
                                throw null;
                            }
                            if (panel == null) {
                                throw null;
                            }
                        }
                        rangeBonusE = ConfigStore.getInstance().isFlagSet(6);
                        // Re-applies the commands panel's own enabled state as its active state.
                        commands.setActive(commands.isEnabled());
                        return;
                    }
                }
                // Reached only when Game.getGame() is null; throw null raises a
                // NullPointerException that the catch below only logs.
                throw null;
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * clears the message entry with the received id
         */
        public void clearEffectEntry(Packet2 reader) {
            try {
                GameWorld g = getInstance();
                short id = reader.readShort();
                MailMessage wr = null;

                // Finds the first message with the id. If none matches, wr stays null, the field
                // writes throw, and the empty catch drops the packet without closing the dialog.
                for (int i = 0; i < g.messageList.size(); i++) {
                    MailMessage entry = (MailMessage) g.messageList.get(i);
                    if (entry.id == id) {
                        wr = entry;
                        break;
                    }
                }

                wr.itemId = 0;
                wr.coins = 0;
                wr.food = 0;
                wr.wood = 0;
                wr.stone = 0;
                wr.iron = 0;

                if (getInstance().frame.focusedItem != null &&
                    getInstance().frame.focusedItem instanceof ItemDialog) {
                    ClippedPanel dialog = (ItemDialog) getInstance().frame.focusedItem;
                    dialog.parent.removeElement(dialog);
                }
            } catch (Exception e) {
            }
        }

        /**
         * Recreates the bottom panel: a hover button, four buttons arranged on a circle around it,
         * a slot pair, a message box, a row of 5 or 6 shortcut buttons and an interact prompt. It
         * depends on hudState and entries being set.
         */
        public void buildShortcutBar () {
            if (this.bottomPanel != null) {
                // Old elements are taken off the canvas before the panel's list is cleared;
                // clearing alone would leave them drawn.
                for (int i = 0; i < this.bottomPanel.items.size(); i++)
                    this.removeElement((ClippedPanel) this.bottomPanel.items.elementAt(i));

                this.bottomPanel.items.clear();
                npcList.clear();
                Vector shortcutButtons = new Vector<>();
                // buttons arranged around the hover button
                Vector invisible = new Vector<>();
                // The hover button is placed again once its size is known, 8 px from the right
                // edge and 14 px from the bottom.
                hoverRect = this.addTextField(this.width - 52, this.height - 56, "", this, 1020, 17);
                hoverRect.setPosition(this.width - hoverRect.width - 8, this.height - hoverRect.height - 14);
                this.bottomPanel.insertItem(hoverRect);

                invisible.add(footerPanel = this.addTextField(hoverRect.x - 68, Game.getGame().screenHeight - 35, "", this, 1084, 554));
                this.bottomPanel.insertItem(footerPanel);
                invisible.add(slotTwoRect = this.addTextField(this.bottomPanel.width - 35, hoverRect.y - 73, "", this, 1080, -13));
                this.bottomPanel.insertItem(slotTwoRect);
                invisible.add(hoverRect2 = this.addTextField(hoverRect.x - 20, hoverRect.y - 52, "", this, 1081, -14));
                this.bottomPanel.insertItem(hoverRect2);
                invisible.add(upperSlot2 = this.addTextField(hoverRect.x - 34, Game.getGame().screenHeight - 65, "", this, 1082, -12));
                this.bottomPanel.insertItem(upperSlot2);

                try {
                    shortcutItem = Integer.parseInt(CacheStore.getSetting("shortcutItem"));
                } catch (Exception e) {
                    shortcutItem = Integer.MIN_VALUE;
                }
                int count = 5;
                int m;
                // With the option on, the circle radius is 64 and the spacing m is 7; otherwise
                // the radius is 48 and m is 5.
                if (ConfigStore.getInstance().isOptionOn()) {
                    bottomPanel.arrangeOnCircle(invisible, hoverRect.x + hoverRect.width / 2,
                                                hoverRect.y + hoverRect.height / 2, 64, 78, 38);
                    m = 7;
                } else {
                    bottomPanel.arrangeOnCircle(invisible, hoverRect.x + hoverRect.width / 2,
                                                hoverRect.y + hoverRect.height / 2, 48, 78, 38);
                    m = 5;
                }

                //adjust position of next element
                upperSlot = this.addTextField(footerPanel.x, footerPanel.y - footerPanel.height - m, "", this, 1085, -15);
                this.bottomPanel.insertItem(upperSlot);
                this.defaultTarget2 = this.addTextField(upperSlot2.x - upperSlot2.width - m, upperSlot2.y, "", this, 7004, -12);
                this.bottomPanel.insertItem(defaultTarget2);
                this.bottomPanel.insertItem(messageBox = this.addTextField(x + 35, 50, "", this, 6009, 716));
                // On screens 240 px tall or less, the message box moves up 12 px.
                if (Game.getGame().screenHeight <= 240) {
                    messageBox.setPosition(messageBox.x, messageBox.y - 12);
                }

                messageBox.visible = true;
                //calculate the middle point between minimap and hover button
                int transformedC = hudState.x + hudState.width;
                int c2 = (defaultTarget2.x - transformedC) / 2 + transformedC;
                if (Game.getGame().screenWidth > 400) {
                    c2 = Game.getGame().screenWidth / 2 + 6;
                }

                getInstance().npcList.clear();
                for (int i = 0; i < getInstance().entries.length; i++) {
                    ItemEntry n = getInstance().entries[i];
                    if (n.quality > 0 && n.isBuildable()) {
                        getInstance().npcList.addElement(n);
                    }
                }

                Collections.sort(getInstance().npcList, ItemEntry.SECONDARY_ORDER);
                // Get localized player reference.
                Player player = Player.getLocalPlayer();
                Item item = null;

                // Equipping an item with code 127 adds a sixth shortcut button.
                for (int i = 0; i < player.equipItems.length; i++) {
                    Item slot = player.equipItems[i];
                    if (slot != null && slot.code == 127) {
                        item = slot;
                        break;
                    }
                }
                if (item != null) count = 6;
                for (int i = 0; i < count; i++) {
                    // Buttons are spaced 31 px apart from a base of c2 - (count/2)*32 - 16. With
                    // c2 at 160 and 5 buttons, the base is 80 and the buttons sit at 80, 111, 142,
                    // 173 and 204. On narrow screens an even count shifts right by 28.
                    int buttonX = i * 31 + (c2 - count / 2 * 32 - 16);
                    Button lastButton = this.addTextField(buttonX, Game.getGame().screenHeight - 62, "", this, i + 1021, 460);
                    if (Game.getGame().screenWidth <= 400) {
                        lastButton.setPosition(buttonX + (count % 2 == 0 ? 28 : 0), lastButton.y);
                    }
                    // Set a icon id based on quick bar listing record
                    if (i < getInstance().npcList.size()) {
                        lastButton.iconId = (short) ((ItemEntry) getInstance().npcList.elementAt(i)).getTemplate().iconId;
                    }
                    this.bottomPanel.insertItem(lastButton);
                    shortcutButtons.addElement(lastButton);
                }

                int promptX;
                int promptY;
                // For example, with c2 at 160, the prompt goes to x 235 at 62 px above the bottom;
                // on a narrow screen with 6 buttons it goes to x 262 at 72 px above the bottom.
                if (Game.getGame().screenWidth <= 400 && count == 6) {
                    c2 -= 30;
                    promptX = c2 - 23 + 155;
                    promptY = Game.getGame().screenHeight - 72;
                } else {
                    c2 -= 64;
                    promptX = c2 - 16 + 155;
                    promptY = Game.getGame().screenHeight - 62;
                }
                this.interactPrompt = this.addTextField(promptX, promptY, "", this, 1090, 620);
                this.bottomPanel.insertItem(this.interactPrompt);
                shortcutButtons.addElement(this.interactPrompt);
                // pieces lists only the shortcut row and the prompt, not the circle buttons.
                bottomPanel.pieces = shortcutButtons;
            }
            // The game-wide redraw flag is cleared even when bottomPanel is null.
            Game.getGame().needsRedraw = false;
        }

        public void updateFlagEntry(Packet2 pk) {
            try {
                String playerName = pk.readString();

                // The flag boolean is read only when a name matches; when no entry matches, it is
                // left unread in the packet.
                for (int i = 0; i < getInstance().enemies.size(); i++) {
                    SortEntry wr = (SortEntry) getInstance().enemies.
                                   elementAt(i);
                    if (wr.name.equals(playerName)) {
                        wr.flagged = pk.readBoolean();
                        break;
                    }
                }
                // Uses this.activeScreen, not getInstance().activeScreen as the friend handlers
                // do.
                Scene s = this.frame;
                if (s instanceof FriendsPanel) {
                    ((FriendsPanel) s).refreshEnemyList();
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        public void updatePlayerName(Packet2 pk) {
            try {
                String name = pk.readString();
                String msg = pk.readString();
                // The message is logged before the player lookup, so it is logged even when no
                // player matches.
                FocusRect.addMessage(0, name, msg);
                Player player;

                // The local player is checked first; other names are searched in activePlayers,
                // and an unknown name gets no effect.
                if (Player.getLocalPlayer().playerName.equals(name)) {
                    player = Player.getLocalPlayer();
                } else {
                    player = null;
                    for (int i = 0; i < activePlayers.size(); i++) {
                        Player candidate = (Player) activePlayers.elementAt(i);
                        if (candidate.playerName.equals(name)) {
                            player = candidate;
                            break;
                        }
                    }
                }
                if (player != null) {
                    player.chatBubble = new Effect2(msg);
                }

            } catch (Exception x) {
            }
        }

        public void updateBuffTimer(Packet2 pk) {
            try {
                // The local player's mp is updated before the template lookup, so it changes even
                // when no template matches.
                Player.getLocalPlayer().currentMp = pk.readIntValue();
                short id = pk.readShort();
                long expires = pk.readLong();
                for (int i = 0; i < npcList.size(); i++) {
                    ItemEntry template = (ItemEntry) npcList.elementAt(i);
                    if (template != null && template.templateId == id) {

                        // For example, an expires value of 30000 gives Util.now() + 30000; zero or
                        // a negative value expires the entry at once.
                        if (expires > 0) {
                            template.expiry = Util.now() + expires;
                        } else {
                            template.expiry = Util.now() ;
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        public void applyEffectUpdate(Packet2 pk) {
            try {
                long exp = pk.readLong();
                Player p = Player.getLocalPlayer();

                // The local player is kept only when reading the id throws; otherwise findPlayer's
                // result replaces it.
                try {
                    p = findPlayer(pk.readIntValue());
                } catch (Exception ignored) {
                }

                int origLevel = p.getLevel();
                p.setExperience(exp);
                // The level-up effect and sound 23 play only for the local player, and only when
                // setExperience changed the level.
                if (p.getLevel() != origLevel && p.isLocal()) {
                    p.pendingEffects.addElement(new Effect(84, p.x, p.y));
                    // level-up sound
                    AudioManager sound = AudioManager.getInstance();
                    if (!sound.muted) {
                        try {
                            if (sound.sounds[23] != null) {
                                sound.sounds[23].play();
                            }
                        } catch (Exception e) {
                            Util.logError();
                        }
                    }
                    if (GameManager.getInstance() == null) {
                        throw null;
                    }
                }
                // The attack button is refreshed after every experience update, level change or
                // not.
                attackButton.refresh();
            } catch (Exception e) {
            }
        }

        public void printChatMessage(Packet2 pk) {
            try {
                String name = pk.readString();
                String message = pk.readString();
                // The prefix is added before logging, so the log entry holds the prefixed text
                // too.
                message = ":-loa" + message;
                // A name equal to Caption.STR165, ignoring case, is printed without the name; all
                // others print as "name: " followed by the message.
                if (name.toLowerCase().equals(Caption.STR165.toLowerCase())) {
                    Game.getGame().activeContext.appendText("c#yellow" + message, -7812062);
                } else {
                    Game.getGame().activeContext.appendText(name + ": " + "c#white" + message, -7812062);
                }
                FocusRect.addMessage(8, name, message);
            } catch (Exception ex) {
            }
        }

        public void onMapChanged(Packet2 pk) {
            if (Game.getGame() == null) {
                throw null;
            }
            try {
                // Unknown player ids end the handler without reading the two coordinates.
                Player p = findPlayer(pk.readIntValue());
                if (p == null) {
                    return;
                }
                short x = pk.readShort();
                short y = pk.readShort();
                // Pending moves and the current animation are cleared before the position jumps,
                // so the player does not walk on from the old spot.
                p.clearMoveQueue();
                p.resetAnimation();
                if (p.isLocal()) {
                    // Runs while p.x and p.y still hold the old position; the cursor is moved to
                    // the new one.
                    p.cacheDestination();
                    CursorPos.x = x;
                    CursorPos.y = y;
                }
                p.x = x; //primary position
                p.y = y;
                if (p.isLocal()) {
                    // Only a local move closes dialogs and resets the static isLoading and closing
                    // flags.
                    closeDialogs();
                    isLoading = false;
                    closing = false;
                }
            } catch (Exception e) {
                Util.logError();
            }
        }

        /**
         * Drops currentTarget when it no longer qualifies; needsRedraw is cleared only when there was
         * no target to begin with.
         */
        public final void updateTarget() {
            if (currentTarget != null) {
                if (!currentTarget.isBusyState()) {
                    // A busy target, or a Mob with spec code 224, is dropped at once.
                    if (!(currentTarget instanceof Mob) || ((Mob) currentTarget).item.code != 224) {
                        if (OptionsMenu.getInstance().active) {
                            if (currentTarget instanceof TargetPoint || currentTarget instanceof Animation2 && ((Animation2) currentTarget).kind == 30) {
                                currentTarget = null;
                                return;
                            }
                        }
                        if (currentTarget instanceof Player) {
                            Player player = (Player) currentTarget;
                            if (player.dead) {
                                currentTarget = null;
                                return;
                            }
                            // Players are dropped when dead, or when the selected record has code
                            // 45 and the player's stance is not 2; unless the record state is 5, 6
                            // or 10, any other player is kept with no further checks.
                            if (getTileSet().id == 45 && player.stance != 2) {
                                currentTarget = null;
                                return;
                            }
                            if (getTileSet().kind != 6 && getTileSet().kind != 5 && getTileSet().kind != 10) {
                                return;
                            }
                            // In states 5, 6 and 10, busy players and players with a status of
                            // kind 46 are also dropped.
                            if (player.isBusy()) {
                                currentTarget = null;
                                return;
                            }
                            for (int i = 0; i < player.statuses.size(); i++) {
                                if (((StatusEffect) player.statuses.elementAt(i)).type == 46) {
                                    currentTarget = null;
                                    return;
                                }
                            }
                            return;
                        }
                        // other targets are kept only while listed and within range
                        if (collidableList.indexOf(currentTarget) >= 0 || needsRedraw) {
                            if (!(currentTarget instanceof Animation2) || !currentTarget.isBusy()) {
                                short playerX = Player.getLocalPlayer().x;
                                short playerY = Player.getLocalPlayer().y;
                                int range = Util.distance(playerX, playerY, currentTarget.x, currentTarget.y);
                                int ref = Game.getGame().screenWidth;
                                // The allowed range is the screen width, or getLevel2Percent()
                                // when the options menu is active and that is larger: with a width
                                // of 320 and a percent of 400, targets up to distance 400 are
                                // kept.
                                if (range <= (OptionsMenu.getInstance().active && OptionsMenu.getInstance().getLevel2Percent() > ref
                                        ? OptionsMenu.getInstance().getLevel2Percent() : ref)) {
                                    return;
                                }
                            }
                        }
                        currentTarget = null;
                        return;
                    }
                }
                currentTarget = null;
                return;
            }
            needsRedraw = false;
        }


  /**
   * Written by linkChain after each successful hop; because the outermost call assigns last, it
   * ends holding the index of the first hop's link within the top-level list.
   */
  public static int matchIndex;
  /**
   * Interaction radius that processDestination uses for targets other than Mob, and for Animation2
   * targets when no skill is selected.
   */
  public Battlefield cameraView;
  public Actor lastTarget;
  /**
   * Percentage threshold that sendUnitSelection compares the accumulated experience against.
   */
  public int moveCount;
  public short savedX;
  public ClickMarker[] extraMarkers;
  public byte kind;
  public byte state;
  public DataReader reader;
  public ItemSlot firstSlot;
  public byte stage;
  public byte step;
  public int timer;
  public int offset;
  public ItemSlot secondSlot;
  public Battlefield sideView;
  /**
   * Interaction radius that processDestination uses when the target is a Mob.
   */
  public int minRange;
  public int pendingLimit;
  public int score;
  public Vector entityList;

  // Searches the links for a path from one node to another and prepends one label per hop.
  public boolean linkChain(int from, int to, Vector links, Vector chain) {
    if (from == to) return true;
    for (int i = 0; i < links.size(); i++) {
      short[] link = (short[]) links.elementAt(i);
      if (link[0] == from) {
        // Each branch works on a copy with the used link removed, so recursion can never reuse a
        // link or loop around a cycle, and the caller's vector is not changed.
        Vector sub = new Vector();
        sub.addAll(links);
        sub.remove(i);
        if (linkChain(link[5], to, sub, chain)) {
          matchIndex = i;
          MultiLineLabel label = new MultiLineLabel(0, 0);
          label.category = link[0];
          label.nameIndex = link[5];
          // The label's y is the midpoint of link[2] and link[4]; for example 100 and 140 give 40
          // / 2 + 100 = 120.
          label.setPosition(StringUtil.between(link[3], link[1], 2, link[1]), (link[4] - link[2]) / 2 + link[2]);
          // Inserted at the front only after the deeper call succeeds, so the innermost hop is
          // added first and the finished chain runs in order from the start node to the target.
          chain.insertElementAt(label, 0);
          return true;
        }
      } else if (link[5] == from) {
        Vector sub = new Vector();
        sub.addAll(links);
        sub.remove(i);
        if (linkChain(link[0], to, sub, chain)) {
          matchIndex = i;
          MultiLineLabel label = new MultiLineLabel(0, 0);
          label.category = link[5];
          label.nameIndex = link[0];
          label.setPosition(StringUtil.between(link[8], link[6], 2, link[6]), (link[9] - link[7]) / 2 + link[7]);
          chain.insertElementAt(label, 0);
          return true;
        }
      }
    }
    // Failed branches insert nothing, so chain holds labels only for the path that was finally
    // found.
    return false;
  }

  public void readText(Packet2 packet) {
    try {
      // A failure while reading the id, during the lookup, or when setting the effect is reported
      // and leaves the slot unchanged.
      Animation2 monster = findSlotById(packet.readShort());
      String text = packet.readString();
      monster.effect = new Effect2(text);
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void clearPending() {
    try {
      // The chained assignment sets all three fields to -1.
      actionQueue.groupId = actionQueue.slotIndex = actionQueue.itemId = -1;
      actionQueue.checked = false;
      Scene activeScreen = getInstance().frame;

      if (activeScreen instanceof BonusWheelScreen) {
        ((BonusWheelScreen) activeScreen).selectedCategory = ((BonusWheelScreen) activeScreen).selectedRow = -1;
      }
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void updateEntry(Packet2 packet) {
    try {
      String name = packet.readString();

      // The kind and enabled bytes are read only when an entry's name matches exactly; if none
      // matches, they stay unread in the packet.
      for (int i = 0; i < getInstance().friends.size(); i++) {
        SortableItem player = (SortableItem) getInstance().friends.get(i);
        if (player.name.equals(name)) {
          player.kind = packet.readByte();
          player.enabled = packet.readBoolean();
          break;
        }
      }

      // The dialog is closed first, and then its callback owner rebuilds the friend list.
      if (frame instanceof NameDialog) {
        ((NameDialog) frame).close();
        ((NameDialog) frame).callback.refreshFriendList();
      } else if (frame instanceof FriendsPanel) {
        ((FriendsPanel) frame).refreshFriendList();
      }

      updateQuestFlag();
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void clearQueue() {
    try {
      buildRequirement.entries.clear();
      buildRequirement.pending = false;

      if (frame instanceof FriendsPanel) {
        ((FriendsPanel) frame).refreshState();
      }
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void broadcastMessage(String message, GameSettingsScreen chatPanel) {
    try {
      FocusRect.chatTarget = message;
      chatPanel.tabList.setSelectedIndex(1);
      chatPanel.refreshSelection();

      // The panel is shown only when some other frame is active; with a null frame it is not
      // shown.
      if (frame != null && !frame.equals(chatPanel)) {
        getInstance().showScreen(chatPanel);
      }

      // A synthetic -1001 event is sent to the name field, using its own focus id, before its text
      // is filled with the slash-prefixed recipient.
      chatPanel.nameField.onEvent(new UiEvent(-1001, 0, 0, 0, 0, null, null), chatPanel.nameField.actionId, 0);
      chatPanel.nameField.setText("/" + message + ": ");
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void readTiles(Packet2 packet) {
    Item currentItem = null;
    try {
      byte count = packet.readByte();

      // Only the first entry carries a full item to store. Every later entry is a removal whose
      // type byte picks the array: 2 is gear, 3 is extraGear, and anything else is inventory.
      for (int i = 0; i < count; i++) {
        byte go = packet.readByte();

        if (i == 0) {
          currentItem = new Item();
          currentItem.read(packet);
          currentItem.type = go;

          // Gear-type items take their slot from their template, replacing the index read from the
          // packet.
          if (go == 2 || go == 3) {
            currentItem.index = currentItem.getTemplate().index;
          }

          Player.getInstance().getItemArray(currentItem.type)[currentItem.index] = currentItem;
        } else if (go == 2) {
          Player.getInstance().equipItems[packet.readShort()] = null;
        } else if (go == 3) {
          Player.getInstance().extraItems[packet.readShort()] = null;
        } else {
          Player.getInstance().inventory[packet.readShort()] = null;
        }
      }

      if (frame instanceof InventoryScreen) {
        InventoryScreen screen =
            ((InventoryScreen) frame);
        screen.confirmed = true;
        screen.popup = new Effect(114, 0, 0);
        for (int i = 0; i < screen.slots7.length; i++) {
          screen.slots7[i] = null;
        }
        for (int i = 0; i < screen.selectedHolder.length; i++) {
          screen.selectedHolder[i] = null;
        }
        // If count was zero, currentItem is still null and the screen's first extra slot is
        // emptied.
        screen.selectedHolder[0] = currentItem;
        screen.selected = currentItem;
      }
    } catch (Exception e) {
    }
  }

  /**
   * The request is sent first. Then the login pair, player name, host, port, saved turn and
   * position, and a trailing zero short are written to the local "arr_reset" record.
   */
  public void sendArrReset() {
    Packet2 packet = null;
    ByteWriter bw = null;

    try {
      packet = Packet2.createRequest((byte) -23);
      packet.sendIfConnected();

      bw = new ByteWriter();
      String[] loginPair = Database.serverInfo.getLoginPair();
      String server = loginPair[0], datanode = loginPair[1];
      bw.writeString(Util.encode(server));
      bw.writeString(Util.encode(datanode));
      bw.writeString(Util.encode(Player.getInstance().playerName));
      bw.writeString(Game.getInstance().host);
      int gameport = Game.getInstance().port;
      // writeShort keeps only the low 16 bits, so a port above 32767 reads back negative when read
      // as a signed short.
      bw.out.writeShort(gameport);
      int save1 = OptionsMenu.savedTurn;
      bw.out.writeInt(save1);
      int save2 = OptionsMenu.savedPosX;
      bw.out.writeInt(save2);
      int save3 = OptionsMenu.savedPosY;
      bw.out.writeInt(save3);
      bw.out.writeShort(0);
      bw.store("arr_reset");
      try {
        // Blocks the calling thread for 1.5 seconds after storing.
        Thread.sleep(1500);
      } catch (InterruptedException exc) {
      }
    } catch (Exception e) {
      Util.reportError();
    } finally {
      if (bw != null) bw.close();
    }
  }

  public void readChat(Packet2 packet) {
    try {
      byte type = packet.readByte();
      String sender = packet.readString();
      String text = packet.readString();
      RecordData entry = null;
      // The attachment after the text is optional. If any part of it fails to read, entry becomes
      // null and the message is still delivered without it; it is added to messages only when
      // every part was read.
      try {
        entry = new RecordData();
        entry.timestamp = packet.readLong();
        entry.count = packet.readIntValue();
        entry.item = new Item();
        entry.item.read(packet);
        messages.addElement(entry);
      } catch (Exception e) {
        entry = null;
      }

      // Only positive types go to the chat window, but every type reaches FocusRect.addMessage.
      if (type > 0) {
        if (type == 1) {
          text = ":-loa" + text;
        }

        // A sender matching STR165, ignoring case, is shown without a name prefix.
        if (sender.toLowerCase().equals(Caption.STR165.toLowerCase())) {
          Game.getInstance().chatWindow.addChatLine(
              "c#yellow" + text, -7812062);
        } else {
          Game.getInstance().chatWindow.addChatLine(
              sender + ": " + "c#white" + text, -7812062);
        }
      }

      FocusRect.addMessage(1, sender, text, entry);
    } catch (Exception e) {
    }
  }

  public boolean sendUnitSelection(int slotFilter) {
    // With no hints left, nothing is sent.
    if (OptionsMenu.getInstance().getHintCount() == 0) {
      return false;
    }
    Vector collected = new Vector();
    for (int i = 0; i < Player.getInstance().inventory.length; i++) {
      // Only material items no higher in level than slotFilter are candidates. They are sorted by
      // Item.SORT_ORDER and at most 16 are taken.
      if (Player.getInstance().inventory[i] == null || !Player.getInstance().inventory[i].isMaterial() ||
          Player.getInstance().inventory[i].level > slotFilter) continue;
      collected.add(Player.getInstance().inventory[i]);
    }
    Collections.sort(collected, Item.SORT_ORDER);

    int consumeCount = collected.size() > 16 ? 16 : collected.size();

    Vector selection = new Vector();
    int exp = 0;
    for (int i = 0; i < consumeCount; i++) {
      Item unit = (Item) collected.get(i);
      selection.add(unit);
      exp = (int) (exp + Game.getInstance().expTable[unit.level]);
      long expNeeded = Game.getInstance().expTable[slotFilter + 1];
      // The percentage is computed in integer arithmetic. For example, exp 450 against expNeeded
      // 1000 gives 45; with kills at 50, another item is added. slotFilter + 1 must be a valid
      // index into expTable and levelLimits.
      if ((float) (exp * 100 / expNeeded) < (float) kills) continue;

      // If the player's level is below the next level's limit, a save flag is set, the save is
      // written and a notice is shown instead of sending.
      if (Game.getInstance().levelLimits[slotFilter + 1] > Player.getInstance().level) {
        OptionsMenu.getInstance().saveData[7] = (byte) -1;
        OptionsMenu.getInstance().writeSave();

        Game.getInstance().chatWindow.showNotice(
            Caption.STR858, -48128);

        return false;
      }
      try {
        lastAutoSaveTime = System.currentTimeMillis();

        Packet2 packet = new Packet2((byte) 108);
        packet.writeBoolean(true);
        packet.writeByte(selection.size());
        for (int j = 0; j < selection.size(); j++) {
          packet.writeShort(((Item) selection.get(j)).index);
        }
        packet.sendIfConnected();
      } catch (Exception e) {
      }
      // Returns true as soon as the threshold is reached, even if sending the packet threw an
      // exception. Falling through the loop means the selection never reached the threshold.
      return true;
    }

    return false;
  }

  public void readUnitUpdate(Packet2 packet) {
    try {
      Player.getInstance().updateGold(packet.readIntValue(), false, false);
      Player.getInstance().updateCoins(packet.readIntValue(), false, false);

      byte rem = packet.readByte();
      for (int i = 0; i < rem; i++) {
        Player.getInstance().inventory[packet.readShort()] = null;
      }

      Item item = new Item();
      item.read(packet);
      // The new item is stored at the index carried in the packet.
      Player.getInstance().inventory[item.index] = item;

      if (frame instanceof StorageScreen) {
        StorageScreen dungeon = (StorageScreen) frame;
        dungeon.popup = new Effect(114, 0, 0, 1);
        for (int i = 0; i < dungeon.slots10.length; i++) {
          dungeon.slots10[i] = null;
        }
        dungeon.heldItem = item;
      } else {
        Game.getInstance().chatWindow.showNotice(
            Caption.STR857
                + " "
                + item.getTemplate().name,
            -2560);
      }
    } catch (Exception e) {
    }
  }

  public void processDestination() {
    // The distance is taken before the free-tile check, which clears the target and stops
    // auto-continue.
    int dist = Util.distance(Player.getInstance().x, Player.getInstance().y, currentTarget.x, currentTarget.y);

    if (isFreeTile(currentTarget)) {
      autoContinue = false;
      currentTarget = null;
      return;
    }

    if (currentTarget instanceof Animation2) {
      Animation2 monster = (Animation2) currentTarget;

      if (Player.getInstance().currentSkill != null) {
        // Skill use needs the distance to be within both range and reach. Types 9, 10 and 11 are
        // handled by the next branch at a fixed radius of 40 instead.
        if ((monster.getTemplate().type != 9 &&
            monster.getTemplate().type != 10 &&
            monster.getTemplate().type != 11) &&
            dist <= Player.getInstance().currentSkill.range &&
            dist <= Player.getInstance().currentSkill.getRange(0)) {
          autoContinue = false;
          Player.getInstance().stopMoving();
          Player.getInstance().clearPath();
          Player.getInstance().interactWith(Player.getInstance().currentSkill, currentTarget);
          return;
        }

        if ((monster.getTemplate().type == 9 ||
            monster.getTemplate().type == 10 ||
            monster.getTemplate().type == 11) &&
            dist <= 40) {
          autoContinue = false;
          Player.getInstance().stopMoving();
          Player.getInstance().clearPath();

          // Type 10 notifies the server and opens a SpawnAction, unless one is already open. Type
          // 11 only stops the player.
          if (monster.getTemplate().type == 10) {
            if (!(frame instanceof SpawnAction)) {
              try {
                Packet2 packet = new Packet2((byte) 8);
                packet.writeShort(monster.id);
                packet.sendIfConnected();
              } catch (Exception e) {
              }

              showScreen(new SpawnAction(this, monster.getTemplate().sceneId, monster.getTemplate().entryId, 0));
            }
          } else if (monster.getTemplate().type == 9) {
            // Keeps at least 20 units of horizontal gap. For example, with the monster at 100 and
            // the player at 110, the gap of 10 moves the player to 120.
            if (Util.absDiff(Player.getInstance().x, monster.x) < 20) {
              Player.getInstance().x = (short) (monster.x < Player.getInstance().x ? (monster.x + 20) : (monster.x - 20));
            }

            Player.getInstance().y = monster.y;

            try {
              Packet2 packet = new Packet2((byte) -8);
              packet.writeShort(monster.id);
              packet.sendIfConnected();
            } catch (Exception e) {
            }
          }

          return;
        }
      } else if (dist <= buttonCount) {
        autoContinue = false;
        Player.getInstance().stopMoving();

        if (monster.getTemplate().type == 9) {
          try {
            Packet2 packet = new Packet2((byte) -8);
            packet.writeShort(monster.id);
            packet.sendIfConnected();
          } catch (Exception e) {
          }
        }

        return;
      }
    } else {
      // An attackable Player with a skill selected always returns here: the skill is used when in
      // range, otherwise the approach continues.
      if (currentTarget instanceof Player &&
          canAttack((Player) currentTarget) &&
          Player.getInstance().currentSkill != null) {
        if (dist <= Player.getInstance().currentSkill.range &&
            dist <= Player.getInstance().currentSkill.getRange(0)) {
          autoContinue = false;
          Player.getInstance().stopMoving();
          Player.getInstance().clearPath();
          Player.getInstance().interactWith(Player.getInstance().currentSkill, currentTarget);
        } else {
          focusOnTarget();
        }

        return;
      }

      // The Creature and Mob branches do nothing while the options menu is active, though movement
      // has already been stopped.
      if (dist <= (currentTarget instanceof Mob ? (this.minRange) : buttonCount)) {
        autoContinue = false;
        Player.getInstance().stopMoving();
        Player.getInstance().clearPath();

        if (currentTarget instanceof Creature) {
          if (!OptionsMenu.getInstance().active) {
            Creature creature = (Creature) currentTarget;
            creature.faceTowards(Player.getInstance());
            Player.getInstance().faceTowards(currentTarget);
            Player.getInstance().y = currentTarget.y;
            sendInteract(creature);
          }

          return;
        } else if (currentTarget instanceof Mob) {
          if (OptionsMenu.getInstance().active) {
            return;
          }
          try {
            Player.getInstance().clearPath();
            Actor mob = (Mob) currentTarget;
            Packet2 packet = new Packet2((byte) 59);
            packet.writeShort(mob.id);
            packet.sendIfConnected();
          } catch (Exception e) {
          }
        } else if (currentTarget instanceof Player) {
          if (Player.getInstance().currentSkill != null) {
            // Reached only when the target Player is not attackable; the menu opens only if a
            // skill is selected.
            showCityMenu((Player) currentTarget);
          }
        }
        return;
      }
    }

    // Any case that did not return keeps the player approaching the target.
    focusOnTarget();
  }

  public void resetBattleMode() {
    try {
      if (frame instanceof TradeWindow2) {
        ((TradeWindow2) frame).partnerStage = 2;
      }
    } catch (Exception e) {
    }
  }

  public void sendPosition2(int x, int y) {
    try {
      Packet2 packet = new Packet2((byte) 53);
      packet.writer.out.writeShort(x);
      // writeByte sends only the low 8 bits of y.
      packet.writer.out.writeByte(y);
      packet.sendIfConnected();
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void readGearItem(Packet2 packet) {
    try {
      if (frame instanceof ShopScreen2) {
        ((ShopScreen2) frame).busy = false;
      }

      Item item = new Item();
      item.read(packet);
      item.index = item.getTemplate().index;

      // An amount of zero means the slot is removed; any other amount replaces it. The busy flag
      // is cleared before reading, so the shop unlocks even if parsing fails.
      if (item.amount == 0L) {
        Player.getInstance().equipItems[item.index] = null;
      } else {
        Player.getInstance().equipItems[item.index] = item;
      }
    } catch (Exception e) {
      Util.reportError();
    }
  }

  @Override
  public void onBackKey() {
    // The cursor is parked and hidden only on desktop when it is visible and neither coordinate is
    // already -200; in every other case the exit confirmation is shown.
    if (Gdx.app.getType() == ApplicationType.Desktop && !cursor.hidden && (cursor.x != -200 && cursor.y != -200)) {
      cursor.setPosition(-200, -200);
      cursor.hidden = true;
    } else {
      showConfirm(
          Caption.STR754, 20000,
          this);
    }
  }

  public void readClearUnits(Packet2 packet) {
    try {
      // Any open bag or market screen is closed before the listed inventory slots are cleared.
      if (getInstance().frame instanceof ItemBagScreen) {
        ((ItemBagScreen) getInstance().frame).close();
      } else if (getInstance().frame instanceof MarketScreen) {
        ((MarketScreen) getInstance().frame).close();
      }

      byte rem = packet.readByte();
      for (int i = 0; i < rem; i++) {
        Player.getInstance().inventory[packet.readShort()] = null;
      }
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void sendUnitFlag(Item item, boolean flag) {
    try {
      Packet2 packet = new Packet2((byte) 119);
      packet.writeShort(item.index);
      packet.writer.out.writeBoolean(flag);
      packet.sendIfConnected();
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void readBagItem(Packet2 packet) {
    try {
      if (frame instanceof ShopScreen2) {
        ((ShopScreen2) frame).busy = false;
      }

      Item item = new Item();
      // Unlike gear, bag items keep the index read from the packet.
      item.read(packet);

      if (item.amount == 0L) {
        Player.getInstance().inventory[item.index] = null;
      } else {
        Player.getInstance().inventory[item.index] = item;
      }
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void sendHandshake(Packet2 packet) {
    try {
      byte[] clientData = packet.readString().getBytes();
      byte[] authSeed = packet.readBytes();
      byte[] credential = new byte[clientData.length + authSeed.length];
      System.arraycopy(clientData, 0, credential, 0, clientData.length);
      System.arraycopy(authSeed, 0, credential, clientData.length, authSeed.length);

      AndroidLauncher launcher = (AndroidLauncher) GameManager.getInstance().launcher;
      if (launcher == null) {
        return;
      }
      byte[] response = new byte[0];

      // The reply reuses the incoming opcode and writes a length-prefixed byte block.
      Packet2 reply = Packet2.createRequest(packet.opcode);
      reply.writer.out.writeInt(response.length);
      reply.writer.out.write(response);
      reply.sendIfConnected();
    } catch (Exception e) {
    }
  }

  public void sendString(String text) {
    try {
      Packet2 packet = Packet2.createRequest((byte) -54);
      packet.writer.writeString(text);
      packet.sendIfConnected();
    } catch (Exception e) {
      Util.reportError();
    }
  }

  public void readPlacement(Packet2 packet) {
    try {
      Player.getInstance().updateGold(packet.readIntValue(), false, false);
      // Coins are updated with the third flag set, unlike the other handlers.
      Player.getInstance().updateCoins(packet.readIntValue(), false, true);

      short slot = packet.readShort();
      // A negative slot means no inventory slot is cleared.
      if (slot >= 0) {
        Player.getInstance().inventory[slot] = null;
      }

      if (frame instanceof MailComposeScene) {
        MailComposeScene sell = (MailComposeScene) frame;
        // The receiver history is saved before the fields are cleared, so the current receiver is
        // kept.
        sell.saveReceiverHistory();
        sell.receiverField.setText("");
        sell.nameField.setText("");
        sell.contentField.setText("");
        sell.amountField.setText("");
        sell.selectedReceiver = null;
      }

      Game.getInstance().chatWindow.showNotice(
          Caption.STR458,
          -2560);
    } catch (Exception e) {
    }
  }

  public final void moveTo(int x, int y) {
    hudState.resetState();
    OptionsMenu.startedSpecialMode = OptionsMenu.startedLevelMode = OptionsMenu.startedTurnMode = false;
    autoContinue = false;
    activeMenu = null;

    // Snap to the nearby ground point unless it is already level or too far away.
    ShortPoint point = getInstance().grid.findPoint(x, y);
    // For example, y 200 with ground at 230 differs by 30, so the player snaps to 230. A
    // difference of 1 or less, or 50 or more, keeps y as given.
    int targetY = point != null && Util.abs(y - point.y) > 1 && Util.abs(y - point.y) < 50 ? (int) point.y : y;

    Player.getInstance().sendMoveRequest(x, targetY);
    OptionsMenu.getInstance().enterMode(false);
    // The walk's start is recorded in savedX and mapHeightTiles, and a 1000 cooldown starts from
    // the current time.
    savedX = Player.getInstance().x;
    mapHeightTiles = Player.getInstance().y;
    lastTime = Util.currentTime();
    pickupTimer = 1000;
    moving = false;

    // While options are active, an Animation2 target is dropped after the move.
    if (OptionsMenu.getInstance().active) {
      if (currentTarget != null && currentTarget instanceof Animation2) {
        currentTarget = null;
      }
    }
  }

  public void readExtraGearItem(Packet2 packet) {
    try {
      if (frame instanceof ShopScreen2) {
        ((ShopScreen2) frame).busy = false;
      }

      Item item = new Item();
      item.read(packet);
      // Mirrors readGearItem but writes to extraGear, also taking the index from the template.
      item.index = item.getTemplate().index;

      if (item.amount == 0L) {
        Player.getInstance().extraItems[item.index] = null;
      } else {
        Player.getInstance().extraItems[item.index] = item;
      }
    } catch (Exception e) {
      Util.reportError();
    }
  }
    public boolean settingEnabled;
    public boolean busy;
    public Actor secondaryTarget;
    public ItemPanel sidePanel;
    public int stepCount;
    public int modeValue;
    public Controller controller;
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
    public Vector spawnList;
    public Vector removedList;
    public Vector addedList;
    public Vector updateList;
    public short slotCount;
    public ItemPanel[] panels;
    public ItemPanel[] extraPanels;
    public int baseWidth;
    public int baseHeight;
    public EventHistory tracker;
    public Vector trackedItems;
    public HeroEffect highlightBox;
    public Effect defaultBox;
    public int delayMillis;
    public Vector queuedActions;
    public String pendingName;
    public int pendingReplyId;
    public String chatPrefix;
    public int kills;
    public byte flagBits;
    public FocusRect walkTask;
    public int frameIndex;
    public Vector itemsC;
    public Vector pendingActions;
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

    /**
     * Every list starts empty and both slot arrays start at length zero, so packet handlers and
     * loops can run before any data arrives.
     */
    public GameWorld() {
        actors = new Vector<>();
        spawnList = new Vector<>();
        removedList = new Vector<>();
        addedList = new Vector<>();
        updateList = new Vector<>();
        slotCount = 4;
        buttons = new Button[4];
        rightButtons = new Button[3];
        baseWidth = 33;
        baseHeight = 40;
        tracker = new EventHistory();
        trackedItems = new Vector<>();
        int i = 0;
        // The target's marker: creatures draw it as config, players as highlightBox.
        highlightBox = config = new HeroEffect(208, 0, 0, -1);
        dropItem = new HeroEffect(0, 0, 0, -1);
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
        drops = new Vector<>();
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
        enemies = new Vector<>();
        friends = new Vector<>();
        pendingReleases = new Vector<>();
        players = new Vector<>();
        effects = new Vector<>();
        projectiles = new Vector<>();
        decorations = new Vector<>();
        markers = new Vector<>();
        floatingTexts = new Vector<>();
        timerEntries = new Vector<>();
        // The map packet fills creatures and mobs; the frame update and the handlers read the
        // same lists as behaviors and cards.
        creatures = behaviors;
        mobs = cards;
        portals = new Vector<>();
        visibleActors = new Vector<>();
        requestedMobs = new Vector<>();
        pickupWhitelist = new Vector<>();
        unitList = new Vector<>();
        npcList = new Vector<>();
        collidableList = new Vector<>();
        isLoading2 = new Vector<>();
        particles = new Vector<>();
        actorSprites = new Vector<>();
        fallingList = new Vector<>();
        edges2 = new Vector<>();
        pendingList = new Vector<>();
        messages = new Vector<>();
        effectList2 = new Vector<>();
        itemsC = new Vector<>();
        buffList = new Vector<>();
        // update() fills the draw list as buffList; render draws it as actors.
        actors = buffList;
        // The tap hit-test reads the same draw list as visibleActors.
        visibleActors = buffList;
        // How near processDestination brings the player before it talks to a creature or picks
        // up a drop (the reach of Player.runAutoPlay's pickups).
        buttonCount = 50;
        minRange = 50;
        // Walking by keys or stick marks it active (Player.requestMove).
        joystick = new Joystick();
        quests = new Vector<>();
        labels = new Vector<>();
        pendingRemovals = new Vector<>();
        pendingActions = new Vector<>();
        actionQueue = new SlotState();
        deadPlayers = new Vector<>();
        activePlayers = new Vector<>();
        effectQueue = new Vector<>();
        animations2 = new Vector<>();
        pendingEffects = new Vector<>();
        equipSlots = new RecordData[0];
        itemSlots = new RecordData[0];
        entries = new ItemEntry[0];
        // The map packet and the enter/leave packets keep the other players as cities (cleared as
        // cityList); the frame update, the draw list and the lookups read them as activePlayers.
        cities = cityList = activePlayers;
        retiredCities = new Vector<>();
        // Friends as readNoteAdd adds them; a player's menu offers Add friend to the others.
        presences = friends;
        // The packets of the map's monsters find them by id in slots; auto play reads them as
        // monsters.
        slots = monsters = animations2;
        tasks = new Vector<>();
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
     * The world is a Game2, the name under which the input and options code test for it.
     */
    public static GameWorld getInstance() {
        if (instance == null) {
            instance = new Game2();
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
        ShortPoint target = this.currentTarget;
        Vector path = PathFinder.findPath(Player.getLocal(), ShortPoint.of(target.x, target.y - 2), true);
        if (path == null || path.size() <= 1) {
            Player.getLocal().faceTowards(this.currentTarget);
            ShortPoint point = this.currentTarget;
            Player.getLocal().route = new Route(point.x, point.y, Player.getLocal().speed);
            return;
        }
        ShortPoint point2 = (ShortPoint) path.get(1);
        Player.getLocal().faceTowards(this.currentTarget);
        Player.getLocal().route = new Route(point2.x, point2.y, Player.getLocal().speed);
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
     * any other quantity stores the item there. A slot outside inventory throws and is reported,
     * and items read before it stay applied.
     */
    public void readItemSlots2(Packet2 packet2) {
        try {
            short count = packet2.readShort();
            for (int i = 0; i < count; i++) {
                Item item = new Item();
                item.read(packet2);
                if (item.quantity == 0L) {
                    Player.getLocal().inventory[item.slot] = null;
                } else {
                    Player.getLocal().inventory[item.slot] = item;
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
                player.equipItems[14] = item;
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
            int effectId = ((StatusEffect) Player.getLocal().statuses.elementAt(i)).type;
            if (effectId == 46 || !supportedMode && effectId == 66) {
                return false;
            }
        }
        for (int i = 0; i < player.statuses.size(); i++) {
            int effectId = ((StatusEffect) player.statuses.elementAt(i)).type;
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
                                || !player.tag.label.equals(Player.getLocal().tag.label)) {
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
            ShortPoint snapped = Player.nearestWalkable(animation.targetX, tileY);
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
    public boolean isFreeTile(ShortPoint point) {
        if (!getInstance().isSupportedMode()) {
            return false;
        }
        if (point == null) {
            return false;
        }
        if (point instanceof Player) {
            return false;
        }
        ShortPoint point2 = new ShortPoint();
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
        resetUi();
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
        ShortPoint hoverTarget = state.hoverTarget;
        short hoverX = hoverTarget.x;
        ShortPoint dragTarget = state.dragTarget;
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
     * Passes the map id to AudioManager first, then enables or disables the map's music from the
     * player position on maps 61, 68, 83, 85 and 86. Maps 59, 60, 62, 69, 75 and 87 fall through to the buffList
     * scan. Every other map returns and leaves the enable state as it was.
     */
    public final void updateSoftKeys() {
        AudioManager.getInstance().setMap(this.mapId);
        short s = this.mapId;
        if (s == 61) {
            if (Player.getLocal().x >= 700) {
                AudioManager.getInstance().enable();
                return;
            } else {
                AudioManager.getInstance().disable();
                return;
            }
        }
        // The opposite sense to map 61: input is on at x up to 600 and off beyond.
        if (s == 68) {
            if (Player.getLocal().x > 600) {
                AudioManager.getInstance().disable();
            } else {
                AudioManager.getInstance().enable();
            }
            return;
        }
        if (s == 83) {
            // Both bounds are inclusive, so x values of 330 and 990 enable input.
            if (330 <= Player.getLocal().x && Player.getLocal().x <= 990) {
                AudioManager.getInstance().enable();
                return;
            } else {
                AudioManager.getInstance().disable();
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
                    AudioManager.getInstance().enable();
                    return;
                } else {
                    AudioManager.getInstance().disable();
                    return;
                }
            case 86:
                // All three conditions must hold: x from 1000 to 1620 inclusive and y of at least
                // 140.
                if (Player.getLocal().x >= 1000 && Player.getLocal().x <= 1620 && Player.getLocal().y >= 140) {
                    AudioManager.getInstance().enable();
                    return;
                } else {
                    AudioManager.getInstance().disable();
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
                short s3 = ((Item2) buffList.get(i)).typeId;
                if (s3 == 216 || s3 == 217 || s3 == 210) {
                    z = true;
                    break;
                }
            }
        }
        if (z) {
            AudioManager.getInstance().enable();
        } else {
            AudioManager.getInstance().disable();
        }
    }


	/**
	 * While true, render draws only the centred loading image and returns before any world
	 * drawing.
	 */
	public static boolean			showLoading;
	/**
	 * Cleared during loading and set on the first world frame after it, so startBackgroundTask
	 * runs once for each time loading ends.
	 */
	public static boolean			worldShown;
	public static String			noticeText	= "";
	/**
	 * One-shot request, consumed and cleared by the next render pass.
	 */
	public static boolean			reloadImages;
	/**
	 * Any entries are handed to PixmapUtils.disposeAll at the start of every render pass.
	 */
	public static Hashtable			releasedImages;
	public static PixmapTexture		loadingImage;
	/**
	 * Off-screen copy of the fixed HUD artwork, rebuilt only when Game.hudBuilt is false and drawn
	 * at the screen origin on every frame.
	 */
	public static PixmapTexture		hudImage;

	public Button					avatarButton;
	public Button					menuButton;
	public Button					pointsButton;
	public Button					mapFrameButton;
	public boolean					showWarning;
	public Button					slotButton1;
	public Button					slotButton2;
	public int						tickCount;
	public ChoiceList				selection;
	public Button					slotButton3;
	public Button					slotButton4;
	public Button					slotButton5;
	public int						viewX;
	public int						viewY;
	public int						messageCount;
	public OptionListView				chatPanel;
	public int						selectedTab;
	public int						zoneId;
	public short					areaWidth;
	public int						itemCount;
	public short					areaHeight;
	public Actor					focusedActor;
	public int						waitTicks;
	public ItemEntry				selectedQuest;
	public boolean					needsRefresh;
	public byte						displayMode;
	public ItemPanel				mainPanel;
	public ItemPanel				shortcutPanel;
	public ItemPanel				statusPanel;
	public ItemPanel				chatBar;
	public ItemPanel				menuPanel;
	public ItemPanel				skillPanel;
	public ItemPanel				actionPanel;
	/**
	 * While non-null, render draws only this dialog and sends periodic pings.
	 */
	public ProgressDialog2			progressDialog;
	public Widget					miniMap;
	/**
	 * On an image reload, the cached image of every entry whose definition has extraFrames above
	 * zero is removed and released.
	 */
	public Vector					items		= new Vector<>();
	public Vector					labels;
	public Button[]					tabButtons;
	public int						activeTab;
	public Vector					quests;
	public boolean					hudHidden;
	public int						focusIndex;
	public int						frameCounter;
	/**
	 * Cities retired by retireCity while they still held a building or units; they also stay in
	 * cities.
	 */
	public Vector					retiredCities;
	public Vector					cities;
	public Vector					npcs;
	public Vector					actors;
	public Vector					presences;
	public Vector					messages;
	public RecordData[]				records;
	public Vector					drops;

	@Override
	public void render(Graphics graphics) {
		// The whole pass is inside one try, so any exception skips the rest of the frame and is
		// logged through Util.logError.
		try {
			GameManager.getInstance().update();
			// The countdown drops by one per frame, and the frame that brings it to zero leaves
			// the world without drawing; a countdown of 3 exits on the third render.
			if ( GameManager.getInstance().countdown > 0 ) {
				GameManager.getInstance().countdown--;
				if ( GameManager.getInstance().countdown == 0 ) {
					Game.getInstance().exitWorld();
					return;
				}
			}
			trimImageCaches();
			if ( releasedImages != null && releasedImages.size() > 0 ) {
				releasedImages.size();
				PixmapUtils.disposeAll(releasedImages);
			}
			// The reload works in three steps: icons listed in Game.releasedIcons are taken out of
			// iconCache and released, every remaining imageCache entry is refreshed, and images
			// for items with extra frames are removed. The flag is then cleared so the reload runs
			// once per request.
			if ( reloadImages ) {
				for ( int i = 0; i < Game.getInstance().releasedIcons.size(); i++ ) {
					short value = ( Short ) Game.getInstance().releasedIcons.elementAt(i);
					if ( ImageRenderer.iconCache.get(value) != null ) {
						CacheStore.release(( PixmapTexture ) ImageRenderer.iconCache.remove(Short.valueOf(value)));
					}
				}
				for ( Short key : ( Set<Short> ) ImageRenderer.imageCache.keySet() ) {
					short value = key;
					CacheStore.refresh(( PixmapTexture ) ImageRenderer.imageCache.get(value));
				}
				for ( int i = 0; i < items.size(); i++ ) {
					Item item = ( Item ) items.get(i);
					if ( item.getDefinition().extraFrames > 0 ) {
						// An exception while removing or releasing one item image is swallowed, so
						// the loop goes on to the next item.
						try {
							CacheStore.release(( PixmapTexture ) ImageRenderer.imageCache
									.remove(Short.valueOf(item.typeId)));
						} catch ( Exception exception ) {
						}
					}
				}
				reloadImages = false;
			}
			// The progress dialog and the loading image are drawn in screen space, with no camera
			// offset.
			translate(graphics, 0, 0);
			if ( progressDialog != null ) {
				progressDialog.draw(graphics);
				// Keep the connection alive while waiting
				if ( Util.now() - lastPingTime >= 3000 ) {
					// lastPingTime is reset after each send, so pings are at least 3000 Util.now()
					// units apart for as long as the dialog stays open.
					sendPing();
					lastPingTime = Util.now();
				}
				return;
			}
			// When tryMergeMessage succeeds, this frame goes on to draw the world even if
			// showLoading is set.
			if ( tryMergeMessage() ) {
				progressDialog = null;
			} else if ( showLoading ) {
				worldShown = false;
				if ( loadingImage != null ) {
					graphics.drawRegion(loadingImage, 0, 0, loadingImage.getWidth(), loadingImage.getHeight(), 0,
							Game.getInstance().screenWidth / 2, Game.getInstance().screenHeight / 2,
							graphics.getScaleX(), graphics.getScaleY(), 3);
				}
				return;
			}
			if ( !worldShown ) {
				worldShown = true;
				startBackgroundTask();
			}
			// World content is drawn in camera space by translating by the negative camera
			// position.
			translate(graphics, -Game.getInstance().cameraX, -Game.getInstance().cameraY);
			// The first pass paints animated sprites and bodies, and the second pass paints every
			// actor's overlay, so all overlays end up above all bodies.
			for ( int i = 0; i < actors.size(); i++ ) {
				Actor actor = ( Actor ) actors.elementAt(i);
				if ( actor instanceof HeroEffect ) {
					( ( HeroEffect ) actor ).draw(graphics);
				} else if ( actor.selected ) {
					actor.paintOverlay(graphics);
				} else {
					actor.paintBody(graphics);
				}
			}
			for ( int i = 0; i < actors.size(); i++ ) {
				( ( Actor ) actors.elementAt(i) ).paintOverlay(graphics);
			}
			FloatingText.drawAll(graphics);
			// Setting Game.hudBuilt first makes this a one-time build until other code clears the
			// flag. It runs only while this screen is on top and no dialog is open.
			if ( !hudHidden && !Game.getInstance().hudBuilt && screens.lastElement().equals(this)
					&& Widget.openDialogs.size() == 0 ) {
				// Build the static HUD once into an off-screen image
				Game.getInstance().hudBuilt = true;
				// The old image is released before a new one of width*scale by height*scale is
				// made and cleared to fully transparent, so the world shows through wherever no
				// HUD art is drawn.
				CacheStore.release(hudImage);
				hudImage = CacheStore.create(width * Game.getInstance().scale, height * Game.getInstance().scale);
				Pixmap pixmap = hudImage.getPixmap();
				pixmap.setColor(new Color(0.0F, 0.0F, 0.0F, 0.0F));
				pixmap.fill();
				int screenWidth = Game.getInstance().screenWidth;

				// All coordinates drawn into the pixmap are logical units times Game.scale. For
				// example, at scale 2 a map-frame button at x 10 is drawn at pixel 20, with a 44
				// by 44 logical source stretched to the button's size.
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(17).getPixmap(), 0, 0,
						Game.getInstance().scale * 44, Game.getInstance().scale * 44,
						hoverRect.x * Game.getInstance().scale, hoverRect.y * Game.getInstance().scale,
						hoverRect.width * Game.getInstance().scale, hoverRect.height * Game.getInstance().scale,
						Pixmap.Blending.None);

				// Chat panel: translucent background, rounded corners and edges
				short panelX = chatPanel.x;
				// The frame starts 3 units above the chat panel and is 6 units taller than it. The
				// fill is inset by 1 on every side, so a panel 100 wide gets a fill 98 wide
				// starting at x+1.
				int panelY = chatPanel.y - 3;
				pixmap.setColor(Util.toColor(-1278446549L));
				pixmap.setBlending(Pixmap.Blending.SourceOver);
				pixmap.fillRectangle(( panelX + 1 ) * Game.getInstance().scale,
						( panelY + 1 ) * Game.getInstance().scale,
						( chatPanel.width - 2 ) * Game.getInstance().scale,
						( chatPanel.height + 6 - 2 ) * Game.getInstance().scale);

				// One corner image is placed at all four corners, with rotated copies for three of
				// them; each copy is disposed as soon as it is drawn. The right corners sit 6
				// units in from the right edge, so a panel at x 0 and 100 wide puts them at x 94.
				PixmapTexture cornerTL = ImageRenderer.getImage(84);
				PixmapUtils.draw(pixmap, cornerTL.getPixmap(), Game.getInstance().scale * panelX,
						Game.getInstance().scale * panelY, Pixmap.Blending.SourceOver);

				PixmapTexture cornerTR = PixmapTexture.rotate(cornerTL, 0, 0, cornerTL.getWidth(),
						cornerTL.getHeight(), -360);
				PixmapUtils.draw(pixmap, cornerTR.getPixmap(),
						( chatPanel.width + panelX - 6 ) * Game.getInstance().scale,
						Game.getInstance().scale * panelY, Pixmap.Blending.SourceOver);
				cornerTR.dispose();

				PixmapTexture cornerBL = PixmapTexture.rotate(cornerTL, 0, 0, cornerTL.getWidth(),
						cornerTL.getHeight(), -180);
				PixmapUtils.draw(pixmap, cornerBL.getPixmap(), Game.getInstance().scale * panelX,
						( panelY + chatPanel.height + 6 - 6 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				cornerBL.dispose();

				PixmapTexture cornerBR = PixmapTexture.rotate(cornerTL, 0, 0, cornerTL.getWidth(),
						cornerTL.getHeight(), -270);
				PixmapUtils.draw(pixmap, cornerBR.getPixmap(),
						( chatPanel.width + panelX - 6 ) * Game.getInstance().scale,
						( panelY + chatPanel.height + 6 - 6 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				cornerBR.dispose();

				// Edge tiles repeat between the corners over width-12 units starting at x+6. The
				// bottom edge row is panelY+height+6-20, the side edges are height+6-12 units tall
				// from panelY+6, and the right edge sits at x+width-20.
				PixmapTexture edgeH = ImageRenderer.getImage(5);
				Pixmap edgeTopPixmap = edgeH.getPixmap();
				int edgeX = panelX + 6;
				int topX = edgeX * Game.getInstance().scale;
				int topY = panelY * Game.getInstance().scale;
				int topWidth = chatPanel.width - 12;
				PixmapUtils.drawRepeated(pixmap, edgeTopPixmap, topX, topY, Game.getInstance().scale * topWidth, 0,
						Pixmap.Blending.SourceOver);

				PixmapTexture edgeHFlip = PixmapTexture.rotate(edgeH, 0, 0, edgeH.getWidth(), edgeH.getHeight(), 180);
				Pixmap edgeBottomPixmap = edgeHFlip.getPixmap();
				int bottomX = edgeX * Game.getInstance().scale;
				int bottomRow = panelY + chatPanel.height + 6 - 20;
				int bottomY = Game.getInstance().scale * bottomRow;
				int bottomWidth = chatPanel.width - 12;
				PixmapUtils.drawRepeated(pixmap, edgeBottomPixmap, bottomX, bottomY,
						Game.getInstance().scale * bottomWidth, 0, Pixmap.Blending.SourceOver);
				edgeHFlip.dispose();

				PixmapTexture edgeVL = PixmapTexture.rotate(edgeH, 0, 0, edgeH.getWidth(), edgeH.getHeight(), 270);
				Pixmap edgeLeftPixmap = edgeVL.getPixmap();
				int leftX = panelX * Game.getInstance().scale;
				int edgeY = panelY + 6;
				int leftY = edgeY * Game.getInstance().scale;
				int leftHeight = chatPanel.height + 6 - 12;
				PixmapUtils.drawRepeated(pixmap, edgeLeftPixmap, leftX, leftY, 0,
						Game.getInstance().scale * leftHeight, Pixmap.Blending.SourceOver);
				edgeVL.dispose();

				PixmapTexture edgeVR = PixmapTexture.rotate(edgeH, 0, 0, edgeH.getWidth(), edgeH.getHeight(), 90);
				Pixmap edgeRightPixmap = edgeVR.getPixmap();
				int rightEdgeX = ( panelX + chatPanel.width - 20 ) * Game.getInstance().scale;
				int rightY = edgeY * Game.getInstance().scale;
				int rightHeight = chatPanel.height + 6 - 12;
				PixmapUtils.drawRepeated(pixmap, edgeRightPixmap, rightEdgeX, rightY, 0,
						Game.getInstance().scale * rightHeight, Pixmap.Blending.SourceOver);
				edgeVR.dispose();

				short chatX = chatPanel.x;
				short chatWidth = chatPanel.width;
				short chatY = chatPanel.y;
				int chatHalfHeight = chatPanel.height / 2;
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(73).getPixmap(),
						chatSendButton.x * Game.getInstance().scale, chatSendButton.y * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				// The indicator's x position is read before Game.refreshLayout runs, and the image
				// is drawn 46 units below infoPanel.y.
				int indicatorX = GameManager.getInstance().getIndicatorX();
				Game.getInstance().refreshLayout();
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(59).getPixmap(),
						indicatorX * Game.getInstance().scale, ( infoPanel.y + 46 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				// The minimap backdrop is drawn only while ConfigStore option 12 is not set.
				if ( !ConfigStore.getInstance().isFlagSet(12) ) {
					PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(20).getPixmap(), 0, 0,
							Game.getInstance().scale * 60, Game.getInstance().scale * 60,
							hudState.x * Game.getInstance().scale, hudState.y * Game.getInstance().scale,
							hudState.width * Game.getInstance().scale, hudState.height * Game.getInstance().scale,
							Pixmap.Blending.None);
				}

				// The same 25 by 25 backdrop is stretched into each of the five slot buttons.
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						slotTwoRect.x * Game.getInstance().scale, slotTwoRect.y * Game.getInstance().scale,
						slotTwoRect.width * Game.getInstance().scale, slotTwoRect.height * Game.getInstance().scale,
						Pixmap.Blending.None);
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						hoverRect2.x * Game.getInstance().scale, hoverRect2.y * Game.getInstance().scale,
						hoverRect2.width * Game.getInstance().scale, hoverRect2.height * Game.getInstance().scale,
						Pixmap.Blending.None);
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						upperSlot2.x * Game.getInstance().scale, upperSlot2.y * Game.getInstance().scale,
						upperSlot2.width * Game.getInstance().scale, upperSlot2.height * Game.getInstance().scale,
						Pixmap.Blending.None);
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						upperSlot.x * Game.getInstance().scale, upperSlot.y * Game.getInstance().scale,
						upperSlot.width * Game.getInstance().scale, upperSlot.height * Game.getInstance().scale,
						Pixmap.Blending.None);
				PixmapUtils.drawScaled(pixmap, ImageRenderer.getImage(554).getPixmap(), 0, 0,
						Game.getInstance().scale * 25, Game.getInstance().scale * 25,
						defaultTarget2.x * Game.getInstance().scale, defaultTarget2.y * Game.getInstance().scale,
						defaultTarget2.width * Game.getInstance().scale, defaultTarget2.height * Game.getInstance().scale,
						Pixmap.Blending.None);

				// Slot icons are placed relative to the slot centre; a slot 4 at x 100 and 30 wide
				// puts its icon at x 100+15-5 = 110.
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(553).getPixmap(),
						( upperSlot.x + upperSlot.width / 2 - 5 ) * Game.getInstance().scale,
						( upperSlot.y + upperSlot.height / 2 - 8 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(751).getPixmap(),
						( defaultTarget2.x + defaultTarget2.width / 2 - 8 ) * Game.getInstance().scale,
						( defaultTarget2.y + defaultTarget2.height / 2 - 8 ) * Game.getInstance().scale,
						Pixmap.Blending.SourceOver);

				int screenHeight = Game.getInstance().screenHeight;
				short miniMapX = hudState.x;
				short miniMapWidth = hudState.width;
				int slotGap = ( defaultTarget2.x - ( hudState.x + hudState.width ) ) / 2;
				if ( Game.getInstance().screenWidth > 400 ) {
					int centerX = Game.getInstance().screenWidth / 2;
				}
				// Shortcut icons for the buttons that match an active quest
				for ( int i20 = 0; i20 < bottomPanel.items.size(); i20++ ) {
					if ( bottomPanel.items.get(i20) instanceof Button ) {
						Button button = ( Button ) bottomPanel.items.get(i20);
						for ( int iN = 0; iN < quests.size(); iN++ ) {
							if ( ( ( ItemEntry ) quests.get(iN) ).getTemplate().iconId == button.iconId ) {
								PixmapTexture icon2 = ImageRenderer.getIcon(button.iconId);
								PixmapUtils.draw(pixmap, icon2.getPixmap(),
										button.x * Game.getInstance().scale, button.y * Game.getInstance().scale,
										Pixmap.Blending.None);
								icon2.dispose();
							}
						}
					}
				}
				PixmapUtils.draw(pixmap, ImageRenderer.getImage(34).getPixmap(),
						Game.getInstance().scale * 0, Game.getInstance().scale * 0,
						Pixmap.Blending.SourceOver);
				// The class icon is found by indexing Game.classes with the local player's classId
				// and is drawn at logical (3, 7) over the frame at the origin.
				PixmapUtils.draw(pixmap,
						ImageRenderer.getImage(Game.getInstance().classes[Player.getLocal().classId].iconId)
								.getPixmap(),
						Game.getInstance().scale * 3, Game.getInstance().scale * 7,
						Pixmap.Blending.SourceOver);

				// EXP bar frame: ten cells along the bottom edge
				for ( int i = 0; i < 10; i++ ) {
					// The width is split into ten cells of width/10, and the last cell takes the
					// remainder. With width 325 the cells are 32 wide and the last one is 325-288
					// = 37.
					int px = width / 10 * i;
					int cellW;
					if ( i == 9 ) {
						cellW = width - px;
					} else {
						cellW = width / 10;
					}
					int py1 = height - 4;
					pixmap.setColor(Util.toColor(-16777216L));
					pixmap.setBlending(Pixmap.Blending.SourceOver);
					int fillX = ( px + 1 ) * Game.getInstance().scale;
					int fillY = ( py1 + 1 ) * Game.getInstance().scale;
					// The dark strip is inset by 1 unit on each side and is 2 units tall, starting
					// one unit below height-4. Tick tiles are drawn at every unit offset from 2 up
					// to innerW-1.
					int innerW = cellW - 2;
					pixmap.fillRectangle(fillX, fillY, Game.getInstance().scale * innerW,
							Game.getInstance().scale * 2);
					PixmapTexture xTL = ImageRenderer.getImage(705);
					PixmapUtils.draw(pixmap, xTL.getPixmap(), Game.getInstance().scale * px,
							Game.getInstance().scale * py1, Pixmap.Blending.SourceOver);
					PixmapTexture xTR = PixmapTexture.rotate(xTL, 0, 0, xTL.getWidth(), xTL.getHeight(), -360);
					PixmapUtils.draw(pixmap, xTR.getPixmap(), ( cellW + px - 2 ) * Game.getInstance().scale,
							Game.getInstance().scale * py1, Pixmap.Blending.SourceOver);
					xTR.dispose();
					PixmapTexture tickH = ImageRenderer.getImage(706);
					for ( int i29 = 2; i29 < innerW; i29++ ) {
						PixmapUtils.draw(pixmap, tickH.getPixmap(), ( px + i29 ) * Game.getInstance().scale,
								Game.getInstance().scale * py1, Pixmap.Blending.SourceOver);
					}
				}

				// Name box in the top right corner
				int cx = Game.getInstance().screenWidth - 86;
				Game.getInstance().refreshLayout();
				pixmap.setColor(Util.toColor(-347593959L));
				pixmap.fillRectangle(Game.getInstance().scale * cx, Game.getInstance().scale * 0,
						Game.getInstance().scale * 86, Game.getInstance().scale * 16);
				TextRenderer.drawText(TextRenderer.smallFont, pixmap, getInstance().getTileSet().name, cx + 43, 8, 2,
						-3476028, -16777216);
				PixmapTexture frameEdge = ImageRenderer.getImage(375);
				PixmapTexture frameLeft = PixmapTexture.rotate(frameEdge, 0, 0, frameEdge.getWidth(),
						frameEdge.getHeight(), -360);
				PixmapUtils.drawRepeated(pixmap, frameLeft.getPixmap(), cx * Game.getInstance().scale,
						Game.getInstance().scale * 0, 0, Game.getInstance().scale * 66,
						Pixmap.Blending.SourceOver);
				frameLeft.dispose();
				PixmapTexture frameBottom = PixmapTexture.rotate(frameEdge, 0, 0, frameEdge.getWidth(),
						frameEdge.getHeight(), 90);
				PixmapUtils.drawRepeated(pixmap, frameBottom.getPixmap(), cx * Game.getInstance().scale,
						Game.getInstance().scale * 66, Game.getInstance().scale * 86, 0,
						Pixmap.Blending.SourceOver);
				frameBottom.dispose();
				PixmapTexture frameCorner = ImageRenderer.getImage(376);
				PixmapTexture verticalFrame = PixmapTexture.rotate(frameCorner, 0, 0, frameCorner.getWidth(),
						frameCorner.getHeight(), -360);
				PixmapUtils.draw(pixmap, verticalFrame.getPixmap(), cx * Game.getInstance().scale,
						Game.getInstance().scale * 66, Pixmap.Blending.SourceOver);
				verticalFrame.dispose();
				// CacheStore.refresh is called only after every layer has been drawn into the
				// pixmap.
				CacheStore.refresh(hudImage);
			}

			// The HUD also appears when exactly two screens are stacked and a VietnameseKeyboard
			// is on top. The current translation is saved first so the panels below can be painted
			// back in camera space.
			if ( screens.size() > 0 && screens.lastElement().equals(this)
					|| screens.size() == 2 && screens.lastElement() instanceof VietnameseKeyboard ) {
				int x18 = graphics.getTranslateX();
				int y18 = graphics.getTranslateY();
				translate(graphics, 0, 0);
				if ( !hudHidden ) {
					graphics.drawImage(hudImage, 0, 0);
					// Only one status line is shown, at screenHeight-74, and the checks run in
					// this priority: busy, then warning, then dead, then options menu active.
					if ( Widget.busy ) {
						TextRenderer.drawString(TextRenderer.largeFont, graphics,
								Caption.STR1004, Game.getInstance().screenWidth / 2,
								Game.getInstance().screenHeight - 74, 2, -2560, 2, 1);
					} else {
						if ( showWarning ) {
							TextRenderer.drawString(TextRenderer.largeFont, graphics,
									Caption.STR836, Game.getInstance().screenWidth / 2,
									Game.getInstance().screenHeight - 74, 2, -32576, 4, 1);
						} else {
							if ( Player.getLocal().isDead() ) {
								TextRenderer.drawString(TextRenderer.largeFont, graphics,
										Caption.STR44, Game.getInstance().screenWidth / 2,
										Game.getInstance().screenHeight - 74, 2, -2560, 4, 1);
							} else {
								if ( OptionsMenu.getInstance().isActive() ) {
									TextRenderer.drawString(TextRenderer.largeFont, graphics,
											Caption.STR43, Game.getInstance().screenWidth / 2,
											Game.getInstance().screenHeight - 74, 2, -16711808, 4, 1);
								}
							}
						}
					}
				}
				long exp = Player.getLocal().exp;
				// Subtracting each level's requirement leaves the EXP earned within the current
				// level. With a table starting 100, 200 and exp 250, the loop stops at level 1
				// with 150 left, which is 150*100/200 = 75 percent.
				int currentLevel = 0;
				for ( ; currentLevel < Game.getInstance().expTable.length &&
						exp >= Game.getInstance().expTable[currentLevel]; currentLevel++ ) {
					exp -= Game.getInstance().expTable[currentLevel];
				}
				// If exp is beyond every table entry, or the current entry is zero, the division
				// or the index throws and the empty catch leaves the bar unfilled.
				try {
					// Fill the EXP bar cells by percentage of the current level
					int percent = ( int ) ( ( exp * 100 ) /
							Game.getInstance().expTable[currentLevel] );
					int total = 10;
					for ( int i = 0; i < total; i++ ) {
						int px = width / total * i;
						int cellW = ( i == total - 1 )
								? ( width - px )
								: width / total;
						// Each full 10 percent fills a whole cell, and what remains partly fills
						// the next one. At 75 percent and cellW 32, cells 0 to 6 are full and cell
						// 7 gets 5*10*32/100-2 = 14 units; percent then drops to -5 and the loop
						// stops.
						if ( percent > 0 ) {
							if ( percent >= 10 ) {
								PixmapUtils.drawImage(graphics, 707, 0,
										px + 1, height - 3,
										cellW - 2, 2);
							} else {
								cellW = percent * 10 * cellW / 100 - 2;
								PixmapUtils.drawImage(graphics, 707, 0,
										px + 1, height - 3, cellW, 2);
							}
							percent -= 10;
						} else {
							break;
						}
					}
				} catch ( Exception e ) {
				}
				if ( !hudHidden ) {
					drawExpBar(graphics);
				}
				upperSlot.setActive(OptionsMenu.getInstance().active);
				// The points button is active exactly when the local player's points are zero or
				// below.
				bodySprite.setActive(Player.getLocal().points <= 0 ? true : false);
				// The saved translation is restored before the panels paint. They paint in this
				// fixed order, so later panels draw over earlier ones.
				translate(graphics, x18, y18);
				if ( !hudHidden ) {
					commandBar.render(graphics);
					autoButton.render(graphics);
					commands.render(graphics);
					bottomPanel.render(graphics);
					bottomBar.render(graphics);
					mapData.render(graphics);
					actionButton.render(graphics);
					// Then the world's controls that no HUD panel holds: the chat input, popups.
					Object[] controls = elements.toArray();
					for ( int i = 0; i < controls.length; i++ ) {
						if ( controls[i] instanceof ClippedPanel && ( ( ClippedPanel ) controls[i] ).itemPanel == null ) {
							( ( ClippedPanel ) controls[i] ).drawWithOffset(graphics);
						}
					}
				}
			}
		} catch ( Exception exception ) {
			Util.logError();
		}
	}

	/**
	 * The rectangle is built as a closed five-point outline that returns to its start. For
	 * (0,0,10,5) it runs (0,0), (10,0), (10,5), (0,5), (0,0).
	 */
	public Polygon buildRectangle(int i, int j, int k, int l) {
		Polygon polygon = new Polygon();
		polygon.points = new ShortPoint[5];
		polygon.points[0] = ShortPoint.of(i, j);
		polygon.points[1] = ShortPoint.of(k, j);
		polygon.points[2] = ShortPoint.of(k, l);
		polygon.points[3] = ShortPoint.of(i, l);
		polygon.points[4] = ShortPoint.of(i, j);
		return polygon;
	}

	/**
	 * Presences of kind 2 are skipped, and names must match exactly, case included, through
	 * String.equals.
	 */
	public boolean hasPresenceNamed(String s) {
		for ( int i = 0; i < presences.size(); i++ ) {
			SortableItem scrollbar = ( SortableItem ) presences.elementAt(i);
			if ( scrollbar.kind != 2 && scrollbar.name.equals(s) ) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only the first city with the packet's id is handled. It is removed outright if it has no
	 * building and no units; otherwise it stays in cities and is also added to retiredCities. An
	 * unknown id changes nothing.
	 */
	public void retireCity(Packet2 packet) {
		int id = packet.readIntValue();
		for ( int i = 0; i < cities.size(); i++ ) {
			Player actor = ( Player )
					cities.elementAt(i);
			if ( actor.id == id ) {
				if ( actor.building == null && actor.units.size() <= 0 ) {
					cities.removeElementAt(i);
				} else {
					retiredCities.addElement(actor);
				}
				return;
			}
		}

	}

	/**
	 * This is true only when the focused actor is a Player whose id is the local player's leaderId
	 * and findPlayerById still finds it.
	 */
	public boolean isPlayerFocused() {
		Actor target = this.focusedActor;
		if ( target != null && ( target instanceof Player ) ) {
			Actor actor = ( Player ) target;
			if ( actor.id == Player.getLocal().leaderId &&
					findPlayerById(actor.id) != null ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * If an AlertDialog2 is already on the stack, every other BaseDialog is removed by walking
	 * from the top down, so removals never shift indices still to be visited; the existing alert
	 * is then updated with the packet. Otherwise a new alert is pushed.
	 */
	public void showAlert(Packet2 packet) {
		AlertDialog2 alertdialog = null;
		for ( int i = 0; i < screens.size(); i++ ) {
			if ( screens.get(i) instanceof AlertDialog2 ) {
				alertdialog = ( AlertDialog2 ) screens.get(i);
				break;
			}
		}
		if ( alertdialog != null ) {
			int size = screens.size();
			while ( --size >= 0 ) {
				if ( !screens.get(size).equals(alertdialog) &&
						screens.get(size) instanceof BaseDialog ) {
					screens.remove(size);
				}
			}
			alertdialog.update(packet);
			setTop();
		} else {
			pushScreen(new AlertDialog2(this, packet));
		}
	}

	/**
	 * Each of the 25 animations starts at a random point within 100 units of the local player,
	 * with a random direction from Util.random(4). Its target is offset from that start by the
	 * frame radius minus Util.random(twice the radius), and it is appended to particles.
	 */
	public void spawnParticles() {
		for ( int i = 0; i < 25; i++ ) {
			Animation2 spawnedpet = new Animation2();
			spawnedpet.spriteId = 290;
			spawnedpet.frameDelay = 1;
			spawnedpet.looping = true;
			spawnedpet.lifetime = 100;
			spawnedpet.direction = ( byte ) Util.random(4);
			spawnedpet.speed = 2;
			spawnedpet.setPosition(Util.randomBetween(Player.getLocal().posX - 100, Player.getLocal().posX +
					100), Util.randomBetween(Player.getLocal().posY - 100,
					Player.getLocal().posY + 100));
			spawnedpet.targetX = ( short ) ( ( spawnedpet.posX + spawnedpet.getFrameInfo().radius ) -
					Util.random(spawnedpet.getFrameInfo().radius * 2) );
			spawnedpet.targetY = ( short ) ( ( spawnedpet.posY + spawnedpet.getFrameInfo().radius ) -
					Util.random(spawnedpet.getFrameInfo().radius * 2) );
			spawnedpet.maxFrame = spawnedpet.getFrameInfo().frameCount;
			particles.add(spawnedpet);
		}

	}

	/**
	 * The id is read before the rest of the packet, so Player.readOtherPlayer consumes what follows it. A
	 * city with the same id is removed first and the new one is appended, so a replaced city moves
	 * to the end of the list.
	 */
	public void addCity(Packet2 packet) {
		Player actor = new Player(packet.readIntValue());
		actor.readOtherPlayer(packet);
		for ( int i = 0; i < ( ( Vector ) cities ).size(); i++ ) {
			if ( ( ( Player ) cities.elementAt(i) ).id == actor.id ) {
				cities.removeElementAt(i);
				break;
			}
		}

		cities.addElement(actor);
	}

	public void showCityMenu(Player actor) {
		Vector vector = new Vector();
		// The ids 50 to 61 go to ActionMenu together with their labels, which come from two
		// parallel arrays filled in the same order. The first entry depends on buildRequirement:
		// one label when it is missing or empty, another only when the local player leads it and
		// the actor is not yet a member.
		if ( buildRequirement == null || buildRequirement.isEmpty() ) {
			RankedItem playermenuitem1 = new RankedItem(50, Caption.STR163);
			vector.addElement(playermenuitem1);
		} else if ( buildRequirement.isLeader() && !buildRequirement.hasMember(actor.name) ) {
			RankedItem playermenuitem = new RankedItem(50, Caption.STR281);
			vector.addElement(playermenuitem);
		}
		if ( !hasPresenceNamed(actor.name) ) {
			RankedItem playermenuitem2 = new RankedItem(51, Caption.STR37);
			vector.addElement(playermenuitem2);
		}
		RankedItem playermenuitem3 = new RankedItem(54, Caption.STR153);
		vector.addElement(playermenuitem3);
		RankedItem playermenuitem4 = new RankedItem(53, Caption.STR199);
		vector.addElement(playermenuitem4);
		RankedItem playermenuitem5 = new RankedItem(55, Caption.STR249);
		vector.addElement(playermenuitem5);
		RankedItem playermenuitem6 = new RankedItem(59, Caption.STR282);
		vector.addElement(playermenuitem6);
		// This entry needs both players in state 0, a local player with no leader (leaderId -1),
		// and an actor that is not busy.
		if ( Player.getLocal().state == 0 && actor.state == 0 &&
				Player.getLocal().leaderId == -1 && !actor.busy ) {
			RankedItem playermenuitem7 = new RankedItem(52, Caption.STR447);
			vector.addElement(playermenuitem7);
		}
		if ( Player.getLocal().state != 1 && Player.getLocal().leaderId == -1 && !actor.busy ) {
			RankedItem playermenuitem11 = new RankedItem(58, Caption.STR448);
			vector.addElement(playermenuitem11);
		}
		// The two clan entries are mutually exclusive on which side has a clan, and each needs
		// that clan's value to be at least 3.
		if ( Player.getLocal().clan == null && actor.clan != null &&
				actor.clan.value >= 3 ) {
			RankedItem playermenuitem8 = new RankedItem(60, Caption.STR449);
			vector.addElement(playermenuitem8);
		}
		if ( Player.getLocal().clan != null && Player.getLocal().clan.value >= 3 &&
				actor.clan == null ) {
			RankedItem playermenuitem9 = new RankedItem(61, Caption.STR450);
			vector.addElement(playermenuitem9);
		}
		String as[] = new String[vector.size()];
		int j[] = new int[vector.size()];
		for ( int k = 0; k < vector.size(); k++ ) {
			RankedItem playermenuitem10 = ( RankedItem ) vector
					.elementAt(k);
			as[k] = playermenuitem10.name;
			j[k] = playermenuitem10.id;
		}

		pushScreen(new ActionMenu(this, actor.name +
				Caption.STR678, as, j, actor));
	}

    /**
     * Set to 0 by onBuffAdded when the new status template has power 7.
     */
    public int autoPickCooldown;

    public FocusRect messenger;

    public long focusClock;

    public int selectedIndex;

    public long combatClock;

    public int pendingCount;

    public InfoDialog itemInfo;

    public ScrollPane radar;

    public int hotbarCursor;

    public byte targetSelect;

    public TextField input;

    public Vector effVec;

    public RecordData[] serviceRecords;

    public Vector actorSprites;

    // Drops empty slots, merges stackable items of the same kind and renumbers the slots.
    public final void compactItems(Item[] items) {
        try {
            // Non-null items are gathered in array order and every cell is cleared, so cells past
            // the final count stay null.
            Vector<Item> list = new Vector();

            short i;

            for (i = 0; i < items.length; ++i) {

                if (items[i] != null) {
                    list.add(items[i]);
                }
                items[i] = null;
            }

            Item item;

            for (i = 0; i < list.size(); ++i) {
                item = (Item) list.get(i);

                if (item.getTemplate().stackable) {
                    // Scanning from the end down to i+1 keeps the indexes still to be visited
                    // valid after list.remove(j). Example: [A(3), null, B, A(2)] with A stackable
                    // gives the list [A, B, A]; A absorbs the last one, so the result is [A(5), B,
                    // null, null].
                    for (int j = list.size() - 1; j > i; --j) {
                        Item item1 = (Item) list.get(j);

                        if ((item1.typeId == item.typeId) && (item1.variant == item.variant) && (item1.quality == item.quality)) {
                            item.setCount(item.getCount() + item1.getCount());
                            list.remove(j);
                        }
                    }
                }
            }

            for (i = 0; i < list.size(); ++i) {
                items[i] = (Item) list.get(i);
                // After this, each item's slot equals its array index.
                items[i].slot = i;
            }

        } catch (Exception e) {
        }
    }

    public void onSkillCast(Packet2 p) {
        try {
            // Packet order: player id, dataId, item entry index, then unit id.
            int i = p.readIntValue();
            Player player = findPlayer(i);

            if (player == null) {
                return;
            }

            player.dataId = p.readIntValue();
            short element = p.readShort();
            ItemEntry entry = Game.getInstance().itemEntries[element].clone();

            // An entry with templateId 11 resets the player's state before the entry is applied.
            if (entry.templateId == 11) {
                player.resetState();
            }

            short unitId = p.readShort();
            Animation2 anim = findSlotById(unitId);

            // The unit found by this id is assigned the caster as its owner.
            if (anim != null) {
                anim.owner = player;
            }

            if (player.layer != Player.getInstance().layer) {
                // The pending route collapses to its last queued node, which becomes both route
                // and nextRoute before the entry is applied.
                if (player.routeQueue.size() > 0) {
                    player.nextRoute = player.route = (Route) player.routeQueue.lastElement();
                    player.routeQueue.clear();
                } else {
                    player.nextRoute = player.route;
                }
                player.applyEntry(entry, anim);
            }

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void onBuffAdded(Packet2 p) {
        try {
            int i = p.readIntValue();
            Player player = findPlayer(i);

            if (player == null) {
                return;
            }

            // Packet order after the player id: template index, an int, a long and an int, all
            // passed to the StatusEffect constructor.
            short s = p.readShort();
            ItemTemplate template = Game.getInstance().itemTemplates[s];
            int j = 0;

            // Removes at most one existing status whose template power matches the new one, so the
            // player never gains a second status with that power from this handler.
            for (; j < player.statuses.size(); ++j) {
                if (((StatusEffect) player.statuses.elementAt(j)).getTemplate().power == template.power) {
                    player.statuses.remove(j);
                    break;
                }
            }

            int k = p.readIntValue();
            long l = p.readLong();
            int i1 = p.readIntValue();
            StatusEffect unit = new StatusEffect(s, k, l, i1, player);

            player.addStatus(unit);

            if (unit.getTemplate().power == 6) {
                cooldownType6 = 0;
            }

            if (unit.getTemplate().power == 7) {
                autoPickCooldown = 0;
            }

            if (unit.getTemplate().power == 0) {
                cooldownTicks = 0;
            }

            // A new status with type 59 takes 20 from the player's energy.
            if (unit.type == 59) {
                player.energy -= 20;
            }

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void startDuel(Packet2 p) {
        try {
            // Mode 1 sets both players' status to 1. Mode 2 sets challenger 2 and opponent 3, and
            // mode 3 swaps those values and the name order. Any other mode leaves the message
            // empty. Example: mode 2 builds "challengerName STR492 opponentName.".
            int i = p.readByte();
            int j = p.readIntValue();
            Player challenger = findPlayer(j);
            j = p.readIntValue();
            Player opponent = findPlayer(j);
            StringBuilder builder = new StringBuilder();

            if (i == 1) {
                opponent.status = (byte) i;
                challenger.status = (byte) i;
                builder.append(challenger.playerName);
                builder.append(Caption.STR490);
                builder.append(opponent.playerName);
                builder.append(Caption.STR491);
            } else {
                if (i == 2) {
                    challenger.status = 2;
                    opponent.status = 3;
                    builder.append(challenger.playerName);
                    builder.append(Caption.STR492);
                    builder.append(opponent.playerName);
                    builder.append(".");
                } else {
                    if (i == 3) {
                        challenger.status = 3;
                        opponent.status = 2;
                        builder.append(opponent.playerName);
                        builder.append(Caption.STR492);
                        builder.append(challenger.playerName);
                        builder.append(".");
                    }
                }
            }

            if (challenger != null) {
                // Each player found gets nextTime five seconds from now, waitTicks 0 and
                // comboCount -1.
                challenger.nextTime = Util.nowSeconds() + 5;
                challenger.waitTicks = 0;
                challenger.comboCount = -1;
            }

            if (opponent != null) {
                opponent.nextTime = Util.nowSeconds() + 5;
                opponent.waitTicks = 0;
                opponent.comboCount = -1;
            }

            if ((challenger != null) && (opponent != null)) {
                // The message is shown only when both players were found.
                FocusRect.addMessage(0, Caption.STR152, builder.toString());
            }

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void openServerDialog(Packet2 p) {
        try {
            short behaviorId = p.readShort();
            String text = p.readString();
            // The ";"-separated string supplies the menu's action labels, and behaviorId is passed
            // to the menu.
            String[] actions = Util.splitString(text, ";");
            showScreen(
                    new ActionMenu(
                            this, Caption.STR688 + " " + Player.getInstance().playerName, actions, behaviorId)
            );

            // Turn mode is checked first; the toggles are refreshed only when it is off. Each
            // mode keeps sending sendPosition2 while the behavior's creature kind matches (99 for
            // turn and special mode, 28 for level mode) and clears its flag otherwise.
            if (OptionsMenu.startedTurnMode) { // During TurnMode
                if (getInstance().findCreature(behaviorId).kind != 99) {
                    OptionsMenu.startedTurnMode = false;
                } else {
                    sendPosition2(behaviorId, 1);
                }
            } else {
                OptionsMenu.getInstance().refreshToggles();

                if (OptionsMenu.startedSpecialMode) { // During SpecialMode
                    if (getInstance().findCreature(behaviorId).kind != 99) {
                        OptionsMenu.startedSpecialMode = false;
                    } else {
                        sendPosition2(behaviorId, 1);
                    }
                } else if (OptionsMenu.startedLevelMode) { // During LevelMode
                    if (getInstance().findCreature(behaviorId).kind != 28) {
                        OptionsMenu.startedLevelMode = false;
                    } else {
                        sendPosition2(behaviorId, 0);
                    }
                }
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    public void playAnimation(Packet2 p, boolean byPlayer) {
        try {
            int playerId = p.readIntValue();
            Player player = findPlayer(playerId);

            if (player.linkedPlayer == null) {
                return;
            }

            int itemId;

            // The entry index depends on element 1 to 5 and on whether level is above 40. Example:
            // element 2 at level 41 gives 112, and at level 40 gives 64. Any other element returns
            // without reading further.
            switch (player.element) {
                case 1:
                    itemId = (short) ((player.getLevel() > 40) ? 51 : 3);
                    break;
                case 2:
                    itemId = (short) ((player.getLevel() > 40) ? 112 : 64);
                    break;
                case 3:
                    itemId = (short) ((player.getLevel() > 40) ? 173 : 125);
                    break;
                case 4:
                    itemId = (short) ((player.getLevel() > 40) ? 233 : 186);
                    break;
                case 5:
                    itemId = (short) ((player.getLevel() > 40) ? 287 : 246);
                    break;
                default:
                    return;
            }

            // The entry is applied to the linked player, not to the player named in the packet.
            player = player.linkedPlayer;
            ItemEntry entry = Game.getInstance().itemEntries[itemId].clone();

            if (entry == null) {
                return;
            }

            Actor src = null;

            // With byPlayer, the source is read as an int player id. Otherwise it is a short
            // animation id whose owner becomes the linked player. Both paths read the source id
            // before checking the layer.
            if (byPlayer) {
                src = findPlayer(p.readIntValue());

                if (player.layer == Player.getInstance().layer) {
                    return;
                }
            } else {
                int dynamicId = p.readShort();
                Animation2 anim = findSlotById(dynamicId);
                src = anim;

                if (anim != null) {
                    anim.owner = player;
                }

                if (player.layer == Player.getInstance().layer) {
                    return;
                }

                // Same route collapse as in onSkillCast, done only in the animation branch.
                if (player.routeQueue.size() > 0) {
                    player.nextRoute = player.route = (Route) player.routeQueue.lastElement();
                    player.routeQueue.clear();
                } else {
                    player.nextRoute = player.route;
                }
            }

            player.applyEntry(entry, src);

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void onEffectStarted(Packet2 p) {
        try {
            int l = p.readIntValue();
            Player player = findPlayer(l);

            if (player == null) {
                return;
            }

            // Packet order: target id, dataId, entry index, source player id.
            player.dataId = p.readIntValue();
            short itemId = p.readShort();
            ItemEntry entry = Game.getInstance().itemEntries[itemId].clone();
            l = p.readIntValue();
            Player src = findPlayer(l);

            if (player.layer != Player.getInstance().layer) {
                player.applyEntry(entry, src);
            }

        } catch (Exception e) {
            Util.logError();
        }
    }

    public void sendInteract(Creature proximity) {
        try {
            // The local player's interaction is reset before packet 54 carries the creature's
            // id as a short.
            Player.getInstance().resetInteraction();
            Packet2 packet = new Packet2((byte) 54);
            packet.writeShort(proximity.id);
            packet.sendIfConnected();
        } catch (Exception e) {
            Util.logError();
        }
    }

    public void updateTimer(Packet2 p) {
        try {
            long inUseTime = p.readLong();
            long totalTime = p.readLong();
            long minTime = p.readLong();
            String str = Caption.STR475;
            // The first two values are divided by 1000 before formatting, while minTime goes to
            // formatSeconds unchanged. Example: in-use 90000 and total 60000 format 90 and 60, and
            // since in-use is larger, STR478 ends the message.
            str = str + Util.formatTime((int) (inUseTime / 1000L));
            str = str + Caption.STR476;
            str = str + Util.formatTime((int) (totalTime / 1000L));
            str = str + ((inUseTime > totalTime) ? Caption.STR478 : Caption.STR477 + Util.formatSeconds(minTime));
            lastMessage = str;
        } catch (Exception e) {
            Util.logError();
        }
    }


	/**
	 * Static, so every GameWorld shares it: the millisecond time when the desktop auto-exit
	 * conditions were first seen together, or 0 while they do not hold.
	 */
	public static long idleSince;

	public Button messageBox;

	/**
	 * When false and a subscreen is active, update() returns right after advancing the subscreen,
	 * so nothing else in the world moves that frame.
	 */
	public boolean loaded;

	/**
	 * Recomputed every frame: true if any animation in animations2 reported isActive() during the
	 * last update.
	 */
	public boolean anyActive;

	/**
	 * cooldownType6, autoPickCooldown, cooldownTicks and hitTimer are frame countdowns: update()
	 * lowers each by one per frame and stops at 0.
	 */
	public int cooldownType6;

	public boolean moving;

	public int hitTimer;

	/**
	 * Copied into currentTarget on every frame while targetResetTimer is positive.
	 */
	public Actor defaultTarget;

	/**
	 * Server time in whole seconds of the last periodic packet; because it starts at 0, the first
	 * update sends one at once.
	 */
	public int lastSaveSecond;

	public int targetResetTimer;

	/**
	 * Delay in frames before a single onSelectionUpdate() call; 0 means none is pending.
	 */
	public int frameCount;

	public int selectionIndex;

	public GameContext hud;

	public TutorialPanel chatPanel2;

	public boolean hasUnfinishedTasks;

	/**
	 * Any positive value keeps messageBox active, the same as an open keyboard.
	 */
	public int dragOffsetY;

	public Button cursor2;

	public boolean hasPlayedIntro;

	public int pageIndex;

	public Button interactPrompt;

	/**
	 * Cleared each frame once it is dead, is a mob with data id 224, or is no longer in any of the
	 * four entity lists.
	 */
	public Actor currentTarget;

	public int scrollOffset;

	/**
	 * Set when tryMergeMessage() fails at the start of a frame; it is consumed at the end of the
	 * frame by refreshing AudioManager (the map's music plays again).
	 */
	public boolean hidden;

	public ItemPanel craftingPanel;

	public ItemPanel removeItemsDialog;

	public ItemPanel prompt;

	/**
	 * Pending navigation command. It is kept across frames until the player reaches its NPC or
	 * point, or until its map path cannot be found.
	 */
	public Command activeMenu;

	public TimedMusicTrack overlay;

	public ItemPanel upperPrompt;

	public ItemPanel lowerPrompt;

	public ProgressDialog2 activeSubscreen;

	/**
	 * Used as the largest distance at which the player can interact with the NPC named by
	 * activeMenu.
	 */
	public int buttonCount;

	public HeroEffect config;

	/**
	 * Added to the draw list only while it is not idle.
	 */
	public HeroEffect dropItem;

	/**
	 * The same timer as pickupTimer, which the frame counts.
	 */
	public int actionCooldown;

	/**
	 * Frames spent with closing set; reset to 0 as soon as closing is clear.
	 */
	public int idleFrames;

	public long lastActionTime;

	public int selectedSpriteId;

	public Unlockable options;

	public int tabIndex;

	/**
	 * Holds players waiting to leave: each is dropped when it is no longer in activePlayers, or
	 * when it stops moving, in which case it is also removed from activePlayers.
	 */
	public Vector deadPlayers;
	/**
	 * Holds Projectile instances; each is removed once checkArrived() returns true.
	 */
	public Vector pendingRemovals;
	/**
	 * Draw list for the frame: entities and DrawEntry wrappers, cleared at the start of update()
	 * and sorted with ShortPoint.byY near the end.
	 */
	public Vector buffList;
	/**
	 * Animations that are forced to state 2 each frame until their fallTicks runs out.
	 */
	public Vector fallingList;

	public Vector chatLog;

	/**
	 * Has three early exits: after the subscreen when not loaded, at a map edge while closing, and
	 * the normal return after the soft keys are updated. Any exception inside the main try is
	 * logged and then only the soft keys are updated.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void update() {
		// last stage reached, reported when an exception is caught
		int step = 0;
		// Enters idle mode after 15 minutes (900000 ms) without activity, unless the local player
		// has an active task. Both directions of the switch set maxSlots to 2.
		if ((System.currentTimeMillis() - GameScreen.lastInputTime) > 15 * 60 * 1000 && !Player.getLocal().hasActiveTask()) {
			if (!Graphics.idleMode) {
				Graphics.idleMode = true;
				GameWorld.getInstance().maxSlots = 2;
			}
		} else {
			if (Graphics.idleMode) {
				GameWorld.getInstance().maxSlots = 2;
			}
			Graphics.idleMode = false;
		}
		// The result decides whether player and menu processing run later this frame; a failure
		// also marks the world hidden, so AudioManager is refreshed at the end of the frame.
		if (tryMergeMessage()) {
			this.hidden = false;
		} else {
			this.hidden = true;
		}
		if (GameWorld.getInstance().closing) {
			// Once closing has lasted more than 50 frames, it is cleared and the local player
			// stops, so the 51st consecutive frame ends it.
			if (++this.idleFrames > 50) {
				GameWorld.getInstance().closing = false;
				Player.getLocal().stopMoving();
			}
		} else {
			this.idleFrames = 0;
		}
		if (messageBox != null) {
			if (Game.keyboardOpen || this.dragOffsetY > 0)
				messageBox.setActive(true);
			else
				messageBox.setActive(false);
		}

		try {
			long serverNow = Util.serverTime();
			// Sends the packet once every 300 seconds of server time; serverTime() is read again
			// so that the stored second matches the moment of sending.
			if (serverNow / 1000 - this.lastSaveSecond > 5 * 60) {
				this.lastSaveSecond = (int) (Util.serverTime() / 1000L);

				Packet2 packet = new Packet2((byte) -87);

				packet.sendIfConnected();
			}
			// Example: a value of 3 becomes 2, 1, 0 and then -1 on the fourth frame, which resets
			// it to 1000. The first test stops a resting 1000 from ever counting down.
			if (pickupTimer < 1000 && --pickupTimer < 0) {
				pickupTimer = 1000;
			}
			updateStatSums();
			// While a subscreen is up it is advanced every frame and its progress every second
			// tick, and only while progress is below 90. Any exception from it is swallowed so
			// that a failing subscreen cannot stop the world update.
			if (activeSubscreen != null) {
				onSelectionUpdate();
				try {
					this.activeSubscreen.update();

					if (Game.getInstance().tick % 2 == 0) {
						if (this.activeSubscreen.progress < 90) {
							this.activeSubscreen.advanceProgress();
						}
					}
				} catch (Exception ex) {
				}
				if (!loaded)
					return;
			}
			// Auto-exit on desktop only: it needs config flag 18 and an active OptionsMenu, with
			// timing from the first frame both held.
			if (ConfigStore.getInstance().isFlagSet(18) && OptionsMenu.getInstance().isActive()
					&& Gdx.app.getType() == ApplicationType.Desktop) {
				if (idleSince == 0) {
					idleSince = System.currentTimeMillis();
				}
				if (ConfigStore.getInstance().getValue(19) > 0) {
					// Config value 19 picks the limit: 1 means 30 minutes (1800000 ms), and n
					// above 1 means n-1 hours, so 3 gives 7200000 ms. The value 0 turns auto-exit
					// off and resets the timer.
					long limit = ConfigStore.getInstance().getValue(19) == 1 ? 30 * 60 * 1000 : (ConfigStore.getInstance().getValue(19) - 1) * 60 * 60 * 1000;
					if ((System.currentTimeMillis() - idleSince) > limit) {
						sendArrReset();
						GameManager.getInstance().exitGame();
					}
				} else {
					idleSince = 0;
				}
			} else {
				idleSince = 0;
			}
			if (frameCount > 0) {
				// Fires onSelectionUpdate() exactly once, on the frame the countdown reaches 0.
				if (--frameCount == 0) {
					onSelectionUpdate();
				}
			}
			// A resumeState of 2 is consumed once; the world resumes moving only if OptionsMenu
			// kept a saved turn.
			if (Game.resumeState == 2) {
				Game.resumeState = 0;
				if (OptionsMenu.savedTurn >= 0) {
					this.moving = true;
				}
			}

			// onEnter() here and onExit() after the player update bracket the menu and player
			// processing.
			this.options.onEnter();
			// Achievements are flushed only after a sync has happened and only while this world is
			// the only screen on the stack.
			if (GameWorld.getInstance().lastSyncTime > 0 && this.screenStack.size() == 1) {
				AchievementTracker.getInstance().flush();
			}
			// step is raised as stages complete, so the catch block knows which stage threw;
			// values such as 51 and 591 mark sub-stages of the menu handling.
			step = 1;
			// These lists are rebuilt from scratch every frame, so anything added elsewhere lasts
			// only until the next update.
			this.buffList.removeAllElements();
			this.collidableList.removeAllElements();
			this.pendingActions.removeAllElements();
			// Because && binds tighter than ||, the last clause clears the target only when it is
			// missing from all four entity lists at once.
			if (this.currentTarget != null
					&& (this.currentTarget instanceof Animation2 && !((Animation2) this.currentTarget).isAlive()
							|| this.currentTarget instanceof Mob && ((Mob) this.currentTarget).item.id == 224
							|| !this.cards.contains(this.currentTarget)
									&& !this.activePlayers.contains(this.currentTarget)
									&& !this.behaviors.contains(this.currentTarget)
									&& !this.animations2.contains(this.currentTarget))) {
				clearTarget();
			}
			step = 3;
			// Units are drawn with a 60-pixel margin around the view, and are skipped entirely
			// while an action is pending.
			if (!this.hasPendingAction) {
				for (int index = 0; index < GameWorld.getInstance().actorSprites
						.size(); ++index) {
					Item2 sprite = (Item2) GameWorld.getInstance().actorSprites
							.elementAt(index);
					if (sprite != null
							&& Util.intersects(sprite.left() - 60,
									sprite.top() - 60,
									sprite.right() + 60,
									sprite.bottom() + 60,
									Game.getInstance().viewLeft, Game.getInstance().viewTop,
									Game.getInstance().viewRight, Game.getInstance().viewBottom)) {
						buffList
								.addElement(sprite);
					}
				}

			}
			// Every item updates its state even when off-screen; only items that overlap the view
			// exactly (no margin) are drawn.
			for (int i = 0; i < GameWorld.getInstance().entities
					.size(); i++) {
				Item2 entity = (Item2) GameWorld
						.getInstance().entities
						.elementAt(i);
				if (entity != null) {
					entity.updateState();
					if (Util.intersects(
							entity.left(),
							entity.top(),
							entity.right(),
							entity.bottom(),
							Game.getInstance().viewLeft,
							Game.getInstance().viewTop,
							Game.getInstance().viewRight,
							Game.getInstance().viewBottom)) {
						buffList
								.addElement(entity);
					}
				}
			}
			step = 5;
			// This local variable is reused by the player loops below, so later uses of player see
			// whatever those loops assigned last.
			Player player = Player.getLocal();
			Item weapon = player.equipItems[14];
			// The prompt is hidden only when equipment slot 14 holds item 788, or an item whose
			// attributes contain that marker; an empty slot keeps it visible.
			if (weapon == null
					|| weapon.id != 788
							&& (weapon.attributes == null || !weapon.attributes
									.contains(";333,0"))) {
				interactPrompt.visible = true;
			} else {
				interactPrompt.visible = false;
			}

			if (tryMergeMessage()) {

				if (this.activeMenu != null) {
					if (mapId == activeMenu.targetMap) {
						if (activeMenu.npcId >= 0) {
							step = 51;
							// Only the first creature whose template matches npcId is considered:
							// the loop breaks after it whether or not the player is in range. The
							// command's coordinates follow the creature each frame.
							for (int i = 0; i < GameWorld.getInstance().behaviors.size(); i++) {
								Creature creature = (Creature) GameWorld
										.getInstance().behaviors
										.elementAt(i);
								if (creature.kind != activeMenu.npcId) {
									continue;
								}
								activeMenu.targetX = creature.x;
								activeMenu.targetY = creature.y;
								// The player must be within buttonCount and at most 5 pixels above
								// the creature: for a creature at y=200, player y must be 195 to
								// 200.
								if (Util.distance(
										Player.getLocal().x,
										Player.getLocal().y,
										creature.x, creature.y) <= this.buttonCount
										&& Player.getLocal().y >= creature.y - 5
										&& Player.getLocal().y <= creature.y) {
									// A creature in state 6 is only acted on when the current
									// action is type 5 for its template and the player is under
									// 100 away.
									if (creature.state == 6) {
										Action action = GameWorld.getInstance().getCurrentItem();
										if (action != null
												&& action.type == 5
												&& action.targetId == creature.kind
												&& Util.distanceTo(creature,
														Player.getLocal()) < 100) {
											GameWorld.getInstance().sendPosition2(creature.objectId,
													0);
										}
									} else {
										currentTarget = creature;

										Player.getLocal().stopMoving();
										// Keeps at least 20 pixels between the two: with the
										// creature at x=100 and the player at 90, the difference
										// is 10, so the player moves to 80. A player at 110 moves
										// to 120.
										if (Util.absDiff(
												Player.getLocal().x,
												creature.x) < 20) {
											if (creature.x >= Player
													.getLocal().x) {
												Player.getLocal().x = (short) (creature.x - 20);
											} else {
												Player.getLocal().x = (short) (creature.x + 20);
											}
										}
										refreshView();
										// For NPC 101, dialog options 13, 16, 24, 28 and 34 send 0
										// to 4; for NPC 45, options 11, 35, 25, 21 and 38 do. Any
										// other option sends nothing.
										if (activeMenu.npcId == 101) {
											if (activeMenu.dialogOption != 13) {
												if (activeMenu.dialogOption == 16) {
													sendPosition2(
															currentTarget.objectId,
															1);
												} else if (activeMenu.dialogOption == 24) {
													sendPosition2(
															currentTarget.objectId,
															2);
												} else if (activeMenu.dialogOption == 28) {
													sendPosition2(
															currentTarget.objectId,
															3);
												} else if (activeMenu.dialogOption == 34) {
													sendPosition2(
															currentTarget.objectId,
															4);
												}
											} else {
												sendPosition2(
														currentTarget.objectId,
														0);
											}
										} else if (activeMenu.npcId == 45) {
											if (activeMenu.dialogOption != 11) {
												if (activeMenu.dialogOption == 35) {
													sendPosition2(
															currentTarget.objectId,
															1);
												} else if (activeMenu.dialogOption == 25) {
													sendPosition2(
															currentTarget.objectId,
															2);
												} else if (activeMenu.dialogOption == 21) {
													sendPosition2(
															currentTarget.objectId,
															3);
												} else if (activeMenu.dialogOption == 38) {
													sendPosition2(
															currentTarget.objectId,
															4);
												}
											} else {
												sendPosition2(
														currentTarget.objectId,
														0);
											}
										}
									}
									// The command is consumed once the player is in range; out of
									// range it stays, and the walking branch below moves the
									// player toward the creature's position.
									activeMenu = null;
								}
								break;
							}
							step = 51;
						} else {
							step = 5;
						}
						if (activeMenu != null) {
							step = 53;
							// A target of (0,0) counts as no target. Movement is only started when
							// the player is idle: not busy, with no move target, an empty queue
							// and no pending inventory work. The move is therefore retried on each
							// frame until these all hold.
							if ((activeMenu.targetX != 0 || activeMenu.targetY != 0)
									&& (Player.getLocal().x != activeMenu.targetX || Player
											.getLocal().y != activeMenu.targetY)) {
								boolean busy = Player.getLocal().isBusy();
								step = 55;
								if (!busy
										&& Player.getLocal()
												.route == null
										&& Player.getLocal().pathQueue.size() == 0
										&& PathFinder.path.size() == 0) {
									step = 56;
									Player.getLocal().sendMoveRequest(activeMenu.targetX,
											activeMenu.targetY);
								}
							} else {
								Action action = getCurrentItem();
								boolean flag;
								// flag becomes true only when an object with the command's
								// objectId in state 0 was used; break ja10 skips the flag=false at
								// the end, and every other path reaches it.
								ja10: {
									if (activeMenu.objectId >= 0) {
										for (int i = 0; i < animations2
												.size(); i++) {
											Animation2 animation = (Animation2) animations2
													.get(i);
											if (animation.objectId == activeMenu.objectId
													&& animation.state == 0) {
												sendItemUse(animation);
												showDialog(new SpawnAction(
														this,
														animation.template().dialogId,
														animation.template().textId,
														0));
												flag = true;
												break ja10;
											}
										}
									} else if (action != null
											&& (action.type == 3 || action.type == 12
													|| action.type == 30 || action.type == 10)) {
										Item item = Player
												.getLocal().findItem(
														action.itemId());
										if (item != null) {
											sendItemRemove(item);
										}
									} else if (activeMenu.spriteId >= 0) {
										for (int i = 0; i < animations2
												.size(); i++) {
											Animation2 animation = (Animation2) animations2
													.get(i);
											if (animation.templateId == activeMenu.spriteId) {
												selectedSpriteId = animation.templateId;
												clearTarget();
												// Templates of kind 9 to 11 only record the
												// selection; other kinds enter options mode, with
												// sound enabled first when the command has a
												// follow-up.
												if (animation.template().kind < 9
														|| animation.template().kind > 11) {
													if (activeMenu.followUp >= 0) {
														OptionsMenu
																.getInstance()
																.setSoundEnabled(
																		true);
													}
													OptionsMenu
															.getInstance()
															.enterMode(
																	true);
												}
												break;
											}
										}
									}
									flag = false;
								}
								step = 54;
								// The command is cleared before the follow-up so that a new one
								// can be created below.
								activeMenu = null;

								if (!flag) {
									// When nothing was used and the action is type 2, a new
									// command is queued to the first matching animation in state
									// 0. Since its objectId is set, a later frame walks there and
									// then uses it through the objectId branch.
									if (action != null
											&& action.type == 2) {
										for (int i = 0; i < animations2
												.size(); i++) {
											Animation2 animation = (Animation2) animations2
													.get(i);
											if (animation.templateId == action.spriteId
													&& animation.state == 0) {
												activeMenu = new Command(
														mapId,
														animation.x,
														animation.y);
												activeMenu.objectId = animation.objectId;
												currentTarget = animation;
												setPaused(true);
												break;
											}
										}
									}
								}
							}
						}
					} else {
						step = 57;
						// The target is on another map: the path is found once and cached on the
						// command, and an empty path drops the command.
						if (isSupportedMode()) {
							activeMenu = null;
						} else {
							if (this.activeMenu.path == null) {
								step = 58;
								activeMenu.path = findPath(
										Game.worldMap(),
										mapId,
										activeMenu.targetMap,
										true);
								if (activeMenu.path.size() == 0) {
									step = 59;
									activeMenu.path = null;
									activeMenu = null;
								}
							}
							step = 591;
							if (activeMenu != null
									&& activeMenu.path != null) {
								step = 592;
								// When idle, the player walks to the first path waypoint on the
								// current map. While busy, standing exactly on that waypoint calls
								// checkBoundary with its x.
								if (!Player.getLocal().isBusy()
										&& !PathFinder.isActive()) {
									step = 593;
									for (int i = 0; i < activeMenu.path
											.size(); i++) {
										TravelTarget sprite = (TravelTarget) activeMenu.path
												.elementAt(i);
										if (sprite.mapId == mapId) {
											Player.getLocal().sendMoveRequest(sprite.x,
													sprite.y);
											break;
										}
									}
								} else {
									for (int i = 0; i < activeMenu.path
											.size(); i++) {
										TravelTarget sprite = (TravelTarget) activeMenu.path
												.elementAt(i);
										if (sprite.mapId == mapId) {
											if (Player.getLocal().x == sprite.x
													&& Player
															.getLocal().y == sprite.y) {
												checkBoundary(sprite.x);
												break;
											}
										}
									}
								}
							}
						}
					}
				}
				step = 595;
				// The local player is only updated when tryMergeMessage() succeeded this frame.
				player.updateSelf(); // update player
				player.runAutoPlay();
				step = 595;
			} else {
				step = 5;
			}
			this.options.onExit();
			// The local player is always in the draw list. It gets DrawEntry wrappers for itself,
			// its pet and its mount unless it is in state 6 or hidden.
			this.buffList.addElement(player);
			if (player.state != 6
					&& player.hideState == 0) {
				this.buffList.addElement(new DrawEntry(player.depth(),
						player.drawX, player.drawY, player));
				if (player.pet != null) {
					this.buffList.addElement(new DrawEntry(player.pet
							.depth(), player.pet.drawX,
							player.pet.drawY, player.pet));
				}
				if (player.mount != null) {
					this.buffList
							.addElement(new DrawEntry(player.mount
									.depth(), player.mount.drawX,
									player.mount.drawY, player.mount));
				}
			}
			step = 596;
			// The local player's particles tick and are drawn every frame, whatever the view.
			for (int i = 0; i < player.particles.size(); i++) {
				Effect particle = (Effect) player.particles
						.elementAt(i);
				particle.tick();
				this.buffList.addElement(particle);
			}
			step = 597;
			{ // update peers
				int drawnCount = 0;
				// All peers update every frame; on-screen peers past the 30th are simplified
				// unless they are the target. With 35 on-screen peers, the last 5 are simplified.
				// Off-screen peers keep their previous simplified value.
				for (int i = 0; i < activePlayers.size(); i++) {
					player = (Player) activePlayers
							.elementAt(i);
					player.updateSelf();
					if (Util.intersects(
							player.left(),
							player.top(),
							player.right(),
							player.bottom(),
							Game.getInstance().viewLeft,
							Game.getInstance().viewTop,
							Game.getInstance().viewRight,
							Game.getInstance().viewBottom)) {
						player.simplified = false;
						if (++drawnCount > 30
								&& !player.equals(currentTarget)
								&& !player.equals(Player
										.getLocal())) {
							player.simplified = true;
						}
						this.buffList.addElement(player);
						if (player.state != 6
								&& player.hideState == 0) {
							this.buffList
									.addElement(new DrawEntry(
											player.depth(),
											player.drawX,
											player.drawY, player));
							// Peers get a DrawEntry for their pet but, unlike the local player,
							// none for a mount.
							if (player.pet != null) {
								this.buffList
										.addElement(new DrawEntry(
												player.pet.depth(),
												player.pet.drawX,
												player.pet.drawY,
												player.pet));
							}
						}
						collidableList
								.add(player);
					}
					// Peer particles tick and are drawn even when the peer itself is off-screen.
					for (int j = 0; j < player.particles.size(); j++) {
						Effect particle = (Effect) player.particles
								.elementAt(j);
						particle.tick();
						this.buffList.addElement(particle);
					}
				}
			}
			step = 598;
			{
				// Iterating from the end lets removeElementAt(i) run without skipping the next
				// entry.
				for (int i = deadPlayers.size() - 1; i >= 0; i--) {
					player = (Player) deadPlayers
							.elementAt(i);
					if (!activePlayers.contains(player)) {
						deadPlayers
								.removeElementAt(i);
					} else if (player.route == null
							&& player.pathQueue.size() == 0) {
						deadPlayers
								.removeElementAt(i);
						activePlayers.remove(player);
					}
				}
			}
			step = 6;

			anyActive = false;
			{ // update animations
				for (int i = 0; i < animations2
						.size(); i++) {
					Animation2 animation = (Animation2) animations2
							.elementAt(i);
					animation.update();
					if (animation.isActive()) {
						anyActive = true;
					}
					// Animations that are off-screen skip this block, so their particles below
					// still tick whatever their state.
					if (Util.intersects(animation.left(), animation.top(),
							animation.right(), animation.visualBottom(),
							Game.getInstance().viewLeft, Game.getInstance().viewTop,
							Game.getInstance().viewRight, Game.getInstance().viewBottom)) {
						this.buffList.addElement(animation);
						if (animation.state != 4
								&& animation.state != 6) {
							this.buffList
									.addElement(new DrawEntry(
											animation.depth(),
											animation.drawX,
											animation.drawY, animation));
						}
						// these states are neither collidable nor have their particles drawn
						if (animation.state == 4
								|| animation.state == 6
								|| animation.state == 5) {
							continue;
						}
						this.collidableList
								.add(animation);
					}
					for (int j = 0; j < animation.particles.size(); j++) {
						Effect particle = (Effect) animation.particles
								.elementAt(j);
						particle.tick();
						this.buffList.addElement(particle);
					}
				}
			}
			{ // update falling objects
				// Walks backwards so that removals do not skip entries. The visibility test uses
				// player, which here is the last peer assigned above, or the local player only
				// when both peer lists were empty.
				for (int i = fallingList
						.size() - 1; i >= 0; i--) {
					Animation2 animation = (Animation2) fallingList
							.elementAt(i);
					animation.state = 2;
					animation.update();
					if (--animation.fallTicks < 0
							|| !Util.intersects(player
									.left(),
									player.top(),
									player.right(),
									player.bottom(),
									Game.getInstance().viewLeft,
									Game.getInstance().viewTop,
									Game.getInstance().viewRight,
									Game.getInstance().viewBottom)) {
						fallingList
								.removeElement(animation);
					} else {
						this.buffList
								.addElement(animation);
					}
				}
			}
			step = 7;
			{ // update creatures
				// Creatures get a DrawEntry at their x and y rather than drawX and drawY, and they
				// have no particles.
				for (int i = 0; i < behaviors
						.size(); i++) {
					Creature creature = (Creature) behaviors
							.elementAt(i);
					creature.updateAnimation();
					if (Util.intersects(creature.left(), creature.top(),
							creature.right(), creature.visualBottom(),
							Game.getInstance().viewLeft, Game.getInstance().viewTop,
							Game.getInstance().viewRight, Game.getInstance().viewBottom)) {
						this.buffList.addElement(creature);
						if (creature.state != 6) {
							this.buffList
									.addElement(new DrawEntry(
											creature.depth(),
											creature.x,
											creature.y, creature));
						}
						if (creature.state != 4
								&& creature.state != 6
								&& creature.state != 5) {
							this.collidableList
									.add(creature);
						}
					}
				}
			}
			step = 8;
			{ // update units
				for (int i = cards.size() - 1; i >= 0; i--) {
					Mob mob = (Mob) cards
							.elementAt(i);
					mob.update();
					if (Util.intersects(
							mob.left(),
							mob.top(),
							mob.right(),
							mob.bottom(),
							Game.getInstance().viewLeft,
							Game.getInstance().viewTop,
							Game.getInstance().viewRight,
							Game.getInstance().viewBottom)) {
						buffList
								.addElement(mob);
						// Mobs with item id 224 are drawn but never collidable; they are also
						// never kept as currentTarget.
						if (mob.item.id != 224) {
							collidableList
									.add(mob);
						}
					}
				}
			}
			step = 9;
			{ // update projectiles
				for (int i = pendingRemovals
						.size() - 1; i >= 0; i--) {
					Projectile shot = (Projectile) pendingRemovals
							.elementAt(i);
					shot.update();
					// An arrived shot is removed before the draw test, so it is not drawn on its
					// final frame.
					if (shot.checkArrived()) {
						pendingRemovals
								.removeElement(shot);
					} else {
						if (Util.intersects(
								shot.left(),
								shot.top(),
								shot.right(),
								shot.bottom(),
								Game.getInstance().viewLeft,
								Game.getInstance().viewTop,
								Game.getInstance().viewRight,
								Game.getInstance().viewBottom)) {
							buffList
									.addElement(shot);
						}
					}
				}
			} // projectiles
			step = 10;
			{ // update effects
				// Null entries are skipped and finished effects removed. Effects within 50 pixels
				// of the view are drawn, so one whose right edge is 40 pixels left of the view
				// still appears.
				for (int i = effects.size() - 1; i >= 0; i--) {
					Effect effect = (Effect) effects
							.elementAt(i);

					if (effect != null) {
						effect.tick();
						if (effect.isFinished()) {
							effects.removeElement(effect);
						} else {
							if (Util.intersects(
									effect.left() - 50,
									effect.top() - 50,
									effect.right() + 50,
									effect.bottom() + 50,
									Game.getInstance().viewLeft,
									Game.getInstance().viewTop,
									Game.getInstance().viewRight,
									Game.getInstance().viewBottom)) {
								buffList.addElement(effect);
							}
						}
					}
				}
			}
			step = 11;
			{ // update effects 2
				for (int i = effectList2
						.size() - 1; i >= 0; i--) {
					HeroEffect sprite = (HeroEffect) effectList2
							.elementAt(i);
					sprite.advanceFrame();
					if (sprite.isIdle()) {
						effectList2
								.removeElement(sprite);
					} else {
						if (Util.intersects(
								sprite.left() - 50,
								sprite.top() - 50,
								sprite.right() + 50,
								sprite.bottom() + 50,
								Game.getInstance().viewLeft,
								Game.getInstance().viewTop,
								Game.getInstance().viewRight,
								Game.getInstance().viewBottom)) {
							buffList.addElement(sprite);
						}
					}
				}
			}
			step = 12;
			{
				// dropItem is tested before it advances, so the frame added here is the one from
				// before this tick; config advances but is never drawn here.
				if (!dropItem.isIdle()) {
					buffList.addElement(dropItem);
				}
				config.advanceFrame();
				dropItem.advanceFrame();
			}
			if (cooldownType6 > 0) {
				--cooldownType6;
			}
			if (autoPickCooldown > 0) {
				--autoPickCooldown;
			}
			if (cooldownTicks > 0) {
				--cooldownTicks;
			}
			if (hitTimer > 0) {
				--hitTimer;
			}
			Player.getLocal().updateEffects();
			if (effects2 != null) {
				for (int i = 0; i < effects2.length; i++) {
					if (effects2[i] != null) {
						effects2[i].step();
						// The slot is read again after step(), so a sprite cleared during its step
						// is not drawn.
						if (effects2[i] != null) {
							if (Util.intersects(
									effects2[i].left()
											- 50,
									effects2[i].top()
											- 50,
									effects2[i].right()
											+ 50,
									effects2[i].bottom()
											+ 50,
									Game.getInstance().viewLeft,
									Game.getInstance().viewTop,
									Game.getInstance().viewRight,
									Game.getInstance().viewBottom)) {
								buffList.add(effects2[i]);
							}
						}
					}
				}
			}
			if (effects3 != null) {
				for (int i = 0; i < effects3.length; i++) {
					if (effects3[i] != null) {
						effects3[i].step();
						if (effects3[i] != null) {
							if (Util.intersects(
									effects3[i].left()
											- 50,
									effects3[i].top()
											- 50,
									effects3[i].right()
											+ 50,
									effects3[i].bottom()
											+ 50,
									Game.getInstance().viewLeft,
									Game.getInstance().viewTop,
									Game.getInstance().viewRight,
									Game.getInstance().viewBottom)) {
								buffList.add(effects3[i]);
							}
						}
					}
				}
			}
			if (effectQueue.size() > 0) {
				for (int i = effectQueue
						.size() - 1; i >= 0; i--) {
					if (((TimedMusicTrack) effectQueue
							.get(i)).isExpired()) {
						effectQueue
								.removeElementAt(i);
					} else {
						Sprite2[] segments = ((TimedMusicTrack) effectQueue
								.get(i)).getSegments();
						for (int index = 0; index < segments.length; index++) {
							if (segments[index] != null) {
								segments[index].step();
								if (segments[index] != null) {
									// The horizontal window is centred on getTrackId() and spans
									// 1.5 view widths each way: with viewWidth 800 and track 1000,
									// x runs from -200 to 2200. The vertical range is the view's.
									if (Util.intersects(
											segments[index].left()
													- 50,
											segments[index].top()
													- 50,
											segments[index].right()
													+ 50,
											segments[index].bottom()
													+ 50,
											((TimedMusicTrack) effectQueue
													.get(i))
													.getTrackId()
													- Game.getInstance().viewWidth
													* 3
													/ 2,
											Game.getInstance().viewTop,
											((TimedMusicTrack) effectQueue
													.get(i))
													.getTrackId()
													+ Game.getInstance().viewWidth
													* 3
													/ 2,
											Game.getInstance().viewBottom)) {
										buffList.add(segments[index]);
									}
								}
							}
						}
					}
				}
			}

			try {
				// A failed sort is logged and the frame goes on with the list unsorted.
				Collections.sort(this.buffList,
						ShortPoint.byY);
			} catch (Exception ex2) {
				Util.logError();
			}
			if (upperPrompt != null) {
				upperPrompt.update();
			}
			if (lowerPrompt != null) {
				lowerPrompt.update();
			}
			if (prompt != null) {
				prompt.update();
				// hasPlayedIntro latches, so changeWeaponSlot runs once, on the first frame that
				// has both a prompt and chatPanel2.
				if (!hasPlayedIntro
						&& chatPanel2 != null) {
					hasPlayedIntro = true;
					changeWeaponSlot(ConfigStore.getInstance()
							.getValue(13));
				}
				// cursor2 follows the prompt only while the prompt is not busy; it is active when
				// the prompt is disabled.
				if (!prompt.isBusy() && cursor2 != null) {
					cursor2.setActive(!prompt
							.isEnabled());
				}
			}
			if (craftingPanel != null) {
				craftingPanel.update();
			}
			if (removeItemsDialog != null) {
				removeItemsDialog.update();
			}
			if (messenger != null) {
				messenger.update();
			}
			if (chatPanel2 != null) {
				chatPanel2.update();
			}
			step = 13;

			FloatingText.tickAll();
			// While the timer runs, currentTarget is pinned to defaultTarget each frame;
			// afterwards autoContinue keeps an existing target and only refreshes the view.
			if (targetResetTimer > 0) {
				--targetResetTimer;
				this.currentTarget = this.defaultTarget;
			} else {

				if (this.autoContinue && currentTarget != null) {
					refreshView();
				} else {
					updateTarget();
				}
			}

			hasUnfinishedTasks = false;
			// Becomes true if any MailMessage is unread; the loop stops at the first one.
			for (int i = 0; i < messageList.size(); i++) {
				if (!((MailMessage) messageList.elementAt(i)).read) {
					hasUnfinishedTasks = true;
					break;
				}
			}

			// lastMessage is not cleared here, so the dialog is shown again on later frames until
			// it is emptied or the stack holds more than one screen.
			if (lastMessage.length() > 0 && screenStack.size() == 1 && Game.getInstance().dialogsEnabled) {
				showDialog(new MessageDialog3(lastMessage, this));
			}
			if (closing) {
				// While closing, reaching x at or beyond mapWidth, or x at or below 0, halts the
				// player and returns early, skipping the hint overlay and soft keys.
				if (Player.getLocal().x >= GameWorld.getInstance().mapWidth
						|| Player.getLocal().x <= 0) {
					Player.getLocal().halt();
					sendPing2();
					return;
				}
			}
			if (hidden) {
				hidden = false;
				AudioManager.getInstance().refresh();
			}
			updateHintOverlay();
			updateSoftKeys();
			return;
		} catch (Exception ex3) {
			Util.logError();
			String report = "steeep: " + step + "," + GameWorld.getInstance().entities + ","
					+ this.buffList;
			Util.dumpLog();
		}
		// Reached only after an exception, since every normal path returns earlier; it keeps the
		// soft keys current when the frame fails.
		updateSoftKeys();
	} // update

	/**
	 * Holds Animation2 objects that readPetEvent adds after reading them from a packet.
	 */
	public Vector animations2;
	public boolean inBattle;

	/**
	 * Holds Mob records; readItemList replaces the whole contents and removeItem drops one by its
	 * short id.
	 */
	public Vector cards;

	/**
	 * Built by loadSpriteSheet after frames; each slot's shapes combine translated template
	 * polygons with its own extra polygons.
	 */
	public GridSlot[] animations;

	public Button chatLayer;
	public boolean ready;
	public boolean hasQuest;
	/**
	 * Set by checkBoundary to 2 when the player leaves at the right edge and to 3 at the left
	 * edge.
	 */
	public byte filterMode;
	/**
	 * Once checkBoundary sets this, later checkBoundary calls do nothing, so an exit is started
	 * only once.
	 */
	public boolean closing;
	/**
	 * autoTarget runs only while this is zero or negative and sets it to 50 after it sends an
	 * item.
	 */
	public int cooldownTicks;
	public int minDistance;


	/**
	 * Filled first by loadSpriteSheet; an entry whose record has no polygons keeps shapes unset.
	 */
	public EntryData[] frames;

	/**
	 * The layout is short slot, int count, short newSlot, int newCount. For example 3,6,7,4 sets
	 * slot 3 to count 6 and makes slot 7 a copy of it with count 4. Any exception is swallowed,
	 * which can leave the first slot updated and the second not.
	 */
	public void swapSlots(Packet2 packet) {
		try {
			short slot = packet.readShort();
			int count = packet.readIntValue();
			Player.getInstance().inventory[slot].setCount(count);
			Player.getInstance().inventory[slot].slot = slot;
			short newSlot = packet.readShort();
			int newCount = packet.readIntValue();
			// Cloning gives the destination its own object, so setting its count and slot does not
			// change the source item.
			Player.getInstance().inventory[newSlot] = Player.getInstance().inventory[slot].clone();
			Player.getInstance().inventory[newSlot].setCount(newCount);
			Player.getInstance().inventory[newSlot].slot = newSlot;
		} catch (Exception e) {
		}

	}

	public void handleWarp(Packet2 packet) {
		try {
			Player player = Player.getInstance();
			SpawnAction action = new SpawnAction(this, packet.readIntValue(), packet.readString(), packet.readByte());

			// The target player id and warp target at the end are optional; if reading them fails,
			// player stays the local Player.
			try {
				player = this.findPlayer(packet.readIntValue());
				player.warpTarget = packet.readShort();
			} catch (Exception e) {
			}

			// The SpawnAction is built for every packet but is pushed only when the chosen player
			// is active.
			if(player.isActive()) {
				this.pushScreen(action);
			}
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * This method has no catch. A failed read throws before cards is touched, because the new list
	 * is fully built first and only then swapped in.
	 */
	public void readItemList(Packet2 packet) {
		Vector list = new Vector();
		short count = packet.readShort();

		Mob mob;
		for(short i = 0; i < count; ++i) {
			mob = new Mob();
			mob.ownerId = packet.readIntValue();
			mob.id = packet.readShort();
			// The position read is used both as the mob's current x/y and as its stored posX/posY.
			mob.posX = mob.x = packet.readShort();
			mob.posY = mob.y = packet.readShort();
			mob.item = new Item();
			mob.item.read(packet);
			list.addElement(mob);
		}

		this.cards.clear();
		this.cards.addAll(list);
	}

	public void readTileDefs(Packet2 packet) {
		try {
			// The leading boolean is read only to keep the stream aligned; its value is not used.
			packet.readBoolean();
			short count = packet.readUnsignedShort();
			// Each record is byte kind, string title, short itemId, long value, byte status,
			// string detail. This is the same layout readSpriteDefs reads; only the screen type
			// differs.
			ItemInfo2[] infos = new ItemInfo2[count];

			short i;
			for(i = 0; i < count; ++i) {
				infos[i] = new ItemInfo2();
				infos[i].kind = packet.readByte();
				infos[i].name = infos[i].title = packet.readString();
				infos[i].level = infos[i].itemId = packet.readShort();
				infos[i].value = packet.readLong();
				infos[i].status = packet.readByte();
				infos[i].detail = packet.readString();
			}

			FilteredListScreen screen = new FilteredListScreen(this);
			screen.allItems = infos;
			screen.refreshList();
			this.pushScreen(screen);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void spawnBurstEffect() {
		// The burst sets a 120 effectDelay and queues 600 sprites anchored to mapWidth and flags2.
		this.effectDelay = 120;
		Sprite2[] sprites = new Sprite2[600];

		for(int i = 0; i < sprites.length; ++i) {
			// Even indices use frame 408, odd multiples of 3 use 409, and the rest use 407. For
			// example 0→408, 1→407, 3→409, 5→407, 9→409.
			int frame = i%2 == 0?408:(i%3 == 0?409:407);
			sprites[i] = new Sprite2(frame, 1, 5, 7, i, 95, this.mapWidth, this.flags2);
		}

		this.effectQueue.addElement(new TimedMusicTrack(Player.getInstance().posX, System.currentTimeMillis(), sprites, 7));
	}

	public void readPlayerInfo(Packet2 packet) {
		try {
			// A new Player is filled from the packet and shown in ShopScreen2; the local Player
			// singleton is not changed.
			Player player = new Player();
			player.name = packet.readString();
			player.uid = packet.readLong();
			player.x = packet.readByte();
			player.grade = packet.readByte();
			player.roleId = packet.readByte();
			player.captionIndex = packet.readByte();
			player.titleId = packet.readByte();
			player.readEquipSlots(packet, player.equipItems);
			player.readEquipSlots(packet, player.fashionItems);
			short itemCount = packet.readShort();
			ItemEntry[] entries = new ItemEntry[itemCount];

			for(short i = 0; i < itemCount; ++i) {
				short entryId = packet.readShort();
				// Entries are clones of Game.itemEntries looked up by id, so sorting them later
				// leaves the shared table as it is.
				entries[i] = Game.getInstance().itemEntries[entryId].clone();
			}

			String counterName = packet.readString();
			// The counter block is present only when its name is not empty. The string after the
			// name is read and discarded to keep the stream aligned.
			if(counterName.length() > 0) {
				player.counter = new NamedCounter();
				player.counter.label = counterName;
				packet.readString();
				player.counter.value = packet.readByte();
			}

			player.readStats(packet);
			// The stage byte is stored one higher than the value sent, so 0 becomes 1.
			player.stage = (byte)(packet.readByte() + 1);
			player.tier = packet.readByte();
			player.readExtra(packet);

			// These trailing fields are optional; if the packet ends early they keep their
			// defaults and loading continues.
			try {
				player.statusFlag = packet.readByte();
				player.markFlag = packet.readByte();
				player.extraValue = packet.readIntValue();
				player.styleFlag = packet.readByte();
				player.modeFlag = packet.readByte();
			} catch (Exception e) {
			}

			// Runs only after all stats, equipment and flags are read, so derived values use the
			// complete data.
			player.recalculate();
			Arrays.sort(entries, ItemEntry.PRIMARY_ORDER);
			ShopScreen2 screen = new ShopScreen2(this, player, entries);
			this.pushScreen(screen);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void readPetEvent(Packet2 packet) {
		try {
			Animation2 animation = new Animation2();
			animation.read(packet);
			// The position that read() loaded is applied again through setPosition, so anything
			// setPosition derives from it is also updated.
			animation.setPosition(animation.posX, animation.posY);
			animation.visible = true;
			// Type 236 gets a fixed lifetime of 60; other types keep what read() set.
			if(animation.typeId == 236) {
				animation.lifetime = 60;
			}

			this.animations2.addElement(animation);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * The outer loop only looks for the first MenuDialog on the stack and always returns after a
	 * single pass.
	 */
	public void toggleMenu(Packet2 packet) {
		MenuDialog menu = null;
		int index = 0;

		while(true) {
			if(index < this.screens.size()) {
				if(!(this.screens.get(index) instanceof MenuDialog)) {
					++index;
					continue;
				}

				menu = (MenuDialog)this.screens.get(index);
			}

			// If a menu exists, every other BaseDialog is closed, the menu is updated in place,
			// and the screens are refreshed. Otherwise a new MenuDialog is pushed.
			if(menu != null) {
				index = this.screens.size();

				// The scan goes backward so that removing an entry does not shift the indices
				// still to be checked.
				while(true) {
					--index;
					if(index < 0) {
						break;
					}

					if(!this.screens.get(index).equals(menu) && this.screens.get(index) instanceof BaseDialog) {
						this.screens.remove(index);
					}
				}

				menu.update(packet);
				this.refreshScreens();
			} else {
				this.pushScreen(new MenuDialog(this, packet));
			}

			return;
		}
	}

	public void spawnLargeEffect() {
		// Uses the same frame rule as spawnBurstEffect with frames 188, 189 and 187, over 3000
		// sprites spread across three screen widths from the player's posX.
		Sprite2[] sprites = new Sprite2[3000];

		for(int i = 0; i < sprites.length; ++i) {
			int frame = i%2 == 0?188:(i%3 == 0?189:187);
			sprites[i] = new Sprite2(frame, 8, 8, 8, i, 95, Player.getInstance().posX, Game.getInstance().screenWidth*3, this.flags2);
		}

		this.effectQueue.addElement(new TimedMusicTrack(Player.getInstance().posX, System.currentTimeMillis(), sprites, 8));
	}

	public void addPendingEffect(Actor actor) {
		this.buffList.add(actor);
	}

	/**
	 * The decoded texture is stored in ImageRenderer.cache under the boxed id.
	 */
	public void cacheItemData(short id, byte[] data) {
		PixmapTexture texture = CacheStore.decode(data);
		ImageRenderer.cache.put(new Short(id), texture);
	}

	public final void selectTarget(int index) {
		if(index >= getInstance().npcList.size()) {
			return;
		}
		ItemEntry entry = (ItemEntry) getInstance().npcList.elementAt(index);
		// A usable entry is always selected. Otherwise the current target must be null, an
		// Animation2, or a Player that canAttack accepts; any other actor cancels the selection.
		if(!entry.isUsable()) {
			Actor target = this.currentTarget;
			if(target != null && !(target instanceof Animation2)) {
				if(target instanceof Player) {
					if(!this.canAttack((Player)target)) {
						return;
					}
				} else {
					return;
				}
			}
		}

		// The entry is marked dirty before it is handed to handleTargetSelection with false.
		entry.dirty = true;
		this.handleTargetSelection(entry, false);
	}

	public void moveMobs(Packet2 packet) {
		try {
			Player owner = this.findPlayer(packet.readIntValue());
			Player target = this.findPlayer(packet.readIntValue());
			// Both ids must resolve, and only units with a controller are redirected at the target
			// player.
			if(owner != null && target != null) {
				for(int i = 0; i < owner.units.size(); ++i) {
					StatusEffect unit = (StatusEffect)owner.units.get(i);
					if(unit.controller != null) {
						unit.controller.setTarget(target);
					}
				}

			}
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void readSpriteDefs(Packet2 packet) {
		try {
			packet.readBoolean();
			short count = packet.readUnsignedShort();
			ItemInfo2[] infos = new ItemInfo2[count];

			short i;
			for(i = 0; i < count; ++i) {
				infos[i] = new ItemInfo2();
				infos[i].kind = packet.readByte();
				infos[i].name = infos[i].title = packet.readString();
				infos[i].level = infos[i].itemId = packet.readShort();
				infos[i].value = packet.readLong();
				infos[i].status = packet.readByte();
				infos[i].detail = packet.readString();
			}

			FilteredListScreen screen = new FilteredListScreen(this);
			screen.allItems = infos;
			screen.refreshList();
			this.pushScreen(screen);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * Each line is either plain text spoken by the player, or "speaker@text" spoken by a creature.
	 * Only the part after the first "@" is used as text, so "12@Hi #" becomes "Hi " plus the
	 * player name, spoken by window 12.
	 */
	public final Vector buildMenuItems(String[] lines) {
		Vector vec = new Vector();
		// variant carries over between lines. A "%" speaker sets it after that line's text is
		// built, so it affects the "_" placeholder only in later lines.
		int variant = 0;

		int i;
		for (i = 0; i < lines.length; i++) {
			String[] splt = lines[i].split("@");
			if (splt.length == 1) {
				// Tokens are replaced with replaceAll, whose first argument is a regex; that is
				// why "$", "*", "^" and the others are escaped. "#" is the name, "$" the role
				// name, "_" the variant caption, and the rest are caption strings picked by
				// captionIndex.
				String text = lines[i].replaceAll("#", Player.getInstance().name).replaceAll("\\$",
						Game.getInstance().roles[Player.getInstance().roleId].name).replaceAll("\\*",
						Caption.STRS104[Player.getInstance().captionIndex]).replaceAll("\\&",
						Caption.STRS105[Player.getInstance().captionIndex]).replaceAll("\\^",
						Caption.STRS106[Player.getInstance().captionIndex]).replaceAll("\\%",
						Caption.STRS107[Player.getInstance().captionIndex]).replaceAll("\\~",
						Caption.STRS108[Player.getInstance().captionIndex]).replaceAll("\\_",
						Caption.STRS109[variant]);
				// Player lines use the player's portrait and type 1; creature lines use type 0.
				vec.addElement(new StoryPage(Player.getInstance().portrait, text, (byte) 1));
			} else {
				String text = splt[1].replaceAll("#", Player.getInstance().name).replaceAll("\\$",
						Game.getInstance().roles[Player.getInstance().roleId].name).replaceAll("\\*",
						Caption.STRS104[Player.getInstance().captionIndex]).replaceAll("\\&",
						Caption.STRS105[Player.getInstance().captionIndex]).replaceAll("\\^",
						Caption.STRS106[Player.getInstance().captionIndex]).replaceAll("\\%",
						Caption.STRS107[Player.getInstance().captionIndex]).replaceAll("\\~",
						Caption.STRS108[Player.getInstance().captionIndex]).replaceAll("\\_",
						Caption.STRS109[variant]);
				int speaker = -1;
				// For "%", the speaker follows roleId: 1→4, 2→7, 3→6, 4→8, 5→5. Any other role
				// leaves speaker at -1.
				if (splt[0].equals("%")) {
					// the speaker depends on the player's role
					switch (Player.getInstance().roleId) {
						case 1:
							speaker = 4;
							variant = 1;
							break;
						case 2:
							speaker = 7;
							variant = 1;
							break;
						case 3:
							speaker = 6;
							variant = 0;
							break;
						case 4:
							speaker = 8;
							variant = 1;
							break;
						case 5:
							speaker = 5;
							variant = 1;
					}
				} else {
					// A speaker that is not numeric throws NumberFormatException; there is no
					// catch here, so it goes to the caller.
					speaker = Integer.parseInt(splt[0]);
				}

				Creature creature = this.findWindowById(speaker);
				vec.addElement(new StoryPage(creature.getAvatar().frames[0], text, (byte) 0));
			}
		}

		return vec;
	}

	public void removeNpcs(Packet2 packet) {
		try {
			// Points and bound money are set first, then the inventory slot named by the short is
			// cleared.
			Player.getInstance().setPoints(packet.readIntValue(), false, true);
			Player.getInstance().setBoundMoney(packet.readIntValue(), false, true);
			Player.getInstance().inventory[packet.readShort()] = null;
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void applyEffectToPlayers(Packet2 packet) {
		try {
			Player owner = this.findPlayer(packet.readIntValue());
			if(owner != null) {
				// The target is a slot found by its short id instead of a player; every controlled
				// unit of the owner is pointed at it.
				Animation2 target = this.findSlotById(packet.readShort());

				for(int i = 0; i < owner.units.size(); ++i) {
					StatusEffect unit = (StatusEffect)owner.units.get(i);
					if(unit.controller != null) {
						unit.controller.setTarget(target);
					}
				}

			}
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * The stream holds all frame records first, then all grid slots. The inner loop handles one
	 * frame per pass, and the method returns only after the slot section is read.
	 */
	public void loadSpriteSheet(DataReader reader) {
		this.frames = new EntryData[reader.readUnsignedShort()];
		Vector shapes = new Vector();
		short index = 0;

		while(true) {
			short i;
			short j;
			while(true) {
				if(index >= this.frames.length) {
					this.animations = new GridSlot[reader.readUnsignedShort()];

					for(int slot = 0; slot < this.animations.length; ++slot) {
						// shapes is shared by every frame and slot, so it is cleared before each
						// one.
						shapes.removeAllElements();
						this.animations[slot] = new GridSlot();
						this.animations[slot].posX = reader.readShort();
						this.animations[slot].posY = reader.readShort();
						this.animations[slot].items = new Item2[reader.readUnsignedByte()];

						for(i = 0; i < this.animations[slot].items.length; ++i) {
							this.animations[slot].items[i] = new Item2(reader.readShort());
							// The item position is stored both as posX/posY and as y/z.
							this.animations[slot].items[i].posX = this.animations[slot].items[i].y = reader.readShort();
							this.animations[slot].items[i].posY = this.animations[slot].items[i].z = reader.readShort();
							this.animations[slot].items[i].stateKind = reader.readByte();
							if(this.animations[slot].items[i].getTemplate().shapes != null) {
								for(j = 0; j < this.animations[slot].items[i].getTemplate().shapes.polygons.length; ++j) {
									// The template polygon is cloned so that flipping and
									// translating it do not change the shared template.
									Polygon polygon = this.animations[slot].items[i].getTemplate().shapes.polygons[j].clone();
									// Transform 7 mirrors the points through Util.flipPoints
									// before they are translated.
									if(this.animations[slot].items[i].stateKind == 7) {
										polygon.points = Util.flipPoints(polygon.points);
									}

									// move the template shape to the item's position and recompute its bounds
									for(int k = 0; k < polygon.points.length; ++k) {
										polygon.points[k].x += this.animations[slot].items[i].posX;
										polygon.points[k].y += this.animations[slot].items[i].posY;
										if(k == 0) {
											polygon.minX = polygon.maxX = polygon.points[k].x;
											polygon.minY = polygon.maxY = polygon.points[k].y;
										} else {
											if(polygon.points[k].x < polygon.minX) {
												polygon.minX = polygon.points[k].x;
											}

											if(polygon.points[k].x > polygon.maxX) {
												polygon.maxX = polygon.points[k].x;
											}

											if(polygon.points[k].y < polygon.minY) {
												polygon.minY = polygon.points[k].y;
											}

											if(polygon.points[k].y > polygon.maxY) {
												polygon.maxY = polygon.points[k].y;
											}
										}
									}

									shapes.addElement(polygon);
								}
							}
						}

						// j is reused as the number of extra polygon groups that follow the slot's
						// items.
						j = reader.readUnsignedByte();

						for(i = 0; i < j; ++i) {
							short groupSize = reader.readUnsignedByte();

							for(short n = 0; n < groupSize; ++n) {
								Polygon polygon = new Polygon();
								// The byte is a count of coordinates, so 8 gives 4 points. Each
								// point is then read as two shorts.
								polygon.points = new ShortPoint[reader.readByte()/2];

								for(int k = 0; k < polygon.points.length; ++k) {
									polygon.points[k] = new ShortPoint();
									polygon.points[k].set(reader.readShort(), reader.readShort());
									if(k == 0) {
										polygon.minX = polygon.maxX = polygon.points[k].x;
										polygon.minY = polygon.maxY = polygon.points[k].y;
									} else {
										if(polygon.points[k].x < polygon.minX) {
											polygon.minX = polygon.points[k].x;
										}

										if(polygon.points[k].x > polygon.maxX) {
											polygon.maxX = polygon.points[k].x;
										}

										if(polygon.points[k].y < polygon.minY) {
											polygon.minY = polygon.points[k].y;
										}

										if(polygon.points[k].y > polygon.maxY) {
											polygon.maxY = polygon.points[k].y;
										}
									}
								}

								shapes.addElement(polygon);
							}
						}

						// A slot whose items and groups give no polygons keeps shapes unset.
						if(shapes.size() > 0) {
							Polygon[] polygons = new Polygon[shapes.size()];

							// Copies the vector into an array for HudPanel; the loop body is empty
							// because the copy happens in the update step.
							for(i = 0; i < shapes.size(); polygons[i] = (Polygon)shapes.elementAt(i++)) {
							}

							this.animations[slot].shapes = new HudPanel(polygons);
						}
					}

					return;
				}

				shapes.removeAllElements();
				this.frames[index] = new EntryData();
				// kind (the effect it plays, negative for none), width, draw layer, height: the
				// fields that Item2 reads
				this.frames[index].kind = reader.readShort();
				this.frames[index].width = reader.readShort();
				this.frames[index].heightValue = reader.readByte();
				this.frames[index].height = reader.readShort();
				i = reader.readUnsignedByte();

				for(j = 0; j < i; ++j) {
					short groupSize = reader.readUnsignedByte();

					for(int n = 0; n < groupSize; ++n) {
						Polygon polygon = new Polygon();
						polygon.points = new ShortPoint[reader.readByte()/2];

						for(int k = 0; k < polygon.points.length; ++k) {
							polygon.points[k] = new ShortPoint();
							polygon.points[k].set(reader.readShort(), reader.readShort());
							if(k == 0) {
								polygon.minX = polygon.maxX = polygon.points[k].x;
								polygon.minY = polygon.maxY = polygon.points[k].y;
							} else {
								if(polygon.points[k].x < polygon.minX) {
									polygon.minX = polygon.points[k].x;
								}

								if(polygon.points[k].x > polygon.maxX) {
									polygon.maxX = polygon.points[k].x;
								}

								if(polygon.points[k].y < polygon.minY) {
									polygon.minY = polygon.points[k].y;
								}

								if(polygon.points[k].y > polygon.maxY) {
									polygon.maxY = polygon.points[k].y;
								}
							}
						}

						shapes.addElement(polygon);
					}
				}

				// A frame with no polygons leaves its shapes unset and moves on to the next index.
				if(shapes.size() <= 0) {
					break;
				}

				Polygon[] polygons = new Polygon[shapes.size()];

				for(j = 0; j < shapes.size(); polygons[j] = (Polygon)shapes.elementAt(j++)) {
				}

				this.frames[index].shapes = new HudPanel(polygons);
				break;
			}

			++index;
		}
	}

	public void checkBoundary(int position) {
		// Positions at or past screenWidth-200 send the player to mapWidth+20 with mode 2, and
		// positions of 200 or less send the player to -20 with mode 3. For example, with width
		// 800: 650 exits right, 200 exits left, 400 stops and pings.
		if(!this.closing) {
			if(position >= Game.getInstance().screenWidth - 200) {
				this.filterMode = 2;
				this.closing = true;
				Player.getInstance().route = new Route((short)(getInstance().mapWidth + 20), Player.getInstance().posY, Player.getInstance().facing);
			} else {
				if(position > 200) {
					Player.getInstance().stopMoving();
					this.sendPing2();
					return;
				}

				this.filterMode = 3;
				this.closing = true;
				Player.getInstance().route = new Route((short) -20, Player.getInstance().posY, Player.getInstance().facing);
			}
		}

	}

	public void showDialog(Packet2 packet) {
		try {
			byte index = packet.readByte();
			QuestLog log = this.getCurrentWindow();
			// Index -1 picks startText, -2 picks endText, and any other value picks that action's
			// text.
			String text = index == -1?log.startText:(index == -2?log.endText:((Action)log.actions.elementAt(index)).text);
			String[] lines = Util.split(text, "\\n");
			StoryDialog storyDialog = new StoryDialog(this, this.buildMenuItems(lines), index);
			this.pushScreen(storyDialog);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public TileSet getTileSet() {
		return Game.getInstance().tileSets[this.mapId];
	}

	/** The key and touch state of this screen; InputHandler fills it as timing. */
	public InputState inputState = this.timing;

	/** Which monsters auto attack leaves alone. */
	public TargetFilter targetFilter = new TargetFilter();

	/** True once the map is loaded and the local player stands in it. */
	public boolean isInGame() {
		return this.loaded && Player.getLocal() != null && Player.getLocal().isInMap();
	}

	/** Puts the view's focus on an actor; the flag is not kept. */
	public void setFocus(Actor actor, boolean locked) {
		this.focusedActor = actor;
	}

	/** Puts the typing focus on a text field of this screen. */
	public void focusInput(TextField field) {
		field.active = true;
		field.dirty = true;
	}

	/** The current target as a lock: kind 2 for a monster, else 0; null without a target. */
	public TargetLock getSelection() {
		Actor target = this.currentTarget;
		if (target == null) {
			return null;
		}
		TargetLock selection = new TargetLock();
		selection.kind = target instanceof Monster ? 2 : 0;
		selection.targetId = target.id;
		return selection;
	}

	/** Drops whose pickup was already requested on this map are left alone. */
	public boolean isIgnored(Actor actor) {
		return this.requestedMobs.contains(actor);
	}

	/** Unfolds the side panel and stores that in flag 3. */
	public void showSidePanel() {
		ConfigStore.getInstance().setFlag(3, true);
		this.sideTogglePanel.setExpanded(true);
		this.sideTogglePanel.moveTo(this.width - this.sideTogglePanel.width, 0, false);
	}

	/** Opens the side panel on one of its tabs (0 channels, 1 tasks, 2 messages) and saves the tab. */
	public void openListPanel(int tab) {
		if (!this.sideTogglePanel.isExpanded()) {
			showSidePanel();
		}
		showTab(tab);
		ConfigStore.getInstance().setValue(4, tab);
	}

	public void setMapPanelVisible(boolean visible) {
		this.mapTogglePanel.setExpanded(visible);
	}

	public void setChatPanelVisible(boolean visible) {
		this.chatTogglePanel.setExpanded(visible);
	}

	/** Opens (or closes) the local player's status screen. */
	public void setStatusOpen(boolean open) {
		if (open) {
			showScreen(new ShopScreen2(this, Player.getLocalPlayer(), this.entries));
		} else if (this.frame instanceof ShopScreen2) {
			((ShopScreen2) this.frame).close();
		}
	}

	/** Opens (or closes) the bag. */
	public void setBagOpen(boolean open) {
		if (open) {
			showScreen(new ItemBagScreen(this));
		} else if (this.frame instanceof ItemBagScreen) {
			((ItemBagScreen) this.frame).close();
		}
	}

	/** Opens the menu page: a popup of world commands under the menu button. */
	public void openMenuPage() {
		// The menu page lists the world's commands that no HUD button carries: status, pets, map,
		// chat, friends, party, mailbox, options (auto play, sound, keys) and the system menu.
		this.popup = Widget.showMenu(this, upperSlot2.x, upperSlot2.y,
				new ListConfig(0, new short[]{1061, 1062, 1064, 1060, 1039, 1038, 1045, 1088, 1068},
						new String[]{Caption.STR193, Caption.STR996, Caption.STRS66[1], Caption.STR10, Caption.STR34, Caption.STRS93[0], Caption.STR32, Caption.STR160, Caption.STR152}));
	}

	/** Shows the left-column panel saved in config value 13 (see changeWeaponSlot). */
	public void setWeaponRotation() {
		changeWeaponSlot(ConfigStore.getInstance().getValue(13));
	}

	/** Orders the freshly loaded creatures and animations by depth. */
	public void recalculateSort2() {
		Collections.sort(this.creatures, Actor.DEPTH_ORDER);
		Collections.sort(this.animations2, Actor.DEPTH_ORDER);
	}

	/** Counts the duel, trade and release timers down to 0, one step per call. */
	public void updateTimers() {
		if (this.duelTimer > 0) {
			this.duelTimer--;
		}
		if (this.tradeTimer > 0) {
			this.tradeTimer--;
		}
		if (this.releaseDelay > 0) {
			this.releaseDelay--;
		}
	}

	/** Uses or puts on an item from the item menu: the use request (116) with its slot. */
	public void openItemDialog(Item item) {
		sendItemRemove(item);
	}

	/** Rebuilds the touch areas of every open screen. */
	public void refreshScreens() {
		for (int i = 0; i < this.screens.size(); i++) {
			((Scene) this.screens.elementAt(i)).loadEvents();
		}
	}

	public void showEffectNumber(Packet2 packet) {
		try {
			int amount = packet.readIntValue();
			Player player = Player.getInstance();
			// Shows "+amount" above the local player; failures are ignored and nothing is
			// reported.
			FloatingText.spawn("+" + amount, player, player.floatOffset, 6);
		} catch (Exception e) {
		}

	}

	public void openTrade(Packet2 packet) {
		try {
			// MatchScreen reads the packet itself, so its layout is defined there.
			MatchScreen screen = new MatchScreen(this, packet);
			this.pushScreen(screen);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void refreshPlayers(Packet2 packet) {
		try {
			// Reads money, bound money and points, in that order. It differs from
			// updatePlayerState only in which setter gets true as its last argument.
			Player.getInstance().setMoney(packet.readIntValue(), false, false);
			Player.getInstance().setBoundMoney(packet.readIntValue(), false, true);
			Player.getInstance().setPoints(packet.readIntValue(), false, false);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void autoTarget(boolean showHint) {
		if(this.cooldownTicks <= 0 && !Player.getInstance().isBusy()) {
			Player player = Player.getInstance();
			// Only inventory items of category 24 are candidates. After sorting, the first one
			// whose requiredLevel is at or below the player's level is sent, and the 50-tick
			// cooldown starts.
			if(!player.hasState(0)) {
				Vector candidates = new Vector();

				int i;
				for(i = 0; i < Player.getInstance().inventory.length; ++i) {
					if(Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].getInfo().category == 24) {
						candidates.add(Player.getInstance().inventory[i]);
					}
				}

				Collections.sort(candidates, Item.comparator);

				for(i = 0; i < candidates.size(); ++i) {
					Item item = (Item)candidates.elementAt(i);
					if(item.getInfo().requiredLevel <= Player.getInstance().getLevel()) {
						this.cooldownTicks = 50;
						this.sendItemRemove(item);
						return;
					}
				}

				// The hint appears only when candidates exist but none fits the level; an empty
				// candidate list shows nothing.
				if(candidates.size() > 0 && showHint) {
					this.showMessage(Caption.STR464, -1);
				}
			}

		}
	}

	public void removeItem(Packet2 packet) {
		try {
			short id = packet.readShort();

			// Only the first Mob with a matching id is removed.
			for(int i = 0; i < this.cards.size(); ++i) {
				if(((Mob)this.cards.elementAt(i)).id == id) {
					this.cards.remove(i);
					break;
				}
			}

		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * Clears the pet slot and builds an inventory array of the size given in the packet.
	 * Items are copied until the first empty slot (or the first past the old bag's end), where the
	 * removed item is placed with its slot updated. For example, with slots 0–4 filled and size 40,
	 * the removed item goes to slot 5 and the rest stay null.
	 */
	public void replaceUnits(Packet2 packet) {
		try {
			byte equipIndex = packet.readByte();
			short size = packet.readShort();
			Item[] items = new Item[size];
			Item removed = Player.getInstance().petItems[equipIndex];
			Player.getInstance().petItems[equipIndex] = null;
			this.compactItems(Player.getInstance().inventory);

			for(int i = 0; i < size; ++i) {
				if(i >= Player.getInstance().inventory.length || Player.getInstance().inventory[i] == null) {
					removed.slot = i;
					items[i] = removed;
					break;
				}

				items[i] = Player.getInstance().inventory[i];
			}

			Player.getInstance().inventory = items;
		} catch (Exception e) {
		}

	}

	public void updatePlayerState(Packet2 packet) {
		try {
			Player.getInstance().setMoney(packet.readIntValue(), false, false);
			Player.getInstance().setBoundMoney(packet.readIntValue(), false, false);
			Player.getInstance().setPoints(packet.readIntValue(), false, true);
		} catch (Exception e) {
			Util.reportError();
		}

	}

	public void addFightEvent(Packet2 packet) {
		try {
			Player player = this.findPlayer(packet.readIntValue());
			if(player == null) {
				return;
			}

			// Effect types 322 and 323 start the large and burst world effects; every other type
			// is added to that player's own effects.
			Effect effect = new Effect(packet.readShort(), 0, 0);
			if(effect.typeId == 322) {
				this.spawnLargeEffect();
			} else if(effect.typeId == 323) {
				this.spawnBurstEffect();
			} else {
				player.effects.addElement(effect);
			}
		} catch (Exception e) {
			Util.reportError();
		}

	}

	/**
	 * The local player is matched by id directly; all other ids go to findPlayerById.
	 */
	public Player findPlayer(int id) {
		if(id == Player.getInstance().id) {
			return Player.getInstance();
		} else {
			return this.findPlayerById(id);
		}
	}

	public HudPanel grid;
	

	public Effect activeEffect;

	
	public int lastX;
	
	public long startTime;

	
	public short flags2;
	
	public int columnCount;
	/**
	 * Placed items read by loadLevel; it empties this list before refilling it, so it only ever
	 * holds the current map's items.
	 */
	public Vector entities = new Vector();

	public byte flags;
	
	
	/**
	 * Overlays whose sounds are stopped and which are removed at the start of every loadLevel.
	 */
	public Vector effectQueue;
	
	
	
	public int lives;
	
	
	public int dialogIndex;

	
	public Sprite2 effects2[];
	
	
	
	public Sprite2 effects3[];
	/**
	 * Type codes of the item groups read in loadLevel, in stream order; cleared on each load.
	 */
	public Vector shortIds = new Vector();

	/**
	 * Receives the renderer's previous image table when a new map loads, while the renderer gets a
	 * fresh table.
	 */
	public static Hashtable cache;

	
	
	
	
	
	/**
	 * Two-point segments cut from the closed paths of the current map; rebuilt on every load.
	 */
	public Vector edges2;
	
	public Vector behaviors;

	public void loadLevel()
	{
     
	  
	    // Walks backwards so removeElementAt never shifts an entry that has not been visited yet.
	    if(effectQueue.size()>0){
	  
	      for(int i=effectQueue.size()-1;i>=0;i--){
	        TimedMusicTrack overlay=(TimedMusicTrack)effectQueue.get(i);
	        overlay.stopSound();
	        effectQueue.removeElementAt(i);
	      }
	    }
	  
	    // All three timestamps get the same instant, so time measured from any of them starts at
	    // zero for the new map.
	    lastSyncTime=System.currentTimeMillis();                                           
	    lastFrameMillis=lastSyncTime;
	    lastUpdateMillis=lastSyncTime;

		
		startTime=Util.now();
		DataReader r=null;
		try{
			// Stays true if the reader is null or an exception is thrown, because it is only reset
			// at the end of the try block.
			Scene.paused=true;
			
			loaded=false;
			AudioManager.getInstance().reset();
			// For example, mapId 69 loads "arr_map_69"; a missing entry returns early with loaded
			// still false.
			String name="arr_map_"+this.mapId;
			r=CacheStore.load(name);
		if(r==null){
			return;
		}
		
		
		
		Vector tmpimages=new Vector();
		
	
		// Every read below depends on this one consuming exactly its own part of the stream first.
		loadSpriteSheet(r);
		
	
		shortIds.clear();
				
		
		
		
		Vector abovePlayer = new Vector();
		this.mapWidth=r.readShort();
		// flags2 is used from here on as the map's vertical extent, both for the border rectangles
		// and for the sprite constructors.
		flags2=r.readShort();
		
	
		
		// Six fixed border rectangles are appended after the stream's polygons. For example, 3 in
		// the stream gives an array of 9: indices 0 to 2 are read, and 3 to 8 are borders.
		int numregions=r.readUnsignedByte()+6;
		
		Polygon regions[] = new Polygon[numregions];
		// Going by their coordinate pairs, the border shapes run from 50 units outside each edge
		// to 15 inside, with two larger blocks at the top corners.
		regions[numregions-1] = buildRectangle(-50,-50,128,70);	
		regions[numregions-2] = buildRectangle(mapWidth-100,-50,mapWidth+50,110);
		regions[numregions-3] = buildRectangle(-50,-50,mapWidth+50,15);	
		regions[numregions-4] = buildRectangle(-50,-50,15,flags2+50);
		
		regions[numregions-5] = buildRectangle(-50,flags2-15,mapWidth+50,flags2+50);
		
		regions[numregions-6] = buildRectangle(mapWidth-15,-50,mapWidth+50,flags2+50);
		for(int i=0;i<numregions-6;i++){
			regions[i]=new Polygon();
			
			// The vertex count is an unsigned byte, so a region has at most 255 points.
			regions[i].points=new ShortPoint[r.readUnsignedByte()];
			
			
			for(int j=0;j<regions[i].points.length;j++){
				regions[i].points[j]=new ShortPoint();
				regions[i].points[j].set(r.readShort(),r.readShort());
				
				// The bounding box starts at the first vertex and is widened by each later one; a
				// region with no vertices keeps its default bounds.
				if(j==0){
					regions[i].minX=regions[i].maxX=regions[i].points[j].x;
					regions[i].minY=regions[i].maxY=regions[i].points[j].y;
				}else{
					if(regions[i].points[j].x<regions[i].minX){
						regions[i].minX=regions[i].points[j].x;
					}
					if(regions[i].points[j].x>regions[i].maxX){
						regions[i].maxX=regions[i].points[j].x;
					}
					if(regions[i].points[j].y<regions[i].minY){
						regions[i].minY=regions[i].points[j].y;
					}
					if(regions[i].points[j].y>regions[i].maxY){
						regions[i].maxY=regions[i].points[j].y;
					}
				}
			
			}
			
			
		}
		// isBlocked and resolvePoint, used further down, query the regions built here.
		grid = new HudPanel(regions);
		
		short numpoints= r.readShort();
		
		
		Polygon paths[] = new Polygon[numpoints];
		Vector t_paths = new Vector();
		Vector t_paths2 = new Vector();
		for(int i=0;i<numpoints;i++){
			paths[i]=new Polygon();
			// Open paths go to t_paths, for merging and edge building; closed ones go to t_paths2,
			// for snapping and segment building.
			paths[i].closed = r.readBoolean();
			if(paths[i].closed){
				t_paths2.add(paths[i]);
			}else{
				t_paths.add(paths[i]);
			}
			
			paths[i].points=new ShortPoint[r.readShort()];
			
			for(int j=0;j<paths[i].points.length;j++){
				paths[i].points[j]=new ShortPoint();
				paths[i].points[j].set(r.readShort(),r.readShort());
			}
			
			
			
		}
		Vector tmp_point = new Vector();
		Polygon paths2[] = new Polygon[t_paths.size()];
		//merge path points that lie close together
		for(int i=0;i<t_paths.size();i++){
			paths2[i] = (Polygon)t_paths.get(i);
			// Each point within 10 of an earlier recorded point is replaced by that point's
			// object, so touching paths share one instance; if several match, the last one found
			// wins. For example, (100,100) followed later by (105,103), at a distance of about
			// 5.8, becomes the first object.
			for(int j=0;j<paths2[i].points.length;j++){
				if(tmp_point.size()==0){
					tmp_point.add(paths2[i].points[j]);
				}else{
					for(int k=0;k<tmp_point.size();k++){
						if(Util.distance((ShortPoint)tmp_point.get(k),paths2[i].points[j])<10){
							paths2[i].points[j] = (ShortPoint)tmp_point.get(k);
						}
					}
					tmp_point.add(paths2[i].points[j]);
				}		
			}
		}
	
		// Receives only the merged open paths.
		rebuildPathEdges(paths2);
		
		for(int i=0;i<t_paths2.size();i++){
			Polygon tmp = (Polygon)t_paths2.get(i); 
			
			for(int j=0;j<tmp.points.length;j++){
				
				ShortPoint p = tmp.points[j];
				
				// A closed-path point inside a blocked region is moved to the resolved position by
				// writing into the existing object, so every path that shares that object sees the
				// move.
				if(getInstance().grid.isBlocked(p.x,p.y)){
					
					p=getInstance().grid.resolvePoint(p.x,p.y);
					tmp.points[j].x=p.x ;
					tmp.points[j].y=p.y;
				}
	
			}
			
		}
		
		
		edges2.clear();
		// A closed path of n points gives n-1 segments; nothing joins the last point back to the
		// first.
		for(int i=0;i<t_paths2.size();i++){
			Polygon tmp = (Polygon)t_paths2.get(i); 
			
			for(int j=0;j<tmp.points.length-1;j++){
				
			
				Polygon p2 = new Polygon();
				p2.points=new ShortPoint[2];
				p2.points[0]=tmp.points[j];
				p2.points[1]=tmp.points[j+1];
				edges2.add(p2);
				
			}
			
		}
		
		
		
		short numHighlightPaths2=r.readShort();
		
		
	
		// These entries are read only to advance the stream past them.
		for(int i=0;i<numHighlightPaths2;i++){
		 r.readShort();
		
		}
		
		entities.removeAllElements();
		int numVanityItems=r.readShort();
		
		
		Vector sysvanity=new Vector();
		Short code=null;
		// Records come in groups: when j is 0, a type code and a count are read, and the following
		// records reuse that code while j counts down. For example, code 12 with count 2 gives two
		// items before the next header. A count of 0 acts like 1, because j is never decremented
		// from 0.
		for(int i=0,j=0;i<numVanityItems;i++){
			if(j==0){
				code=new Short(r.readShort());
				shortIds.addElement(code);
		
				j=r.readShort();
			}
			Item2 v=new Item2(code.shortValue());
			// The x position is copied into spriteWidth as well.
			v.posX=v.spriteWidth=r.readShort();
			v.posY=r.readShort();
			
			v.stateKind=r.readByte();
			// Type 303 items are kept out of entities; they are only counted in sysvanity, which
			// later adds one sprite each to effects2.
			if(v.typeId==303){
				sysvanity.add(Short.valueOf(v.typeId));
	       
			}else{
			
			
			entities.addElement(v);
			}
			
			
			if(j>0){
				j--;
			}
		}
			
			loaded=true;
		
		
			
			// The table is swapped before loadMapSmall and the sprite setup, so anything loaded
			// from here on goes into the new table.
			cache = ImageRenderer.imageCache;
			ImageRenderer.imageCache = new Hashtable(); 
			
			for(int i=tmpimages.size()-1;i>=0;i--){
				PendingTask task = (PendingTask)tmpimages.remove(i);
				cacheItemData(task.id, task.data);
				task.data=null;
				
			}
			
			
	

			loadMapSmall();

			for(int i=0;i<animations2.size();i++)
			{
				Animation2 ani =(Animation2)animations2.get(i);
				
				ani.reset();
			}
			
		
			// Creatures are snapped after grid has been rebuilt for this map.
			for(int i=0;i<behaviors.size();i++)
			{
				Creature b =(Creature)behaviors.get(i);
				b.snapToGround();
			}
			// Both are cleared, so a map that matches no case below has no such sprites.
			effects2=null;
			effects3=null;
			
			// The modulo tests pick sprite ids in order, and the first match wins. Under flags 1,
			// i=0 gives 186 because %4 is checked first, i=5 gives 184, and i=20 gives 186.
			if(getTileSet().flags==1){
				
			
				effects3= new Sprite2[30];
				for(int i=0;i<effects3.length;i++){
					int tmp=185;
					if(i%4==0){
						tmp=186;
					}else if(i%5==0){
						tmp=184;
					}
					effects3[i]=new Sprite2(tmp,5,5,2,i,effects3.length,mapWidth,flags2);
				}
			}else if(getTileSet().flags==2){
				
					effects3= new Sprite2[25];
					for(int i=0;i<effects3.length;i++){
						int tmp=181;
						if(i%4==0){
							tmp=182;
						}else if(i%5==0){
							tmp=180;
						}
						effects3[i]=new Sprite2(tmp,4,4,2,i,effects3.length,mapWidth,flags2);
					}
			}else if(getTileSet().flags==3){
				
				
				
				// Flags 3 and 6 pass 95, not the array length, as the sixth argument.
				effects3= new Sprite2[100];
				for(int i=0;i<effects3.length;i++){
					int tmp=187;
					if(i%2==0){
						tmp=188;
					}else if(i%3==0){
						tmp=189;
					}
					effects3[i]=new Sprite2(tmp,2,7,3,i,95,mapWidth,flags2);
				}
	}else if(getTileSet().flags==6){
		
		
		
		effects3= new Sprite2[250];
		for(int i=0;i<effects3.length;i++){
			int tmp=187;
			if(i%2==0){
				tmp=188;
			}else if(i%3==0){
				tmp=189;
			}
			effects3[i]=new Sprite2(tmp,3,8,6,i,95,mapWidth,flags2);
		}
	}else if(getTileSet().flags==4){
				
					effects3= new Sprite2[300];
					for(int i=0;i<effects3.length;i++){
						int tmp=407;
						if(i%2==0){
							tmp=408;
						}else if(i%3==0){
							tmp=409;
						}
						effects3[i]=new Sprite2(tmp,4,1,5,i,effects3.length,mapWidth,flags2);
					}
			}else if(getTileSet().flags==5){
				
				effects3= new Sprite2[150];
				for(int i=0;i<effects3.length;i++){
					// Under flags 5, i=60 gives 8, i=40 gives 6, i=10 gives 7, i=2 gives 5, and
					// odd i gives 4.
					int tmp=4;
					if(i%30==0){
						tmp=8;
					}else if(i%20==0){
						tmp=6;
					}else if(i%10==0){
						tmp=7;
					}else if(i%2==0){
						tmp=5;
					}
					effects3[i]=new Sprite2(tmp,4,1,5,i,effects3.length,mapWidth,flags2);
				}
			}
			
			if(mapId==69){
				
				effects2=new Sprite2[15];
				for(int i=0;i<effects2.length;i++){
					effects2[i]=new Sprite2(1,3,0,0,i,effects2.length,mapWidth,flags2);
				}
			}else if(mapId==60){
				
				effects2=new Sprite2[20];
				for(int i=0;i<effects2.length;i++){
					effects2[i]=new Sprite2(2,1,0,1,i,effects2.length,mapWidth,flags2);
				}
			}else if(mapId==68){
				
				// Four columns of 15 sprites. Column 0 sits at x 280, and each later sprite copies
				// y from its column-0 partner and adds 32, 64 or 96 to its x. For example, i=47 is
				// placed at effects2[2].x+96.
				effects2=new Sprite2[60];
				for(int i=0;i<effects2.length;i++){
					
					if(i>=45){
						effects2[i]=new Sprite2(242,0,2,4,i-45,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-45].getX()+96);
						effects2[i].setY(effects2[i-45].getY());
					}else if(i>=30){
						effects2[i]=new Sprite2(242,0,2,4,i-30,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-30].getX()+64);
						effects2[i].setY(effects2[i-30].getY());
					}else if(i>=15){
						effects2[i]=new Sprite2(242,0,2,4,i-15,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-15].getX()+32);
						effects2[i].setY(effects2[i-15].getY());
					}else{
						effects2[i]=new Sprite2(242,0,2,4,i,15,mapWidth,flags2);
						effects2[i].setX(280);
						
					}
					
				}
				
			}else if(mapId==83){
				
				// Five columns starting at x 562, offset by 32 to 160, all clipped to the same
				// rectangle.
				effects2=new Sprite2[105];
				for(int i=0;i<effects2.length;i++){
					
					if(i>=75){
						effects2[i]=new Sprite2(242,0,2,4,i-45,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-75].getX()+160);
						effects2[i].setY(effects2[i-75].getY());
					
					}else if(i>=60){
						effects2[i]=new Sprite2(242,0,2,4,i-45,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-60].getX()+128);
						effects2[i].setY(effects2[i-60].getY());
					}else if(i>=45){
						effects2[i]=new Sprite2(242,0,2,4,i-45,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-45].getX()+96);
						effects2[i].setY(effects2[i-45].getY());
					}else if(i>=30){
						effects2[i]=new Sprite2(242,0,2,4,i-30,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-30].getX()+64);
						effects2[i].setY(effects2[i-30].getY());
					}else if(i>=15){
						effects2[i]=new Sprite2(242,0,2,4,i-15,15,mapWidth,flags2);
						effects2[i].setX(effects2[i-15].getX()+32);
						effects2[i].setY(effects2[i-15].getY());
					}else{
						effects2[i]=new Sprite2(242,0,2,4,i,15,mapWidth,flags2);
						effects2[i].setX(562);
						
					}
					effects2[i].setClip(546,212,224,520);
					
				}
				
			}else if(mapId==85){
				
				effects2=new Sprite2[25];
				for(int i=0;i<effects2.length;i++){
					effects2[i]=new Sprite2(229,2,0,1,i,effects2.length,mapWidth,flags2);
				}
			}else if(mapId==86){
				
				// The first three ifs have no else, so every i of 20 or more ends in the last
				// branch: it is placed 64 past the sprite 20 earlier. Columns therefore sit at
				// 1230, 1262, 1294, 1326, 1358 and 1390.
				effects2=new Sprite2[60];
				for(int i=0;i<effects2.length;i++){
					if(i>=50){
						effects2[i]=new Sprite2(242,0,1,4,i-50,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-50].getX()+128);
						effects2[i].setY(effects2[i-50].getY());
					
					}
					if(i>=40){
						effects2[i]=new Sprite2(242,0,1,4,i-40,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-40].getX()+96);
						effects2[i].setY(effects2[i-40].getY());
					
					}
					if(i>=30){
						effects2[i]=new Sprite2(242,0,1,4,i-30,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-30].getX()+64);
						effects2[i].setY(effects2[i-30].getY());
					
					}
					if(i>=20){
						effects2[i]=new Sprite2(242,0,1,4,i-20,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-20].getX()+64);
						effects2[i].setY(effects2[i-20].getY());
					}else if(i>=10){
						effects2[i]=new Sprite2(242,0,1,4,i-10,10,mapWidth,flags2);
						effects2[i].setX(effects2[i-10].getX()+32);
						effects2[i].setY(effects2[i-10].getY());
					}else{
						effects2[i]=new Sprite2(242,0,1,4,i,10,mapWidth,flags2);
						effects2[i].setX(1230);
					
					}
					effects2[i].setClip(1200,453,220,400);				
				}
				
			}
			// With no map sprites, one type-1 sprite is made per type 303 item; otherwise type-3
			// sprites are appended after the existing ones.
			if(sysvanity.size()>0){
				Sprite2 nameEffect[]=null;
				if(effects2==null){
					nameEffect=new Sprite2[sysvanity.size()];
					for(int i=0;i<sysvanity.size();i++){
						nameEffect[i]=new Sprite2(1,3,0,0,i,0,mapWidth,flags2);
					}
				}else{
					nameEffect=new Sprite2[sysvanity.size()+effects2.length];
					for(int i=0;i<effects2.length;i++){
						nameEffect[i]=effects2[i];
					}
					for(int i=0;i<sysvanity.size();i++){
						nameEffect[i+effects2.length]=new Sprite2(3,3,0,0,i,effects2.length,mapWidth,flags2);
					}
					
				}
				effects2=nameEffect;
			}
			rebuildLayout();
			
			infoPanel.setMapId( mapId);
			
			if(activeSubscreen == null)
				activeSubscreen = new ProgressDialog2(this);
			
			activeSubscreen.fastForward = true;
			
				Scene.paused=false;
		
		}catch(Exception e){
		// Any failure while loading sends a notice of type 4 when connected, and errors from
		// sending are ignored.
		try{
			Packet2.createNotice((byte)4).sendIfConnected();
		}catch(Exception e2){
			
		}
		}finally {
		
			// Runs on the early return for a null reader as well, and close failures are ignored.
			if(r!=null){
				try {
					r.close();
				} catch (Exception e) {
				}
			}		
		}
		
		
	}
	public HeroEffect creditIcons;
	public int stateIndex;
	public ShortValue comboGauges[];

	

	public void readEffect(Packet2 k){
		try{
		// Reads three shorts and a byte in that order, so the packet must hold them in that
		// layout.
		Effect v=new Effect(k.readShort(),k.readShort(),k.readShort(),k.readByte());
		
		// Only one type 327 effect is tracked as active. A state2 of 0 zeroes the previous one's
		// state and drops it, and any other value replaces it. Every parsed effect is appended in
		// either case.
		if(v.typeId==327){
			
			if(v.state2==0){
				if(activeEffect!=null){
					activeEffect.state2=0;
				}
				activeEffect=null;
			}else{
				activeEffect=v;
			}
		}
		effects.addElement(v);
		
		}catch(Exception e){
			Util.logError();
		}
	}
	
	/**
	 * Linear exact-match search over activePlayers; returns null when no name matches.
	 */
	public Player findPlayerByName(String s){
		
		for(int i=0;i<activePlayers.size();i++){
			Player p=(Player)activePlayers.elementAt(i);
			if(p.name.equals(s)){
				return p;
			}
		}
		return null;
	}
	
	

	public int pendingCount2;
	
	/**
	 * Exceptions are swallowed, so a failure in the messenger skips the chat and dialog updates.
	 */
	public void refreshViews(){
		try{
			messenger.reset();
			messenger.apply();

			chatPanel.model.selected = chatPanel.getCappedIndex();
			if(dialog != null)
				dialog.refreshSelection();

		}catch(Exception e){

		}
	
	}

	/**
	 * Moves equipped[itemA] into bag[itemB]. If that bag slot is occupied, the quantities are
	 * added and the moved object is dropped; otherwise the object is placed there and its slot
	 * set. Exceptions are swallowed, and changes made before a failure stay in place.
	 */
	public void mergeItem(Packet2 k){
		try{
		
		short itemA=k.readShort();
		short itemB=k.readShort();
	
		Item a=Player.current().equipItems[itemA];
		Player.current().equipItems[itemA]=null;
		
		if(Player.current().inventory[itemB]!=null){
		Player.current().inventory[itemB].setQuantity(  Player.current().inventory[itemB].getQuantity()+a.getQuantity());
		
		}else{
			Player.current().inventory[itemB]=a;
			Player.current().inventory[itemB].slot=itemB;
		}
		
	
	
		}catch(Exception e){
			
		}
	}
	
	/**
	 * Collects equipped items of kind 22 and sorts them. The backward loop leaves the earliest
	 * sorted item usable at the player's level; if none is usable, the first sorted item is kept,
	 * and -1 means none were found. For example, sorted minimum levels 10, 5, 1 at level 6 give
	 * the second item.
	 */
	public int findLowestItemId(){
		short lowest=-1;
		try{
	
			Vector tmpmemory=new Vector();
			for(int i=0;i<Player.current().equipItems.length;i++){
				if(Player.current().equipItems[i]!=null){
			if(Player.current().equipItems[i].getDefinition().kind==22){
				tmpmemory.add(Player.current().equipItems[i]);
			}
				}
			}
			Collections.sort(tmpmemory, Item.comparator);
			if(tmpmemory.size()>0){
				lowest=((Item)tmpmemory.firstElement()).getDefinition().slotId;
				
			}
			for(int i=tmpmemory.size()-1;i>=0;i--)
			{
				Item e=(Item)tmpmemory.elementAt(i);
	
				if(e.getDefinition().minLevel <= Player.current().getLevel())
				{
					lowest=e.getDefinition().slotId;
				}
			}
	
		}catch(Exception e){
		
		}
		return  (int)lowest;
	}

	

	/**
	 * Both are set to the load instant in loadLevel.
	 */
	public long lastUpdateMillis;


    /**
     * Set to true by sendPing2 when a ping goes out, and no ping is sent while it stays true;
     * nothing here sets it back.
     */
    public static boolean isLoading;
    public static String lastMessage = "";
    public static int counter;
    public static boolean pendingRefresh;
    public static PixmapTexture modalImage;
    public static PixmapTexture backBuffer;
    /**
     * Time of the last ping from sendPing2, used for its 500-unit minimum gap.
     */
    public static long lastPingTime;
    public OptionListView optionList;
    public FocusRect chatBox;
    public ScreenController settingsPanel;
    public long serverTime;
    public long serverClock;
    /**
     * True when friends holds at least one entry of kind 2; recomputed only by updateQuestFlag.
     */
    public boolean hasKindTwoEntry;
    public int hostIndex;
    public int groupIndex;
    public GameSettingsScreen dialog;
    /**
     * Step position in the current quest: below zero means before the first step, and a value at
     * or past the step count means all steps are done.
     */
    public int pendingIndex;
    public Battlefield effectSlot2;
    public Battlefield effectSlot3;
    public Battlefield effectSlot4;
    public DetailScreen detailView;
    public HeroEffect primarySprite;
    public HeroEffect secondarySprite;
    public int scrollPosition;
    /**
     * Animation2 objects addressed by their short id in most slot packets.
     */
    public Vector slots;
    /**
     * The other players on the map (the cities of the map packet).
     */
    public Vector activePlayers;
    public Vector pendingList;

    /**
     * Makes sure exactly one creature carries a quest marker: it fixes the NPC of a type-17 step,
     * clears every old marker, then adds 112 or 113 to the NPC that belongs to the current quest
     * position.
     */
    public void applyPendingActions() {
        try {
            // For step type 17 the target NPC depends on the local player's class
            if (getInstance().getCurrentItem().type == 17) {
                // For example, classType 6 gives npcId 7 and classType 3 gives npcId 8; a class
                // not listed leaves npcId as it was.
                if (Player.getLocal().classType == 0 || Player.getLocal().classType == 5) {
                    getInstance().getCurrentItem().npcId = 4;
                } else if (Player.getLocal().classType == 1) {
                    getInstance().getCurrentItem().npcId = 7;
                } else if (Player.getLocal().classType == 6) {
                    getInstance().getCurrentItem().npcId = 7;
                } else if (Player.getLocal().classType == 2 || Player.getLocal().classType == 7) {
                    getInstance().getCurrentItem().npcId = 6;
                } else if (Player.getLocal().classType == 3 || Player.getLocal().classType == 8) {
                    getInstance().getCurrentItem().npcId = 8;
                } else if (Player.getLocal().classType == 4) {
                    getInstance().getCurrentItem().npcId = 5;
                }
            }
        } catch (Exception e) {
        }
        // Kept in its own try so that an error in the class mapping above never stops the old
        // markers from being cleared.
        try {
            for (int i = 0; i < creatures.size(); i++) {
                Creature creature = (Creature) creatures.elementAt(i);
                // Walks backwards so that removing an effect does not shift the entries still to
                // be checked.
                for (int j = creature.effects.size() - 1; j >= 0; j--) {
                    Effect effect = (Effect) creature.effects.get(j);
                    if (effect.typeId == 112 || effect.typeId == 113) {
                        creature.effects.remove(effect);
                    }
                }
            }

            Creature creature;

            QuestLog quest = getCurrentWindow();
            if (quest != null) {
                // Before the first step the marker goes on the quest's own NPC; with no such
                // creature the method returns with all markers cleared.
                if (pendingIndex < 0) {
                    creature = findWindowById(quest.npcId);
                    if (creature == null) {
                        return;
                    }
                    creature.effects.addElement(new Effect(112, 0, 0, -1));
                } else if (pendingIndex >= quest.steps.size()) {
                    creature = findWindowById(quest.npcId);
                    if (creature == null) {
                        return;
                    }
                    creature.effects.addElement(new Effect(113, 0, 0, -1));
                } else {
                    Action action = getCurrentItem();
                    if (action == null) {
                        return;
                    } else if (action.npcId > 0) {
                        creature = findWindowById(action.npcId);
                        if (creature == null) {
                            return;
                        }
                        creature.effects.addElement(new Effect(112, 0, 0, -1));
                    } else {
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the value of the first type-23 item, in Item.ORDER order, whose template level is at
     * most the player's level; it falls back to the first item's value when none qualifies, and to
     * -1 when there are none.
     */
    public int findNextEventTime() {
        Item u;
        int time = -1;
        int j;
        try {
            Vector fov = new Vector();
            for (int i = 0; i < Player.getLocal().inventory.length; i++) {
                if (Player.getLocal().inventory[i] != null && Player.getLocal().inventory[i].getTemplate().type == 23) {
                    fov.add(Player.getLocal().inventory[i]);
                }
            }
            Collections.sort(fov, Item.ORDER);

            if (fov.size() > 0) {
                time = ((Item) fov.firstElement()).getTemplate().value;
            }
            // Scanning from the end means the last write wins for the earliest qualifying item:
            // sorted levels 30, 10, 5 with player level 12 write the level-5 value, then the
            // level-10 value, and skip level 30, giving the level-10 value.
            for (j = fov.size() - 1; j >= 0; j--) {
                u = (Item) fov.elementAt(j);
                if (u.getTemplate().level <= Player.getLocal().getLevel()) {
                    time = u.getTemplate().value;
                }
            }

        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Reads a player id, then a template id, and removes only the first status with that template
     * id.
     */
    public void removeStatus(Packet2 packet) {
        try {
            Player player = findPlayer(packet.readIntValue());
            if (player == null) {
                // An unknown player returns before the template id is read, leaving that short in
                // the packet.
                return;
            }
            short s = packet.readShort();
            for (int i = 0; i < player.statuses.size(); i++) {
                StatusEffect status = (StatusEffect) player.statuses.elementAt(i);
                if (status.templateId == s) {
                    player.statuses.remove(i);
                    return;
                }
            }
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * An id missing from activePlayers gives null and a logged exception, with nothing changed.
     */
    public void handleResetPlayer(Packet2 msg) {
        try {
            Player player = findPlayerById(msg.readIntValue());
            player.readInfo(msg, player.parts);
            // Cleared after the new info is read so that no image built from the old info is kept.
            player.cachedImage = null;
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Sets command.targetId to the open zone that is reachable from the current map by the
     * shortest path, where each zone id is only eligible from a minimum level: 60 from 10, 69 from
     * 20, 85 from 30, 59 from 40, 68 from 50 and 102 from 60.
     */
    public void chooseSpell(Command command) {
        Vector vector = null;
        for (int i = 0; i < Game.getData().zones.length; i++) {
            if (Game.getData().zones[i].isOpen()) {
                if ((Game.getData().zones[i].id == 102 && Player.getLocal().getLevel() >= 60) || (Game.getData().zones[i].id == 68 && Player.getLocal().getLevel() >= 50) || (Game.getData().zones[i].id == 59 && Player.getLocal().getLevel() >= 40) || (Game.getData().zones[i].id == 85 && Player.getLocal().getLevel() >= 30) || (Game.getData().zones[i].id == 69 && Player.getLocal().getLevel() >= 20) || (Game.getData().zones[i].id == 60 && Player.getLocal().getLevel() >= 10)) {
                    Vector path = getInstance().findPath(Game.getWorldMap(), getInstance().mapId, Game.getData().zones[i].id, true);
                    // The first eligible zone is always taken; a later one replaces it only with a
                    // non-empty path strictly shorter than the held one, so a tie keeps the
                    // earlier zone. With paths of 4 for zone 60 and then 2 for zone 69, the target
                    // becomes 69; with no eligible zone targetId is left unchanged.
                    if (vector == null || (path.size() > 0 && path.size() < vector.size())) {
                        command.targetId = Game.getData().zones[i].id;
                        vector = path;
                    }
                }
            }
        }
    }

    /**
     * Reads an int amount and a boolean and passes them on with a third argument of true;
     * applyItemB, applyItemC and applyItemD follow the same pattern with other Player methods.
     */
    public void applyItemA(Packet2 msg) {
        try {
            Player.getLocal().applyAmount(msg.readIntValue(), msg.readBoolean(), true);
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Drops slots whose id equals the short read from the packet.
     */
    public void removeSlot(Packet2 msg) {
        try {
            short slotId = msg.readShort();
            for (int i = 0; i < slots.size(); i++) {
                if (((Animation2) slots.elementAt(i)).id == slotId) {
                    slots.remove(i);
                }
            }
        } catch (Exception e) {
            Utils.printError();
        }
    }

    public void applyItemB(Packet2 msg) {
        try {
            Player.getLocal().applyBonusAmount(msg.readIntValue(), msg.readBoolean(), true);
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Adds two strings, in packet order, as a message of kind 4; the other sendRequest handlers
     * use kinds 7, 3, 5 and 2, and all of them drop read errors without logging.
     */
    public void sendRequestA(Packet2 msg) {
        try {
            FocusRect.addMessage(4, msg.readString(), msg.readString());
        } catch (Exception e) {
        }
    }

    /**
     * Packet order is slot id, effect template id, then int, long and int, which are passed to the
     * new StatusEffect.
     */
    public void setSlotItem(Packet2 msg) {
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            short id = msg.readShort();
            ItemTemplate useI = Game.getData().effectTemplates[id];
            // At most one existing effect, the first whose template has the same power as the new
            // one, is replaced, so an effect of that power is not stacked twice.
            for (int j = 0; j < worldObject.effects.size(); j++) {
                if (((StatusEffect) worldObject.effects.elementAt(j)).getTemplate().power == useI.power) {
                    worldObject.effects.remove(j);
                    break;
                }
            }
            StatusEffect obj = new StatusEffect(id, msg.readIntValue(), msg.readLong(), msg.readIntValue(), worldObject);
            worldObject.effects.add(obj);
        } catch (Exception e) {
            Utils.printError();
        }
    }

    public void sendRequestB(Packet2 msg) {
        try {
            FocusRect.addMessage(7, msg.readString(), msg.readString());
        } catch (Exception e) {
        }
    }

    /**
     * The creature with that id, or null. The depth sort of the map's load moves creatures in the
     * list, so an id is not their place in it.
     */
    public Creature findCreature(int id) {
        for (int i = 0; i < creatures.size(); i++) {
            if (((Creature) creatures.elementAt(i)).id == id) {
                return (Creature) creatures.elementAt(i);
            }
        }
        return null;
    }

    /**
     * Matches on the creature's kind, not on an id field, and returns the first such creature in
     * creatures.
     */
    public Creature findWindowById(int id) {
        Creature proj = null;
        for (int i = 0; i < creatures.size(); i++) {
            proj = (Creature) creatures.elementAt(i);
            if (proj.kind == id) {
                return proj;
            }
        }
        return null;
    }

    /**
     * Builds a Mob from the packet, with owner, id and position in that order and the item read
     * from the rest, and attaches it to the slot's items; a missing slot throws after the reads
     * and is logged.
     */
    public void addVisual(Packet2 msg) {
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            Mob tApp = new Mob();
            tApp.ownerId = msg.readIntValue();
            tApp.id = msg.readShort();
            // The origin starts equal to the position read here.
            tApp.originX = (tApp.x = msg.readShort());
            tApp.originY = (tApp.y = msg.readShort());
            tApp.item = new Item();
            tApp.item.read(msg);
            worldObject.items.addElement(tApp);
        } catch (Exception e) {
            Utils.printError();
        }
    }

    // Extends the path along every edge leaving its last point; a path with no way on is stored as a polygon
    public void buildPaths(Vector probableExits, Vector path, Vector paths) {
        // A path needs at least two points to give a last segment; shorter paths produce nothing.
        if (path.size() > 1) {
            ShortPoint last2 = (ShortPoint) path.get(path.size() - 2);
            ShortPoint last = (ShortPoint) path.get(path.size() - 1);
            Vector nexts = new Vector();
            for (int i = 0; i < probableExits.size(); i++) {
                // Each entry of probableExits is an edge stored as a two-point array.
                ShortPoint p0 = ((ShortPoint[]) probableExits.get(i))[0];
                ShortPoint p1 = ((ShortPoint[]) probableExits.get(i))[1];
                // The edge equal to the last segment, in either direction, is skipped so the walk
                // never turns straight back along it.
                if (!p0.equals(last2) || !p1.equals(last)) {
                    if (p1.equals(last2) && p0.equals(last)) {
                        continue;
                    }
                    // Any other edge touching the last point gives its far end as a next point.
                    // For edges A-B, B-C and B-D and path A,B, the next points are C and D.
                    if (p0.equals(last) || p1.equals(last)) {
                        if (p1.equals(last)) {
                            nexts.add(p0);
                        } else {
                            nexts.add(p1);
                        }
                    }
                }
            }
            // A dead end closes the walk: with the edges above, both A,B,C and A,B,D are stored as
            // polygons.
            if (nexts.size() == 0) {
                Polygon pp = new Polygon();
                pp.points = new ShortPoint[path.size()];
                for (int i2 = 0; i2 < path.size(); i2++) {
                    pp.points[i2] = (ShortPoint) path.get(i2);
                }
                paths.add(pp);
                return;
            }
            try {
                // Each branch recurses on its own copy, so sibling branches never share a path
                // Vector.
                for (int i4 = 0; i4 < nexts.size(); i4++) {
                    Vector path2 = new Vector();
                    path2.addAll(path);
                    path2.add(nexts.get(i4));
                    buildPaths(probableExits, path2, paths);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Points a slot at a player; an unknown player id leaves the target unchanged.
     */
    public void assignToPlayer(Packet2 msg) {
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            Player player = findPlayer(msg.readIntValue());
            if (player == null) {
                return;
            }
            worldObject.setTarget(player);
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Scans the players on the map (activePlayers) and returns the first one with the given id.
     */
    public Player findPlayerById(int id) {
        Player proj = null;
        for (int i = 0; i < activePlayers.size(); i++) {
            proj = (Player) activePlayers.elementAt(i);
            if (proj.id == id) {
                return proj;
            }
        }
        return null;
    }

    /**
     * Points the first slot at the second, both read as slot ids in that order.
     */
    public void linkSlots(Packet2 msg) {
        try {
            Animation2 current = findSlotById(msg.readShort());
            Animation2 target = findSlotById(msg.readShort());
            current.setTarget(target);
        } catch (Exception e) {
            Utils.printError();
        }
    }

    public void sendRequestC(Packet2 msg) {
        try {
            FocusRect.addMessage(3, msg.readString(), msg.readString());
        } catch (Exception e) {
        }
    }

    public void sendRequestD(Packet2 msg) {
        try {
            FocusRect.addMessage(5, msg.readString(), msg.readString());
        } catch (Exception e) {
        }
    }

    public Animation2 findSlotById(int id) {
        Animation2 tObj = null;
        for (int i = 0; i < slots.size(); i++) {
            tObj = (Animation2) slots.elementAt(i);
            if (tObj.id == id) {
                return tObj;
            }
        }
        return null;
    }

    /**
     * Forces the slot into state 4 without reading anything else.
     */
    public void setSlotMode(Packet2 msg) {
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            worldObject.state = 4;
        } catch (Exception e) {
            Utils.printError();
        }
    }

    public void applyItemC(Packet2 msg) {
        try {
            Player.getLocal().applyRewardAmount(msg.readIntValue(), msg.readBoolean(), true);
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * The third string is optional: when it cannot be read, the chat partner in both chatName and
     * FocusRect.chatTarget is cleared and tmp stays empty.
     */
    public void handleChatMessage(Packet2 msg) {
        try {
            String tmp = "";
            String sender = msg.readString();
            String msgText = msg.readString();
            try {
                tmp = msg.readString();
            } catch (Exception e) {
                chatName = "";
                FocusRect.chatTarget = "";
            }
            // The conversation is re-targeted only when a partner is set and the message has a
            // third string, and either that string or the sender equals the partner.
            if (tmp.length() > 0 && chatName.length() > 0 && (tmp.equals(chatName) || sender.equals(chatName))) {
                FocusRect.chatTarget = chatName;
            }
            FocusRect.addMessage(6, sender, msgText, tmp);
        } catch (Exception e) {
        }
    }

    /**
     * Returns the step at pendingIndex only when the player meets the quest's minLevel and the
     * index is in range; with 3 steps, pendingIndex 3 or -1 both give null.
     */
    public Action getCurrentItem() {
        try {
            QuestLog currentQuest = getCurrentWindow();
            if (currentQuest == null) {
                return null;
            }
            if (Player.getLocal().getLevel() >= currentQuest.minLevel && getInstance().pendingIndex >= 0) {
                if (getInstance().pendingIndex < currentQuest.steps.size()) {
                    return (Action) currentQuest.steps.elementAt(getInstance().pendingIndex);
                }
                return null;
            }
        } catch (Exception e) {
            Utils.printError();
        }
        return null;
    }

    /**
     * Sends the slot back home with its effects cleared, then reads level, rank, hp, maxHp, mp,
     * flags and state, in that order.
     */
    public void resetSlot(Packet2 msg) {
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            worldObject.effects.clear();
            worldObject.moveTo(worldObject.homeX, worldObject.homeY);
            worldObject.moving = true;
            worldObject.level = msg.readShort();
            worldObject.rank = msg.readByte();
            worldObject.hp = msg.readIntValue();
            worldObject.maxHp = msg.readIntValue();
            worldObject.mp = msg.readIntValue();
            worldObject.flags = msg.readByte();
            worldObject.state = msg.readByte();
            // State 0 also sets animation 14 and adds a sprite 143 at the slot's position.
            if (worldObject.state == 0) {
                worldObject.animation = 14;
                getInstance().effectList2.addElement(new HeroEffect(143, worldObject.posX, worldObject.getPosY()));
            }
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Moves a box item into the inventory slot named second: its quantity is added to an existing
     * stack there, or the item itself is placed there with its slot index updated. For example, a
     * box stack of 3 into an inventory stack of 5 leaves 8.
     */
    public void mergeItemStacks(Packet2 msg) {
        try {
            short invo_id = msg.readShort();
            short bank_id = msg.readShort();
            Item slot = Player.getLocal().boxItems[invo_id];
            // The box slot is cleared before the inventory is changed.
            Player.getLocal().boxItems[invo_id] = null;
            if (Player.getLocal().inventory[bank_id] != null) {
                Player.getLocal().inventory[bank_id].setQuantity(Player.getLocal().inventory[bank_id].getQuantity() + slot.getQuantity());
            } else {
                Player.getLocal().inventory[bank_id] = slot;
                Player.getLocal().inventory[bank_id].slot = bank_id;
            }
        } catch (Exception e) {
        }
    }

    public void applyItemD(Packet2 msg) {
        try {
            Player.getLocal().applyCreditAmount(msg.readIntValue(), msg.readBoolean(), true);
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Any index past the end of the quest array gives null, as does an error, which is logged.
     */
    public QuestLog getCurrentWindow() {
        try {
            if (rankIndex < Game.getData().quests.length) {
                return Game.getData().quests[getInstance().rankIndex];
            }
        } catch (Exception e) {
            Utils.printError();
        }
        return null;
    }

    /**
     * Fills the open ContextMenu with one short per entry of its values array and then shows it
     * for the slot; when another screen is open the rest of the packet is left unread.
     */
    public void applySlotTransfer(Packet2 msg) {
        try {
            Animation2 target = findSlotById(msg.readShort());
            if (getInstance().popup != null && (getInstance().popup instanceof ContextMenu)) {
                ContextMenu offers = (ContextMenu) getInstance().popup;
                for (int i = 0; i < offers.values.length; i++) {
                    offers.values[i] = msg.readShort();
                }
                offers.show(target);
            }
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Byte 0 compacts the inventory and byte 1 the box; any other value does nothing.
     */
    public void updateInventoryList(Packet2 msg) {
        try {
            byte tradeId = msg.readByte();
            if (tradeId == 0) {
                compactItems(Player.getLocal().inventory);
            } else if (tradeId == 1) {
                compactItems(Player.getLocal().boxItems);
            }
        } catch (Exception e) {
        }
    }

    /**
     * With no player given, the player id comes from the packet and text type 0 is used; a given
     * player reads no id and uses type 3.
     */
    public void updateProgress(Packet2 msg, Player player) {
        try {
            int type = 0;
            if (player == null) {
                player = getInstance().findPlayerById(msg.readIntValue());
            } else {
                type = 3;
            }
            if (player == null) {
                return;
            }
            int newHp = msg.readIntValue();
            // Only a drop in hp shows floating text, e.g. 100 to 70 shows "30"; a gain is applied
            // silently.
            if (newHp < player.hp) {
                FloatingText.spawn("" + (player.hp - newHp), player, player.height + 28, type);
            }
            player.hp = newHp;
            // At zero or below the packet also holds death x, death y and a string, read in that
            // order and passed to die.
            if (player.hp <= 0) {
                player.deathX = msg.readShort();
                player.deathY = msg.readShort();
                player.die(msg.readString());
            }
        } catch (Exception e) {
            Utils.printError();
        }
    }

    public void sendRequestE(Packet2 msg) {
        try {
            FocusRect.addMessage(2, msg.readString(), msg.readString());
        } catch (Exception e) {
        }
    }

    /**
     * Removes only the first effect whose templateId matches.
     */
    public void removeSlotItem(Packet2 msg) {
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            short id = msg.readShort();
            for (int j = 0; j < worldObject.effects.size(); j++) {
                if (((StatusEffect) worldObject.effects.elementAt(j)).templateId == id) {
                    worldObject.effects.remove(j);
                    return;
                }
            }
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * maxHp comes before hp in the packet; an unknown player id throws and is logged with nothing
     * changed.
     */
    public void updateNodeInfo(Packet2 msg, Player player) {
        try {
            if (player == null) {
                player = getInstance().findPlayerById(msg.readIntValue());
            }
            player.maxHp = msg.readIntValue();
            player.hp = msg.readIntValue();
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Reads a slot id, the slot's new hp and an optional boolean that selects how the change is
     * shown; a missing boolean counts as false.
     */
    public void updateSlotTimer(Packet2 msg) {
        boolean e;
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            int seqNum = msg.readIntValue();
            try {
                e = msg.readBoolean();
            } catch (Exception readError) {
                Utils.printError();
                e = false;
            }
            if (worldObject != null) {
                // An unchanged value shows empty text, except for template category 8; otherwise
                // the drop is shown raw with the flag (type 1) or formatted without it (type 0),
                // e.g. 500 to 380 shows 120.
                if (seqNum == worldObject.hp) {
                    if (worldObject.getTemplate().category != 8) {
                        FloatingText.spawn("", worldObject, worldObject.height + 10, 2);
                    }
                } else if (e) {
                    FloatingText.spawn("" + (worldObject.hp - seqNum), worldObject, worldObject.height + 10, 1);
                } else {
                    FloatingText.spawn("" + Utils.formatNumber(worldObject.hp - seqNum), worldObject, worldObject.height + 10, 0);
                }
                worldObject.hp = seqNum;
                // The death effect plays only when hp reaches exactly 0.
                if (worldObject.hp == 0) {
                    worldObject.playEffect(worldObject.deathEffect);
                }
            }
        } catch (Exception ex) {
            Utils.printError();
        }
    }

    public void refreshView() {
        processDestination();
    }

    /**
     * Integer division scales the speed, so 250 becomes 2 and anything under 100 becomes 0.
     */
    public void updatePlayerPosition(Packet2 msg) {
        try {
            Player obj = findPlayer(msg.readIntValue());
            obj.actionState = msg.readByte();
            obj.moveSpeed = msg.readIntValue();
            obj.attackSpeed = (short) (msg.readShort() / 100);
            obj.direction = msg.readByte();
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Hands the packet, with its remaining unread data, to a new PacketWorker thread unless
     * Unlockable.isAvailable() is true or a user option filters it out.
     */
    public void launchWorker(Packet2 msg) {
        try {
            if (Unlockable.isAvailable()) {
                return;
            }
            int senderId = msg.readIntValue();
            boolean global = msg.readBoolean();
            // Option 22 mutes global messages, 21 mutes non-global ones, and 20 mutes the local
            // player's own; && binds tighter than ||, so each pair is tested on its own.
            if (global && ConfigStore.getInstance().isFlagSet(22) || !global && ConfigStore.getInstance().isFlagSet(21) || senderId == Player.getLocal().id && ConfigStore.getInstance().isFlagSet(20)) {
                return;
            }
            new Thread(new PacketWorker(this, msg)).start();
        } catch (Exception e) {
        }
    }

    public void setSlotValue(Packet2 msg) {
        try {
            findSlotById(msg.readShort()).hp = msg.readIntValue();
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Fields are read in a fixed order and written partly to the instance and partly to the local
     * player; an open settings panel is refreshed to show them.
     */
    public void updateServerSettings(Packet2 msg) {
        try {
            Player player = Player.getLocal();
            getInstance().counter2 = msg.readShort();
            getInstance().moveCount = msg.readShort();
            player.tradeMode = msg.readByte();
            player.partyMode = msg.readByte();
            player.chatMode = msg.readByte();
            player.autoAccept = msg.readBoolean();
            getInstance().dragOffsetY = msg.readIntValue();
            if (settingsPanel != null) {
                settingsPanel.refresh();
            }
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Reads points, vipLevel and an item count, then that many items, each written to the
     * inventory index given by its own slot field.
     */
    public void loadItems(Packet2 msg) {
        try {
            Player.getLocal().points = msg.readIntValue();
            Player.getLocal().vipLevel = (byte) msg.readIntValue();
            short c = msg.readShort();
            for (int i = 0; i < c; i++) {
                Item t = new Item();
                t.read(msg);
                // A serial of 0 means the slot is now empty.
                if (t.serial == 0L) {
                    Player.getLocal().inventory[t.slot] = null;
                } else {
                    Player.getLocal().inventory[t.slot] = t;
                }
            }
            // Only the first BonusWheelScreen found is refreshed, and the method returns there.
            for (int i2 = 0; i2 < screens.size(); i2++) {
                Scene screen = (Scene) screens.get(i2);
                if (screen instanceof BonusWheelScreen) {
                    ((BonusWheelScreen) screen).refreshItems();
                    return;
                }
            }
        } catch (Exception e) {
            Utils.printError();
        }
    }

    public void updateSlotState(Packet2 msg) {
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            worldObject.hp = msg.readIntValue();
            worldObject.maxHp = msg.readIntValue();
            worldObject.mp = msg.readIntValue();
            worldObject.flags = msg.readByte();
            worldObject.state = msg.readByte();
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Adds 1 when template-176 items total at least 2 and adds 2 when vipLevel is at least 5 and
     * any unlocked template-160 item exists, so it returns 0 to 3. For example, three of 176 at
     * vipLevel 6 with one unlocked 160 gives 3.
     */
    public int countSpecialItems() {
        int bonusItems = 0;
        int sound0Count = 0;
        int sound1Count = 0;
        for (int i = 0; i < Player.getLocal().inventory.length; i++) {
            if (Player.getLocal().inventory[i] != null) {
                if (Player.getLocal().inventory[i].templateId == 176) {
                    sound0Count += Player.getLocal().inventory[i].getQuantity();
                }
                if (Player.getLocal().inventory[i].templateId == 160 && !Player.getLocal().inventory[i].locked) {
                    sound1Count += Player.getLocal().inventory[i].getQuantity();
                }
            }
        }
        if (sound0Count >= 2) {
            bonusItems = 1;
        }
        if (Player.getLocal().vipLevel >= 5 && sound1Count > 0) {
            bonusItems += 2;
        }
        return bonusItems;
    }

    /**
     * Java evaluates arguments left to right, so the first short after the state is x and the
     * second is y.
     */
    public void updateSlotFlags(Packet2 msg) {
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            worldObject.state = msg.readByte();
            worldObject.moveTo(msg.readShort(), msg.readShort());
            worldObject.moving = true;
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Three values read in order: two longs, then an int.
     */
    public void updateTimes(Packet2 msg) {
        try {
            serverTime = msg.readLong();
            serverClock = msg.readLong();
            scrollOffset = msg.readIntValue();
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Has no try block, so a read error goes to the caller; the first short is passed as x, the
     * second as y.
     */
    public void updatePlayerStats(Packet2 msg) {
        Player player = findPlayerById(msg.readIntValue());
        if (player != null) {
            player.setPosition(msg.readShort(), msg.readShort());
        }
    }

    /**
     * Packet order is owner id (int), card id (short) and template id (short); only the first
     * matching card is updated and removed from pendingList.
     */
    public void updateItemAt(Packet2 msg) {
        try {
            int slotId = msg.readIntValue();
            short targetSlot = msg.readShort();
            short itemValue = msg.readShort();
            for (int i = 0; i < cards.size(); i++) {
                Mob tmp = (Mob) cards.elementAt(i);
                if (tmp.id == targetSlot) {
                    tmp.ownerId = slotId;
                    tmp.item.templateId = itemValue;
                    pendingList.remove(tmp);
                    break;
                }
            }
            // Template 224 also starts the cooldown and closes a SpawnAction that is on top of the
            // screen stack; an empty stack throws there and is logged.
            if (itemValue == 224) {
                pickupTimer = 1000;
                if (screens.lastElement() instanceof SpawnAction) {
                    screens.remove(screens.lastElement());
                }
            }
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Returns on the first kind-2 entry, so the flag is true whenever at least one exists.
     */
    public void updateQuestFlag() {
        this.hasKindTwoEntry = false;
        for (int i = 0; i < this.friends.size(); i++) {
            if (((SortableItem) this.friends.get(i)).kind == 2) {
                this.hasKindTwoEntry = true;
                return;
            }
        }
    }

    /**
     * Timers are updated on every call, but a ping with code 127 goes out only when none is
     * outstanding and at least 500 units of Utils.currentTime have passed since the last one.
     */
    public void sendPing2() {
        try {
            long currentTime = Utils.currentTime();
            updateTimers();
            if (!isLoading && currentTime - lastPingTime >= 500) {
                // The flag and the time are set before sending, so even a failed send blocks
                // further pings from this method.
                isLoading = true;
                lastPingTime = currentTime;
                new Packet2((byte) 127).sendIfConnected();
            }
        } catch (Exception e) {
        }
    }

    /** Account figures of the local player, read with its stats. */
    public short accountLevel;
    public byte accountVip;
    public int accountPoints;
    /** The local player's coins, read with its stats. */
    public int coins;
    /** The bonus read at the end of the local player's stats: its value, level and whether it is on. */
    public int bonusValue;
    public byte bonusLevel;
    public boolean bonusEnabled;
    /** Sort entries read with the local player's stats. */
    public Vector sortEntries = new Vector();
    /** The local player's skills, as its skill packet lists them. */
    public Skill[] skillList;
    /** Set while auto play walks the player back to town; ticks before it goes on. */
    public boolean autoReturning;
    public int autoReturnDelay;
    /** Other players are not drawn while this is set. */
    public boolean hidePlayers;
    /** Where and when the local player stood when play resumed; it walks back there once. */
    public long resumeTime;
    public int resumeX;
    public int resumeY;
    /** Frames for which the target picked by an attack stays locked. */
    public int targetLockTicks;
    /** Set when the local player's state changed and is to be sent again. */
    public boolean needsSync;
    /** Where auto travel is heading, or null. */
    public TravelTarget travelTarget;
    /** While set, walking to the map edge enters no gate. */
    public boolean mapEdgeLocked;
    /** The exits of the current map. */
    public Vector gates = new Vector();
    /** Mirrors the chat settings' sound box. */
    public boolean rangeBonusE;
    /** Mirrors the friends panel's flag box. */
    public boolean flagOption;
    /** A read-only world: creature labels and markers and the quest marker are not drawn. */
    public boolean isReadOnly;
    /** Set when the buff list changed; the panel then shows the timers. */
    public boolean buffListDirty;
    /** Read first by updateServerSettings. */
    public short counter2;
    /** Widgets of the HUD that rebuildLayout drops. */
    public Vector visualList = new Vector();
    /** True when none of today's events is running. */
    public boolean eventIdle;
    /** The id of the server menu that is open. */
    public int menuId;
    /** The currency that some upgrades cost instead of gold. */
    public int specialCurrency;
    /** The route last chosen in the match list. */
    public int route;

    /** Adds a drawable to this frame's draw list, which is sorted by Y before drawing. */
    public void addDrawable(Object drawable) {
        buffList.addElement(drawable);
    }

    /** The end of the route when it lies in a blocked region of the map, else null. */
    public ShortPoint findBlocker(Route path, Player player) {
        return grid.isBlocked(path.x, path.y) ? path : null;
    }

    /** Ends the teleport once its animation has played. */
    public void finishTeleport() {
        teleporting = false;
    }

    /** Redraws the HUD after the coins changed. */
    public void refreshCurrency() {
        needsRedraw = true;
    }

    /** Shows the new sort entries in the friends panel when it is open. */
    public void refreshSortEntries() {
        if (frame instanceof FriendsPanel) {
            ((FriendsPanel) frame).refreshFriendList();
        }
    }

    /** Turns auto attack on or off. */
    public void setAttackMode(boolean on) {
        autoAttack = on;
    }

    /** True when a friend of that name is in the friends list. */
    public boolean isFriend(String name) {
        for (int i = 0; i < friends.size(); i++) {
            if (((SortableItem) friends.elementAt(i)).name.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /** Asks the server for a player's information; it answers with the packet readPlayerInfo reads. */
    public void showProfile(String name) {
        try {
            Packet2 packet = new Packet2((byte) 32);
            packet.writer.writeString(name);
            packet.sendIfConnected();
        } catch (Exception exception) {
            Util.logError();
        }
    }

    /** Sets the size of the view onto the world. */
    public void setViewport(float width, float height) {
        viewWidth = (int) width;
        viewHeight = (int) height;
    }

    /** Switches the HUD's view mode (the right-hand buttons 7001 to 7003). */
    public void setViewMode(int mode) {
        viewMode = mode;
    }

    /** Shows one of the side tabs. */
    public void showTab(int tab) {
        tabIndex = tab;
    }

    /** Monsters on the map that the local player's auto-play may attack. */
    public Vector monsters = new Vector();

    /** A safe zone is a map whose tile set has flag bit 0 set; the auto-play stays there. */
    public boolean isInSafeZone() {
        return (getTileSet().flags & 1) != 0;
    }
}
