/*
 * Client-side game state whose methods mostly handle packets: each reads fields from a Packet2 in
 * a fixed order and updates players, slots (Animation2 objects kept in slots), creatures in
 * activePlayers or the local player's inventory. Lookups such as findSlotById, findPlayerById and
 * findWindowById scan these Vectors one by one and return the first match or null. Quest guidance
 * runs as a chain: getCurrentWindow picks a quest by rankIndex, getCurrentItem picks a step by
 * pendingIndex, and applyPendingActions uses both to put marker effects on creatures. Almost every
 * handler catches its own exceptions, so a short or malformed packet stops the handler part-way
 * and keeps whatever it had already changed.
 */
package unnamed;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

public class GameWorld extends GameContext {

    /**
     * Set to true by sendPing2 when a ping goes out, and no ping is sent while it stays true;
     * nothing here sets it back.
     */
    public static boolean isLoading;
    public static GameWorld instance;
    public static String lastMessage = "";
    public static String lastMessage2 = "";
    /**
     * Current chat partner name; handleChatMessage compares senders against it and clears it when
     * a chat packet has no third string.
     */
    public static String chatName = "";
    public static int counter;
    public static boolean pendingRefresh;
    public static Hashtable cache;
    public static PixmapTexture modalImage;
    public static PixmapTexture backBuffer;
    public static long idleSince;
    /**
     * Time of the last ping from sendPing2, used for its 500-unit minimum gap.
     */
    public static long lastPingTime;
    public OptionListView optionList;
    public FocusRect chatBox;
    public SettingsPanel settingsPanel;
    public long serverTime;
    public long serverClock;
    public int scrollOffset;
    /**
     * True when chatList holds at least one entry of kind 2; recomputed only by updateQuestFlag.
     */
    public boolean hasKindTwoEntry;
    public short viewMode;
    public int frameCount;
    public long lastTime;
    public int hostIndex;
    public int groupIndex;
    public boolean hidden;
    public byte filterMode;
    public GameSettingsScreen dialog;
    /**
     * Index into Game.getData().quests for the current quest; an index past the end makes
     * getCurrentWindow return null.
     */
    public int rankIndex;
    public Sprite2[] effects3;
    /**
     * Step position in the current quest: below zero means before the first step, and a value at
     * or past the step count means all steps are done.
     */
    public int pendingIndex;
    public int selectedIndex;
    public byte inputPhase;
    public Command activeMenu;
    public Battlefield effectSlot2;
    public Battlefield effectSlot3;
    public Battlefield effectSlot4;
    public ItemSlot effectSlot6;
    public DetailView detailView;
    public AnimatedSprite primarySprite;
    public AnimatedSprite secondarySprite;
    /**
     * Set to 1000 by updateItemAt when a card gets template 224.
     */
    public int actionCooldown;
    public boolean paused;
    public long lastInputTime;
    public int scrollPosition;
    public int waitTicks;
    public Vector behaviors;
    /**
     * Searched by id in findPlayerById, which the damage, reset and position handlers use.
     */
    public Vector deadPlayers;
    /**
     * Animation2 objects addressed by their short id in most slot packets.
     */
    public Vector slots;
    /**
     * Creature objects matched by their kind field in findWindowById, and the ones whose effects
     * hold the 112/113 markers.
     */
    public Vector activePlayers;
    /**
     * Mob entries that updateItemAt looks up by id; a matched entry is also removed from
     * pendingList.
     */
    public Vector cards;
    public Vector chatList;
    public Vector pendingList;
    public Vector effectQueue;
    public RecordData[] itemSlots;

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
            for (int i = 0; i < activePlayers.size(); i++) {
                Creature creature = (Creature) activePlayers.elementAt(i);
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
            for (int i = 0; i < Player.getLocal().items.length; i++) {
                if (Player.getLocal().items[i] != null && Player.getLocal().items[i].getTemplate().type == 23) {
                    fov.add(Player.getLocal().items[i]);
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
            Player player = findPlayer(packet.readInt());
            if (player == null) {
                // An unknown player returns before the template id is read, leaving that short in
                // the packet.
                return;
            }
            short s = packet.readShort();
            for (int i = 0; i < player.statuses.size(); i++) {
                Unit status = (Unit) player.statuses.elementAt(i);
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
     * An id missing from deadPlayers gives null and a logged exception, with nothing changed.
     */
    public void handleResetPlayer(Packet2 msg) {
        try {
            Player player = findPlayerById(msg.readInt());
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
            Player.getLocal().applyAmount(msg.readInt(), msg.readBoolean(), true);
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
            Player.getLocal().applyBonusAmount(msg.readInt(), msg.readBoolean(), true);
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
     * new Unit.
     */
    public void setSlotItem(Packet2 msg) {
        try {
            Animation2 worldObject = findSlotById(msg.readShort());
            short id = msg.readShort();
            ItemTemplate useI = Game.getData().effectTemplates[id];
            // At most one existing effect, the first whose template has the same power as the new
            // one, is replaced, so an effect of that power is not stacked twice.
            for (int j = 0; j < worldObject.effects.size(); j++) {
                if (((Unit) worldObject.effects.elementAt(j)).getTemplate().power == useI.power) {
                    worldObject.effects.remove(j);
                    break;
                }
            }
            Unit obj = new Unit(id, msg.readInt(), msg.readLong(), msg.readInt(), worldObject);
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
     * Matches on the creature's kind, not on an id field, and returns the first such creature in
     * activePlayers.
     */
    public Creature findWindowById(int id) {
        Creature proj = null;
        for (int i = 0; i < activePlayers.size(); i++) {
            proj = (Creature) activePlayers.elementAt(i);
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
            tApp.ownerId = msg.readInt();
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
            Player player = findPlayer(msg.readInt());
            if (player == null) {
                return;
            }
            worldObject.setTarget(player);
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Despite its name, this lookup scans deadPlayers and returns the first entry with the given
     * id.
     */
    public Player findPlayerById(int id) {
        Player proj = null;
        for (int i = 0; i < deadPlayers.size(); i++) {
            proj = (Player) deadPlayers.elementAt(i);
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
            Player.getLocal().applyRewardAmount(msg.readInt(), msg.readBoolean(), true);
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
            FocusRect.addChatMessage(6, sender, msgText, tmp);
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
            worldObject.hp = msg.readInt();
            worldObject.maxHp = msg.readInt();
            worldObject.mp = msg.readInt();
            worldObject.flags = msg.readByte();
            worldObject.state = msg.readByte();
            // State 0 also sets animation 14 and adds a sprite 143 at the slot's position.
            if (worldObject.state == 0) {
                worldObject.animation = 14;
                getInstance().sprites.addElement(new AnimatedSprite(143, worldObject.posX, worldObject.getPosY()));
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
            if (Player.getLocal().items[bank_id] != null) {
                Player.getLocal().items[bank_id].setQuantity(Player.getLocal().items[bank_id].getQuantity() + slot.getQuantity());
            } else {
                Player.getLocal().items[bank_id] = slot;
                Player.getLocal().items[bank_id].slot = bank_id;
            }
        } catch (Exception e) {
        }
    }

    public void applyItemD(Packet2 msg) {
        try {
            Player.getLocal().applyCreditAmount(msg.readInt(), msg.readBoolean(), true);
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
            if (getInstance().currentScreen != null && (getInstance().currentScreen instanceof ContextMenu)) {
                ContextMenu offers = (ContextMenu) getInstance().currentScreen;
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
                compactItems(Player.getLocal().items);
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
                player = getInstance().findPlayerById(msg.readInt());
            } else {
                type = 3;
            }
            if (player == null) {
                return;
            }
            int newHp = msg.readInt();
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
                if (((Unit) worldObject.effects.elementAt(j)).templateId == id) {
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
                player = getInstance().findPlayerById(msg.readInt());
            }
            player.maxHp = msg.readInt();
            player.hp = msg.readInt();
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
            int seqNum = msg.readInt();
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
            Player obj = findPlayer(msg.readInt());
            obj.actionState = msg.readByte();
            obj.moveSpeed = msg.readInt();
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
            int senderId = msg.readInt();
            boolean global = msg.readBoolean();
            // Option 22 mutes global messages, 21 mutes non-global ones, and 20 mutes the local
            // player's own; && binds tighter than ||, so each pair is tested on its own.
            if (global && UserOptions.get().isSet(22) || !global && UserOptions.get().isSet(21) || senderId == Player.getLocal().id && UserOptions.get().isSet(20)) {
                return;
            }
            new Thread(new PacketWorker(this, msg)).start();
        } catch (Exception e) {
        }
    }

    public void setSlotValue(Packet2 msg) {
        try {
            findSlotById(msg.readShort()).hp = msg.readInt();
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
            getInstance().dragOffsetY = msg.readInt();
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
            Player.getLocal().points = msg.readInt();
            Player.getLocal().vipLevel = msg.readInt();
            short c = msg.readShort();
            for (int i = 0; i < c; i++) {
                Item t = new Item();
                t.read(msg);
                // A uid of 0 means the slot is now empty.
                if (t.uid == 0L) {
                    Player.getLocal().items[t.slot] = null;
                } else {
                    Player.getLocal().items[t.slot] = t;
                }
            }
            // Only the first BonusWheelScreen found is refreshed, and the method returns there.
            for (int i2 = 0; i2 < screens.size(); i2++) {
                Scene screen = (Scene) screens.get(i2);
                if (screen instanceof BonusWheelScreen) {
                    ((BonusWheelScreen) screen).refresh();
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
            worldObject.hp = msg.readInt();
            worldObject.maxHp = msg.readInt();
            worldObject.mp = msg.readInt();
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
        for (int i = 0; i < Player.getLocal().items.length; i++) {
            if (Player.getLocal().items[i] != null) {
                if (Player.getLocal().items[i].templateId == 176) {
                    sound0Count += Player.getLocal().items[i].getQuantity();
                }
                if (Player.getLocal().items[i].templateId == 160 && !Player.getLocal().items[i].locked) {
                    sound1Count += Player.getLocal().items[i].getQuantity();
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
            scrollOffset = msg.readInt();
        } catch (Exception e) {
            Utils.printError();
        }
    }

    /**
     * Has no try block, so a read error goes to the caller; the first short is passed as x, the
     * second as y.
     */
    public void updatePlayerStats(Packet2 msg) {
        Player player = findPlayerById(msg.readInt());
        if (player != null) {
            player.setPosition(msg.readShort(), msg.readShort(), false);
        }
    }

    /**
     * Packet order is owner id (int), card id (short) and template id (short); only the first
     * matching card is updated and removed from pendingList.
     */
    public void updateItemAt(Packet2 msg) {
        try {
            int slotId = msg.readInt();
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
                actionCooldown = 1000;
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
        for (int i = 0; i < this.chatList.size(); i++) {
            if (((SortableItem) this.chatList.get(i)).kind == 2) {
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

}
