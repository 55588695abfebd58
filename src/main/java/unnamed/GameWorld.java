/*
 * Reads server packets and applies them to shared client state: the `Player.getInstance()`
 * singleton's stats, inventory and equipment slots, the world's entity vectors, and whichever
 * `Scene` is shown in `frame`. Small sender methods build a `Packet2` with a fixed command byte,
 * write one byte or string and call `sendIfConnected`. Every handler reads its fields in the exact
 * order the packet carries them, so skipping or reordering a read shifts every value after it.
 * Besides packets, the class trims the sprite and icon caches, rebuilds the HUD panels on reset,
 * and lists the touch regions of the world screen.
 */
package unnamed;
import com.weltarex.model.Caption;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

public class GameWorld extends GameContext {
  public static boolean initialized;
  public static boolean reconnecting;
  public static GameWorld instance;
  public static String chatName = "";
  public static String message = "";
  public static String statusText = "";
  public static int selectedServer;
  public static int loginState;
  public static boolean autoLogin;
  public static Hashtable settingsTable;
  public static GameImage cursorImage;
  public static GameImage shadowImage;
  public static long lastPingTime;
  public static long idleSince;
  public boolean autoAttack;
  public Button chatButton;
  public Button menuButton;
  public boolean autoPickup;
  public Button messageBox;
  public Button mapButton;
  public boolean showNames;
  public Button closeButton;
  public Button bagButton;
  public boolean cacheInitialized;
  public Button skillButton;
  public boolean showHelp;
  public TileLayer[] tileLayers;
  public Button questButton;
  public int viewX;
  public long lastRefreshTime;
  public MapObject[] mapObjects;
  public Button friendButton;
  public int viewY;
  public MapInfo mapInfo;
  public Button guildButton;
  public int viewWidth;
  public boolean mapLoaded;
  public Button shopButton;
  public int viewHeight;
  public Button settingsButton;
  public Entity hoverEntity;
  public Button eventButton;
  public int mapWidth;
  public int noticeOffset;
  public ChatPanel chatPanel;
  public int mapHeight;
  public MiniMap miniMap;
  public long lastAttackTime;
  public int noticeSpeed;
  public FocusRect focusRect;
  public QuestTracker questTracker;
  public Portal[] portals;
  public EventBanner eventBanner;
  public long noticeTime;
  public long serverTime;
  public boolean showMiniMap;
  public int attackRange;
  public long sessionStart;
  public boolean showChat;
  public int targetX;
  public long lastSyncTime;
  public boolean showQuest;
  public int targetY;
  public int noticeIndex;
  public int zoneId;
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
  public Notification notification;
  public boolean longPress;
  public boolean notifying;
  public int touchX;
  public boolean touchMoved;
  public int touchY;
  public long touchTime;
  public int dragStartX;
  public short selectedSkill;
  public int comboCount;
  public int dragStartY;
  public short selectedItem;
  public Button confirmButton;
  public Entity currentTarget;
  public int targetId;
  public int moveStep;
  public boolean autoMove;
  public int moveDirection;
  public int idleFrames;
  public boolean autoFight;
  public Portal nearestPortal;
  public boolean autoHeal;
  public byte fightMode;
  public ItemPanel actionButton;
  public ActionMenu actionMenu;
  public Npc[] npcs;
  public ItemPanel weaponButton;
  public int healThreshold;
  public Npc[] questNpcs;
  public ItemPanel skillPanel;
  public int manaThreshold;
  public ItemPanel hideButton;
  public int pickupRange;
  public byte chatChannel;
  public ItemPanel bottomBar;
  public Pet pet;
  public byte chatFilter;
  public ItemPanel commandBar;
  public AnimationClip levelUpAnimation;
  public byte tradeState;
  public ItemPanel weaponBar;
  public AnimationClip clickAnimation;
  public byte duelState;
  public Joystick joystick;
  public AnimationClip deathAnimation;
  public int duelTimer;
  public int joystickId;
  public AnimationClip reviveAnimation;
  public int tradeTimer;
  public ScrollBar scrollBar;
  public AnimationClip warpAnimation;
  public WeatherEffect weatherEffect;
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
  public short mapVersion;
  public Button[] shortcutButtons;
  public Button[] tabButtons;
  public int shortcutPage;
  public int tabIndex;
  public Guild guild;
  public Vector guildMembers;
  public TradeOffer tradeOffer;
  public TradeOffer peerOffer;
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
  public String noticeText;
  public Team team;
  public int teamSize;
  public byte teamMode;
  public Effect clickEffect;
  public int effectFrame;
  public Camera camera;
  public Vector players;
  public Vector actors;
  public Vector npcList;
  public Vector behaviors;
  public Vector cards;
  /**
   * `cards` holds `Mob` objects that `readArrival` searches by `mobId`, while `behaviors` is
   * indexed by position and cast to `Creature` in `writeKingdom`.
   */
  public Vector effects;
  public Vector projectiles;
  public Vector drops;
  public Vector decorations;
  public Vector labels;
  public Vector markers;
  public Vector friends;
  public Vector chatList;
  public Vector enemies;
  public Vector floatingTexts;
  public Vector mailList;
  public Vector auctionList;
  public Vector eventList;
  public Vector rewardList;
  public SkillSlot[] skillSlots;
  public SkillSlot[] buffSlots;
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
      item.replyField.setText(text);
      GameWorld.getInstance().pushScreen(item);
    } catch (Exception e) {
      Util.logError();
    }
  }

  public void sendByteCommand(int param) {
    try {
      // `0x0f1` is 241, which the byte cast turns into -15.
      Packet2 p = new Packet2((byte) 0x0f1);
      p.writer.stream.writeByte(param);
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
          FocusRect.log(7, Caption.STR152, Caption.STR14 + " " + diff + " " + i1.getTemplate().name);
          Game.getInstance().chat.addMessage(Caption.STR14 + " " + diff + " " + i1.getTemplate().name, -1);
        }
      }

      // An open `UpgradeDialog` is closed back to its previous screen; an open `ItemGridScreen2`
      // only has its current selection highlighted again.
      if (frame instanceof UpgradeDialog) {
        restoreScreenState(frame.previousScreen);
      }
      else if (frame instanceof ItemGridScreen2) {
        ItemGridScreen2 grid = (ItemGridScreen2) frame;
        if (grid.selected != null) {
          grid.selected.highlighted = true;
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
        ((TradeWindow2) frame).refreshView();
      }
      Player player = Player.getInstance();
      int id = c.readIntValue();
      player.addEntity(id, false, true);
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

      Player.getInstance().slotsFor(_item.category)[_item.slot] = _item;

      // The count is a signed byte, so a value above 127 reads as negative and no inventory slot
      // is cleared.
      byte size = c.readByte();
      for (int i = 0; i < size; ++i){
        Player.getInstance().inventory[c.readShort()] = null;
      }


      // An open `SlotScreenA` takes the new item into its first slot and removes it from the
      // player's slot array again, so the item is held in only one place. Its grid is emptied and
      // a 100-tick timer starts with effect 114.
      if (frame instanceof SlotScreenA) {
        SlotScreenA aguardMine = (SlotScreenA) frame;
        aguardMine.timeLeft = 100;
        aguardMine.effect = new Effect(114, 0,0);
        for (int i = 0; i < aguardMine.gridSlots.length; ++i){
          aguardMine.gridSlots[i] = null;
        }
        aguardMine.slotItems[0] = _item;
        Player.getInstance().slotsFor(_item.category)[_item.slot] = null;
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

      Player.getInstance().slotsFor(it.category)[it.slot] = it;

      int array_size = packet.readByte();
      for (int i = 0; i < array_size; ++i){
        Player.getInstance().inventory[packet.readShort()] = null;
      }

      // Each screen type gets the same reset: effect 114, a 200-tick timer, the dirty flag, an
      // empty grid, and the new item in `slotItems[1]` with `slotItems[0]` cleared. Unlike
      // `SlotScreenA`, the item also stays in the player's slot array. Only the first matching
      // branch runs.
      if (frame instanceof SlotScreenB) {
        SlotScreenB f2 = (SlotScreenB) frame;
        f2.effect = new Effect(114, 0,0);
        f2.timeLeft = 200;
        f2.dirty = true;
        for (int i = 0; i < f2.gridSlots.length; ++i){
          f2.gridSlots[i] = null;
        }
        f2.slotItems[0] = null;
        f2.slotItems[1] = it;
      }
      else if (frame instanceof SlotScreenC) {
        SlotScreenC c = (SlotScreenC) frame;
        c.effect = new Effect(114, 0,0);
        c.timeLeft = 200;
        c.dirty = true;
        for (int i = 0; i < c.gridSlots.length; ++i){
          c.gridSlots[i] = null;
        }
        c.slotItems[0] = null;
        c.slotItems[1] = it;
      }
      else if (frame instanceof SlotScreenD) {
        SlotScreenD h = (SlotScreenD) frame;
        h.effect = new Effect(114, 0,0);
        h.timeLeft = 200;
        h.dirty = true;
        for (int i = 0; i < h.gridSlots.length; ++i){
          h.gridSlots[i] = null;
        }
        h.slotItems[0] = null;
        h.slotItems[1] = it;
      }
      else if (frame instanceof SlotScreenE) {
        SlotScreenE g = (SlotScreenE) frame;
        g.effect = new Effect(114, 0,0);
        g.timeLeft = 200;
        g.dirty = true;
        for (int i = 0; i < g.gridSlots.length; ++i){
          g.gridSlots[i] = null;
        }
        g.slotItems[0] = null;
        g.slotItems[1] = it;
      }
      else if (frame instanceof MarketScreen) {
        MarketScreen d = (MarketScreen) frame;
        d.effect = new Effect(114, 0,0);
        d.timeLeft = 200;
        d.dirty = true;
        for (int i = 0; i < d.gridSlots.length; ++i){
          d.gridSlots[i] = null;
        }
        d.slotItems[0] = null;
        d.slotItems[1] = it;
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
        wheel.mode = c.readByte();
        // The chained assignments keep the shown slot and prize the same as the target values.
        wheel.targetSlot = wheel.shownSlot = c.readByte();
        wheel.prize = wheel.shownPrize = c.readByte();
        byte state = c.readByte();
        wheel.shownState = state;
        wheel.state = state;
        // the wheel stops at the angle of the won slot
        if (state == 1) {
          // The stop angles are 72 degrees apart, one fifth of a turn, following 324 - 72 × (slot
          // - 1): slot 3 gives 324 - 144 = 180. A slot outside 1–5, or a state other than 1,
          // leaves the angle unchanged.
          switch (wheel.targetSlot) {
            case 1:
              wheel.angle = 324;
              break;
            case 2:
              wheel.angle = 252;
              break;
            case 3:
              wheel.angle = 180;
              break;
            case 4:
              wheel.angle = 108;
              break;
            case 5:
              wheel.angle = 36;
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
        ((TradeWindow2) frame).refreshView();
      }

      // Only intelligence is updated here; `loadItems` then reads the rest of the packet into the
      // inventory array.
      Player.getInstance().intelligence = c.readIntValue();
      Player.getInstance().loadItems(c, Player.getInstance().inventory);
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
      p.writer.stream.writeByte(param);
      p.sendIfConnected();
    } catch (Exception e) {
      Util.logError();
    }
  }

  // Releases queued images and drops cached sprites and icons that are not pinned
  public void trimImageCaches() {
    // Walks the queue from the end, so each `remove(i)` leaves the lower indexes unchanged.
    for (int i = pendingReleases.size() - 1; i >= 0; i--) {
      GameImage image = (GameImage) pendingReleases.remove(i);
      if (image != null) {
        image.release();
      }
    }
    // The purge flag is cleared as soon as it is read, so a full purge runs once per request. It
    // removes every unpinned sprite and icon.
    boolean purge = ImageCache.purgeAll;
    if (purge) {
      ImageCache.purgeAll = false;
      // Ids are collected first and removed in a second loop, so the map is never changed while
      // its key set is being iterated.
      Vector unused = new Vector<>();
      for (Short s : (Set<Short>) SpriteCache.sprites.keySet()) {
        short id = s;
        if (!SpriteCache.pinnedSprites.contains(id)) {
          unused.add(Short.valueOf(id));
        }
      }
      for (int i = 0; i < unused.size(); i++) {
        ((GameImage) SpriteCache.sprites.remove(unused.get(i))).dispose();
      }
      unused.clear();
      for (Short s : (Set<Short>) SpriteCache.icons.keySet()) {
        short id = s;
        if (!SpriteCache.pinnedIcons.contains(id)) {
          unused.add(Short.valueOf(id));
        }
      }
      for (int i = 0; i < unused.size(); i++) {
        ((GameImage) SpriteCache.icons.remove(unused.get(i))).dispose();
      }
      SpriteCache.flush();
    } else {
      ImagePool.purge(GameContext.resources);
      // Unless setting 18 is on, caches over their limits are trimmed: sprites above 600 and icons
      // above 750 are disposed until 350 remain. For example, 620 sprites with 400 unpinned lose
      // 270. If fewer are unpinned, the loop stops when the list runs out.
      if (!Settings.getInstance().isEnabled(18)) {
        if (SpriteCache.sprites.size() > 600) {
          Vector unused = new Vector<>();
          for (Short s : (Set<Short>) SpriteCache.sprites.keySet()) {
            short id = s;
            if (!SpriteCache.pinnedSprites.contains(id)) {
              unused.add(Short.valueOf(id));
            }
          }
          for (int i = 0; i < unused.size(); i++) {
            ((GameImage) SpriteCache.sprites.remove(unused.get(i))).dispose();
            if (SpriteCache.sprites.size() <= 350) {
              break;
            }
          }
        }
        if (SpriteCache.icons.size() > 750) {
          Vector unused = new Vector<>();
          for (Short s : (Set<Short>) SpriteCache.icons.keySet()) {
            short id = s;
            if (!SpriteCache.pinnedIcons.contains(id)) {
              unused.add(Short.valueOf(id));
            }
          }
          for (int i = 0; i < unused.size(); i++) {
            ((GameImage) SpriteCache.icons.remove(unused.get(i))).dispose();
            if (SpriteCache.icons.size() <= 350) {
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
      ImageCache.purgeAll = true;
      cacheInitialized = true;
      GameImage splash = Assets.splashImage;
      if (splash != null) {
        splash.dispose();
        Assets.splashImage = null;
      }
      GameImage loading = Assets.loadingImage;
      if (loading != null) {
        loading.release();
      }
      GameImage background = Assets.backgroundImage;
      if (background != null) {
        background.release();
      }
    }
  }

  public void resetUi() {
    currentTarget = null;

    // The HUD panels are recreated on every reset, so any earlier panel state is discarded.
    bottomBar = (new ItemPanel(this, (byte) 7,
        1));
    actionButton    = (new ItemPanel(this, (byte) 2));
    weaponButton    = (new ItemPanel(this, (byte) 3, 5));
    commandBar = (new ItemPanel(this, (byte) 6, 2));
    this.weaponBar      = (new ItemPanel(this, (byte) 6, 3));
    skillPanel          = (new ItemPanel(this, (byte) 0, 4));
    hideButton     = (new ItemPanel(this, (byte) 2, 6));

    Widget weaponBar = this.weaponBar;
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
    resetLayout();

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

        FocusRect.log(7, Caption.STR152, Caption.STR14 + " " + diff + " " + i1.getTemplate().name);
        Game.getInstance().chat.addMessage(Caption.STR14 + " " + diff + " " + i1.getTemplate().name, -1);

        SoundPlayer sound = SoundPlayer.getInstance();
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
      // the old position and still runs `collisionEnforce`.
      try {
        m.posX = c.readShort();
        m.posY = c.readShort();
      }
      catch (Exception e) {
      }

      m.collisionEnforce();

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
      for (int i = 0; i < Player.getInstance().buffs.size(); i++) {
        Widget b = (Buff) Player.getInstance().buffs.elementAt(i);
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
      NoteEntry quest = new NoteEntry();
      // The name string comes before the kind byte.
      quest.name = c.readString();
      quest.kind = c.readByte();

      getInstance().chatList.addElement(quest);
      // `updateQuestFlag` runs after the entry is added to `chatList`, so it sees the new entry.
      updateQuestFlag();

      Game.getInstance().chat.addMessage(quest.name + Caption.STR461, -2560);

      Scene frame2 = getInstance().frame;
      if (frame2 instanceof FriendsPanel) {
        ((FriendsPanel) frame2).refreshFriendList();
      }
    } catch (Exception e) {
      Util.logError();
    }
  }
}
