/*
 * Client-side world controller that turns server packets into changes on the shared Player
 * singleton (inventory, gear, extraGear, bag, gold and coins) and then refreshes whichever screen
 * is held in frame. Outgoing actions build a Packet2 and hand it to sendIfConnected.
 * processDestination steers the player toward currentTarget once per call and chooses skill use,
 * interaction or further approach. moveTo resets targeting and mode flags after a reposition. Most
 * handlers catch every exception, either reporting it through Util.reportError or dropping it
 * silently, so a malformed packet leaves earlier changes in place and the rest of its bytes
 * unread.
 */
package unnamed;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.welverex.ninjavillage.AndroidLauncher;
import com.weltarex.model.Caption;

import java.io.IOException;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class GameWorld extends GameContext {

  /**
   * Written by linkChain after each successful hop; because the outermost call assigns last, it
   * ends holding the index of the first hop's link within the top-level list.
   */
  public static int matchIndex;
  public static Hashtable cache;
  /**
   * Interaction radius that processDestination uses for targets other than Mob, and for Animation2
   * targets when no skill is selected.
   */
  public Battlefield cameraView;
  public long lastAutoSaveTime;
  public boolean moving;
  public GameObject lastTarget;
  public Cursor cursor;
  public FocusRect focusRect;
  public boolean autoContinue;
  public long lastTime;
  /**
   * Percentage threshold that sendUnitSelection compares the accumulated experience against.
   */
  public int moveCount;
  public short savedX;
  public int pendingCount;
  public short mapHeightTiles;
  public GameObject currentTarget;
  public int selectedIndex;
  public boolean closing;
  public Marker[] markers;
  public Marker[] extraMarkers;
  public int lastX;
  public byte kind;
  public Command activeMenu;
  public byte state;
  public ByteReader reader;
  public ItemSlot firstSlot;
  public byte stage;
  public byte step;
  public int counter;
  public int timer;
  public int offset;
  public ItemSlotWidget hudState;
  public ItemSlot secondSlot;
  public ItemPanel commandBar;
  public Battlefield sideView;
  public int buttonCount;
  /**
   * Interaction radius that processDestination uses when the target is a Mob.
   */
  public int minRange;
  public SlotState actionQueue;
  public Vector effectList;
  public AnimatedSprite config;
  public int actionCooldown;
  public int pendingLimit;
  public GameOptions options;
  public int kills;
  public int score;
  public RequestList buildRequirement;
  public Vector entityList;
  public Vector dropList;
  public Vector eventList;
  public Vector messages;
  public RecordData[] itemSlots;
  public Vector chatLog;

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
      for (int i = 0; i < getInstance().chatList.size(); i++) {
        SortableItem player = (SortableItem) getInstance().chatList.get(i);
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

  public void broadcastMessage(String message, ChatScreen chatPanel) {
    try {
      FocusRect.chatTarget = message;
      chatPanel.tabList.selectTab(1);
      chatPanel.refreshSelection();

      // The panel is shown only when some other frame is active; with a null frame it is not
      // shown.
      if (frame != null && !frame.equals(chatPanel)) {
        getInstance().showScreen(chatPanel);
      }

      // A synthetic -1001 event is sent to the name field, using its own focus id, before its text
      // is filled with the slash-prefixed recipient.
      chatPanel.nameField.onEvent(new UiEvent(-1001, 0, 0, 0, 0, null, null), chatPanel.nameField.focusId, 0);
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

          Player.getInstance().itemsOfType(currentItem.type)[currentItem.index] = currentItem;
        } else if (go == 2) {
          Player.getInstance().gear[packet.readShort()] = null;
        } else if (go == 3) {
          Player.getInstance().extraGear[packet.readShort()] = null;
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
        for (int i = 0; i < screen.extraSlots.length; i++) {
          screen.extraSlots[i] = null;
        }
        // If count was zero, currentItem is still null and the screen's first extra slot is
        // emptied.
        screen.extraSlots[0] = currentItem;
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
      bw.writeString(Game.getInstance().serverHost);
      int gameport = Game.getInstance().serverPort;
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
      } catch (IOException e) {
      }
      // Returns true as soon as the threshold is reached, even if sending the packet threw an
      // IOException. Falling through the loop means the selection never reached the threshold.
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

      if (getInstance().selectedSkill != null) {
        // Skill use needs the distance to be within both range and reach. Types 9, 10 and 11 are
        // handled by the next branch at a fixed radius of 40 instead.
        if ((monster.getTemplate().type != 9 &&
            monster.getTemplate().type != 10 &&
            monster.getTemplate().type != 11) &&
            dist <= getInstance().selectedSkill.range &&
            dist <= getInstance().selectedSkill.reach) {
          autoContinue = false;
          Player.getInstance().stopMoving();
          Player.getInstance().clearPath();
          Player.getInstance().useSkill(getInstance().selectedSkill, currentTarget);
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
          getInstance().selectedSkill != null) {
        if (dist <= getInstance().selectedSkill.range &&
            dist <= getInstance().selectedSkill.reach) {
          autoContinue = false;
          Player.getInstance().stopMoving();
          Player.getInstance().clearPath();
          Player.getInstance().useSkill(getInstance().selectedSkill, currentTarget);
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
            GameObject mob = (Mob) currentTarget;
            Packet2 packet = new Packet2((byte) 59);
            packet.writeShort(mob.id);
            packet.sendIfConnected();
          } catch (IOException e) {
          }
        } else if (currentTarget instanceof Player) {
          if (getInstance().selectedSkill != null) {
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
        Player.getInstance().gear[item.index] = null;
      } else {
        Player.getInstance().gear[item.index] = item;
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
      cursor.moveTo(-200, -200);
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
        Player.getInstance().bag[item.index] = null;
      } else {
        Player.getInstance().bag[item.index] = item;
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
        sell.extraField.setText("");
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

    Player.getInstance().setPosition(x, targetY);
    OptionsMenu.getInstance().enterMode(false);
    // The new position is recorded in savedX and mapHeightTiles, and a 1000 cooldown starts from
    // the current time.
    savedX = Player.getInstance().x;
    mapHeightTiles = Player.getInstance().y;
    lastTime = Util.currentTime();
    actionCooldown = 1000;
    moving = false;

    // While options are active, an Animation2 target is dropped after the move.
    if (options.active) {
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
        Player.getInstance().extraGear[item.index] = null;
      } else {
        Player.getInstance().extraGear[item.index] = item;
      }
    } catch (Exception e) {
      Util.reportError();
    }
  }
}
