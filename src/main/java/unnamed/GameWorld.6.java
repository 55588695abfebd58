/*
 * Applies server packets to the Player singleton's inventory, equipment and slot arrays, and to
 * whichever screen is open. It also uses recovery items automatically and picks attack targets.
 * Packet readers take fields in a fixed order and then refresh the current screen, which they
 * detect with instanceof checks. Most readers swallow exceptions; some call Util.reportError. The
 * two auto-use methods each keep their own cooldown counter, set to 50 after an item is sent.
 * findNextTarget stores its choice in currentTarget, which handleTargetSelection reads to decide
 * whether a chosen action can go ahead.
 */
package unnamed;
import com.weltarex.model.Caption;
import java.util.Collections;
import java.util.Vector;

/**
 * Main gameplay screen. Handles server packets for items, panels and
 * dialogs, and picks targets and potions automatically.
 */
public class GameWorld extends GameContext {

    /**
     * Static; holds the text of the most recent trade request and is overwritten by each
     * askTradeRequest call.
     */
    public static String lastMessage2 = "";
    /**
     * Cooldown for pickAutoItem: an item is used only while it is 0 or less, and a successful use
     * sets it to 50.
     */
    public int buttonCount;
    /**
     * Cooldown for pickItem: any positive value blocks use, and a successful use sets it to 50.
     */
    public int autoPickCooldown;
    public Button mapSprite;
    public Button moneySprite;
    public Button chatLayer;
    public Actor defaultTarget;
    public FocusRect messenger;
    public TutorialPanel chatPanel2;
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
    public int commandStep;
    public boolean autoTargetEnabled;
    public Button bodySprite;
    public boolean inventoryOpen;
    public AltMenuButton attackButton;
    public int dialogIndex;
    public long lastInputTime;
    public int effectDelay;
    public int buttonCount2;
    public short flags2;
    public Button interactPrompt;
    public Actor currentTarget;
    public boolean autoContinue2;
    public int pendingCount4;
    /**
     * The action queued by handleTargetSelection while a target exists; it may be null.
     */
    public ItemEntry pendingAction2;
    public int selectedIndex;
    public ItemPanel autoButton;
    public Command activeMenu;
    public ItemPanel commandBar;
    /**
     * Monsters of template kind 10 become targets only when this lock, or the current selection,
     * has kind 2 and the monster's id.
     */
    public TargetLock targetLock;
    public ItemPanel actionButton;
    public ItemSlot effectSlot6;
    public Button sprite;
    public int maxDistance;
    public int minRange;
    /**
     * Filled by readItemUpdates and readPlayerStatus, which read the same four header fields in
     * the same order.
     */
    public SlotState actionQueue;
    public long lastTime;
    public int dialogIndex2;
    public Effect activeEffect;
    /**
     * Players whose playerId this contains are skipped as targets on map types 6 and 10.
     */
    public BuildRequirement buildRequirement;
    public Vector buffList;
    /**
     * Sorted in place by distance in findNextTarget, so its order changes on every search.
     */
    public Vector collidableList;
    public Vector isLoading2;
    public Vector chatLog;
    public Vector fallingList;
    public RecordData[] equipSlots;
    public RecordData[] itemSlots;
    public Vector effectQueue;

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
        if (t != null) { autoPickCooldown = 50; sendItemRemove(t); if (Player.getInstance().currentMp < Player.getInstance().maxMp) Input.getInstance().playSound(); }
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
            if (screen instanceof MailboxScreen) ((MailboxScreen) screen).refreshList();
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
            for (int i = 0; i < count; i++) { infos[i] = new ItemInfo2(); infos[i].itemId = p.readByte(); infos[i].name = p.readString(); infos[i].level = p.readShort(); infos[i].value = p.readLong(); infos[i].maxPercent = p.readByte(); infos[i].description = p.readString(); }
            if (screen instanceof ItemListScreen) { ItemListScreen g = (ItemListScreen) screen; g.showList = b; g.rows = infos; g.layoutList(); }
            else if (screen instanceof RowListScreen) { RowListScreen r = (RowListScreen) screen; r.rows = infos; r.layoutList(); }
            else if (screen instanceof FilteredListScreen) { FilteredListScreen f = (FilteredListScreen) screen; f.rows = infos; f.layoutList(); }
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
            if (getInstance().screen instanceof BonusWheelScreen) ((BonusWheelScreen) getInstance().screen).selectItem(actionQueue.itemId);
        } catch (Exception ex) { Util.reportError(); }
    }

    /**
     * Only the first entry with a matching name is removed. The break matters because removing
     * shifts the later elements down while the loop keeps counting.
     */
    public void removeNamedEntry(Packet2 p) {
        try {
            String name = p.readString();
            for (int i = 0; i < getInstance().logList.size(); i++) {
                SortEntry e = (SortEntry) getInstance().logList.elementAt(i);
                if (e.name.equals(name)) {
                    getInstance().logList.remove(e);
                    break;
                }
            }
            if (screen instanceof FriendsPanel) ((FriendsPanel) screen).refreshList();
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
            if (t != null) { buttonCount = 50; sendItemRemove(t); if (Player.getInstance().currentHp < Player.getInstance().maxHp) Input.getInstance().playSound(); }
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
        // walkTask is checked first, so progress is read only while a walk is active. A walk in
        // progress state 11 ignores input entirely.
        boolean p7 = p.walkTask != null && p.progress.state == 11;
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
            Player.getInstance().applyAction(n, null);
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
            if (screen instanceof ItemListScreen) { ItemListScreen g = (ItemListScreen) screen; g.showList = p.readBoolean(); short c = p.readUnsignedShort(); ItemInfo2[] infos = new ItemInfo2[c]; for (int i = 0; i < c; i++) { infos[i] = new ItemInfo2(); infos[i].itemId = i + 1; infos[i].name = p.readString(); infos[i].level = p.readIntValue(); infos[i].level2 = p.readIntValue() + "%"; infos[i].value = p.readIntValue(); infos[i].maxPercent = p.readIntValue(); infos[i].description = p.readString(); } g.rows = infos; g.layoutList(); }
            else if (screen instanceof RateListScreen) { RateListScreen r = (RateListScreen) screen; p.readBoolean(); short c = p.readUnsignedShort(); ItemInfo2[] infos = new ItemInfo2[c]; for (int i = 0; i < c; i++) { infos[i] = new ItemInfo2(); infos[i].itemId = i + 1; infos[i].name = p.readString(); infos[i].level = p.readIntValue(); infos[i].level2 = p.readIntValue() + "%"; infos[i].value = p.readIntValue(); infos[i].maxPercent = p.readIntValue(); infos[i].description = p.readString(); } r.rows = infos; r.layoutList(); }
        } catch (Exception ex) { Util.reportError(); }
    }

    public void readSkillTier(Packet2 p) {
        try {
            // Five bytes are read. The last maps 1..5 to selectedSlot 4..0, so q = 2 gives slot 3.
            // Any other value leaves selectedSlot unchanged.
            if (screen instanceof SpinWheelScreen) { SpinWheelScreen s = (SpinWheelScreen) screen; s.spinsLeft = p.readByte(); s.savedSlots = p.readByte(); s.savedItemCount = p.readByte(); s.savedStage = p.readByte(); byte q = p.readByte(); if (q == 1) s.selectedSlot = 4; else if (q == 2) s.selectedSlot = 3; else if (q == 3) s.selectedSlot = 2; else if (q == 4) s.selectedSlot = 1; else if (q == 5) s.selectedSlot = 0; }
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
            if (this.screen instanceof ShopScreen2) ((ShopScreen2) this.screen).locked = false;
            if (code == 0) Player.getInstance().inventory[p.readShort()] = null;
            else if (code == 1) Player.getInstance().bag[p.readShort()] = null;
            else if (code == 2) Player.getInstance().equippedSlots[p.readShort()] = null;
            else if (code == 3) Player.getInstance().secondaryEquip[p.readShort()] = null;
            else if (code == 4) Player.getInstance().tempSlots[p.readShort()] = null;
        } catch (Exception ex) { }
    }

    public final void setHelmetVisible(boolean b) {
        // Flag 23 is stored first, and actionButton's active state is then read back from it. When
        // hidden, the last item is collapsed at offset 0 with speed 0; when shown, it sits at
        // offset 52 with speed 180.
        ConfigStore.getInstance().setFlag(23, b);
        actionButton.setActive(!ConfigStore.getInstance().isFlagSet(23));
        if (!b) { actionButton.setOffset(actionButton.getLastItem().posX, 0, false); actionButton.collapse(); ((Button) actionButton.getLastItem()).speed = 0; }
        else { actionButton.setOffset(actionButton.getLastItem().posX, 52, true); ((Button) actionButton.getLastItem()).speed = 180; }
    }

    public final void setBodyVisible(boolean b) {
        // Flag 14 drives autoButton. The panel expands when b is true; otherwise it collapses with
        // its last item's speed set to 180.
        ConfigStore.getInstance().setFlag(14, b);
        autoButton.setActive(!ConfigStore.getInstance().isFlagSet(14));
        if (b) { autoButton.expand(); ((Button) autoButton.getLastItem()).speed = 0; }
        else { autoButton.collapse(); ((Button) autoButton.getLastItem()).speed = 180; }
    }

    public void handleQuestPacket(Packet2 p) {
        // The packet is read only when ActionMenu2 is the open screen; otherwise it is ignored.
        try { if (screen instanceof ActionMenu2) ((ActionMenu2) screen).handleUpdate(p); } catch (Exception ex) { }
    }

    /**
     * Rebuilds FriendsPanel's requestList. Each record holds a boolean, a byte count and one
     * ItemInfo entry (byte type, byte typeIndex, short sizeX, string name). When the panel is not
     * open, nothing is read.
     */
    public void readMailList(Packet2 p) {
        try {
            if (screen instanceof FriendsPanel) {
                FriendsPanel fp = (FriendsPanel) screen;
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
        try { if (this.screen instanceof ShopScreen2) ((ShopScreen2) this.screen).locked = false; Player.getInstance().inventory[p.readShort()] = null; } catch (Exception ex) { }
    }

    /** Shows the panel that belongs to the chosen mode (0 and 1, or 2). */
    public void changeWeaponSlot(int i) {
        // Both panels are first detached from autoButton and from the screen, then only one is
        // re-added. Modes 0 and 1 add chatPanel2, mode 2 adds attackButton, and any other value
        // leaves both detached. relayout follows each removal so positions stay current.
        try {
            if (chatPanel2 == null || attackButton == null) return;
            ConfigStore.getInstance().setValue(13, i);
            seed = i;
            chatPanel2.parent = autoButton;
            autoButton.items.remove(chatPanel2);
            autoButton.relayout();
            removeElement(chatPanel2);
            attackButton.parent = autoButton;
            autoButton.items.remove(attackButton);
            autoButton.relayout();
            removeElement(attackButton);
            if (i == 0 || i == 1) { addElement(chatPanel2); autoButton.insertItem(chatPanel2); }
            else if (i == 2) { addElement(attackButton); autoButton.insertItem(attackButton); }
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
            for (int i = 0; i < count; i++) { byte g = p.readByte(); try { Player.getInstance().getSlotArray(g)[p.readShort()] = null; } catch (Exception ex2) { } }
            Item item = new Item();
            item.read(p);
            byte group = p.readByte();
            item.group = group;
            // Groups 2 and 3 place the item by its definition's level field, replacing the
            // slotIndex read from the packet.
            if (group == 2 || group == 3) item.slotIndex = item.getItemDef().level;
            Player.getInstance().getSlotArray(item.group)[item.slotIndex] = item;
            if (this.screen instanceof InventoryScreen) {
                InventoryScreen e = (InventoryScreen) this.screen;
                // On the inventory screen, effect 114 starts, all working slots are emptied, and
                // the new item becomes pendingItem.
                e.effect = new Effect(114, 0, 0, 1);
                for (int i = 0; i < e.slots.length; i++) e.slots[i] = null;
                e.pendingItem = item;
            }
        } catch (Exception ex) { }
    }

    public void openWhisperDialog(Packet2 p) {
        try {
            // When the top screen is a SpawnAction, the last isLoading2 entry is a Mob of info
            // type 223 and option slot 25 is set, the request is dropped unread.
            if (screenStack.lastElement() instanceof SpawnAction && isLoading2.lastElement() != null && ((Mob) isLoading2.lastElement()).info.type == 223 && OptionsMenu.getInstance().isSlot25Set()) return;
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
            Player.getInstance().getSlotArray(item.group)[item.slotIndex] = item;
            Player.getInstance().inventory[p.readShort()] = null;
            if (this.screen instanceof FusionDialog) {
                FusionDialog g = (FusionDialog) this.screen;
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
            if (screen instanceof ItemDetailScreen) ((ItemDetailScreen) screen).showResult(item, p.readString());
            else if (screen instanceof GameWorld) {
                // While the world itself is the screen, the string is split on ';' into dialog
                // options, and the item is not used.
                String[] options = Util.split(p.readString(), ";");
                showDialog(new ChoiceDialog(this, "", options, 30000));
            }
        } catch (Exception ex) { }
    }

    /** Moves an equipped item back into the inventory. */
    public void unequipItem(Packet2 p) {
        try {
            Screen s = screen;
            // A byte equipped index and then a short inventory index are read. The item reference
            // moves across, and its slotIndex is updated to its new position.
            byte from = p.readByte();
            short to = p.readShort();
            Item item = Player.getInstance().equippedSlots[from];
            Player.getInstance().equippedSlots[from] = null;
            Player.getInstance().inventory[to] = item;
            Player.getInstance().inventory[to].slotIndex = to;
            if (s instanceof ShopScreen2) { ShopScreen2 shop = (ShopScreen2) s; shop.locked = false; shop.showPage(shop.getPage()); }
            // Type 127 also releases input and rebuilds the shortcut bar.
            if (item.typeId == 127) { Game.getInstance().inputLock = false; getInstance().buildShortcutBar(); }
        } catch (Exception ex) { }
    }

    public void openChoiceDialog(Packet2 p) {
        try {
            Screen s = getInstance().screen;
            // Any open ChoiceDialog is closed first, so only one is shown.
            if (s instanceof ChoiceDialog) ((ChoiceDialog) s).close();
            String title = p.readString();
            String list = p.readString();
            // An empty list gives zero options rather than splitting an empty string.
            String[] options = list.length() > 0 ? Util.split(list, ";") : new String[0];
            showDialog(new ChoiceDialog(this, title, options, -4));
        } catch (Exception ex) { Util.reportError(); }
    }

    /** Picks the nearest actor that may be targeted; returns whether one was found. */
    public final boolean findNextTarget(boolean force) {
        // With manual targeting on, currentTarget is left untouched.
        if (OptionsMenu.getInstance().manualTarget) return false;
        hasPendingAction = false;
        // Sorting makes the loop accept the nearest actor first.
        Collections.sort(collidableList, Actor.DISTANCE_ORDER);
        if (Player.getInstance().progress.distanceTo(Player.getInstance().targetPoint) > 200) {
            Player.getInstance().progress.distanceTo(Player.getInstance().targetPoint);
        }
        for (int i = 0; i < collidableList.size(); i++) {
            Actor s = (Actor) collidableList.elementAt(i);
            if (isIgnored(s)) continue;
            // These filters apply only without force. With force, Npc, map, team, buff and rank
            // rules are skipped, but the attackability test below still applies.
            if (!force) {
                if (s instanceof Npc) continue;
                if (s instanceof Player) {
                    Player pl = (Player) s;
                    // getMapInfo().id is used here, while mapId is used for the monster check.
                    // Dead players, and players not on team 2 on map 45, are skipped, and each
                    // skip also clears currentTarget.
                    if (pl.dead || getMapInfo().id == 45 && pl.team != 2) {
                        currentTarget = null;
                        continue;
                    }
                    if (getMapInfo().type == 6 || getInstance().getMapInfo().type == 10) {
                        // On map types 6 and 10, players in actionState 4 or listed in
                        // buildRequirement are skipped.
                        if (pl.actionState == 4 || buildRequirement.contains(pl.playerId)) {
                            currentTarget = null;
                            continue;
                        }
                        // Skip players carrying effect 46.
                        boolean protectedPlayer = false;
                        for (int j = 0; j < pl.buffs.size(); j++) {
                            if (((Buff) pl.buffs.elementAt(j)).effectId == 46) {
                                currentTarget = null;
                                protectedPlayer = true;
                                break;
                            }
                        }
                        if (protectedPlayer) continue;
                    }
                } else if (s instanceof Monster) {
                    Monster m = (Monster) s;
                    TargetSelection sel = getSelection();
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
            // By operator precedence the Player branch needs both instanceof and canTarget, and
            // either branch also needs the actor not busy.
            if ((monsterTarget || s instanceof Player && canTarget((Player) s))
                    && !s.isBusy() && Player.getInstance().progress != null) {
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
        commandBar.setOffset(width - 16, 0, true);
        ((Button) commandBar.getLastItem()).speed = 270;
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
            if (getInstance().screen instanceof BonusWheelScreen) ((BonusWheelScreen) getInstance().screen).selectItem(actionQueue.itemId);
        } catch (Exception ex) { Util.reportError(); }
    }

    public void readPlayerStats(Packet2 p) {
        try {
            // Stats are read first so the shortcut bar is rebuilt from the new values.
            Player.getInstance().readStats(p); getInstance().buildShortcutBar();
            if (this.screen instanceof ShopScreen2) ((ShopScreen2) this.screen).playerName = getInstance().actorList;
        } catch (Exception ex) { Util.reportError(); }
    }

    public void sendNameQuery(String name) {
        try {
            // Same suppression rule as openWhisperDialog, so no query is sent in that state.
            if (screenStack.lastElement() instanceof SpawnAction && isLoading2.lastElement() != null && ((Mob) isLoading2.lastElement()).info.type == 223 && OptionsMenu.getInstance().isSlot25Set()) return;
            // Opcode 86 carries only the name string.
            Packet2 p = new Packet2((byte) 86);
            p.writer.writeString(name);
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
            if (pl.isInMap() && screen instanceof ShopScreen2) oldLen = pl.effectSlots.length;
            pl.readEquipment(p);
            // The byte is stored plus one, so 0 becomes job class 1.
            pl.jobClass = (byte) (p.readByte() + 1);
            if (pl.isInMap() && screen instanceof ShopScreen2 && oldLen != pl.effectSlots.length) ((ShopScreen2) screen).refreshLayout();
        } catch (Exception ex) { }
    }

}
