/*
 * A popup that shows one item and acts on it. buildMenu, run by both constructors, picks action
 * buttons from the type and tab state of the screen passed as page, collects requirement, stat and
 * effect rows into infoLines, and sizes infoPanel to fit them. draw paints the name, the
 * enhancement bars and the visible rows, while update animates the bar highlight and may place the
 * shared click marker. Each button press reaches onEvent as a code; the handler first removes the
 * popup from its parent, then sends a Packet2 request, opens a dialog, or moves the item between
 * Player arrays and the parent screen's slot arrays. Confirmation dialogs are given this popup as
 * listener, so their answers return to onEvent as codes 2000 and above.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Popup for one item. It shows the item's title, its enhancement bars, a scrolling list of info
 * lines and a row of action buttons. Putting an item into a screen slot clears its source slot.
 * Taking it back writes it to item.slot, either in getItemArray(storageId) or in the bag. Those
 * take-back paths rely on slot and storageId still naming the item's original position while it
 * sits in the screen.
 */
public class ItemMenu 
extends WidgetGroup {
    /**
     * Optional second widget that refreshOwners removes from the parent together with this popup;
     * it may stay null.
     */
    public WidgetGroup subMenu;
    /**
     * The item every handler acts on, set by buildMenu. The move handlers read its slot, storageId
     * and itemId, so these must still describe where the item came from.
     */
    public Item item;
    /**
     * Index 0 is the 52-wide header button with code 100, which is always added first; the
     * remaining entries are action buttons laid out right to left along the bottom edge by
     * buildMenu.
     */
    public Button[] buttons;
    /**
     * Built from buttons by createSlots and parallel to it: buildElements pairs panel i with the
     * id of button i, so both arrays must keep the same order and length.
     */
    public Area[] buttonPanels;
    /**
     * Scrolling area holding infoLines, with 15-pixel rows and a row count one larger than
     * infoLines. It is rebuilt at the end of buildMenu and again by initPanel.
     */
    public Area infoPanel;
    /**
     * InfoLine rows in display order. draw offsets every row by one rowHeight, so row 0 sits one
     * row below the panel top, under the name drawn by drawStackCount.
     */
    public Vector infoLines = new Vector();
    /**
     * The code 137 button from addMenuOptions, kept so that buildMenu can drop it again when the
     * menu holds more than six buttons.
     */
    public Button tradeButton;
    /**
     * Index of the enhancement bar drawn shifted or highlighted. It starts at -1, so no bar is
     * marked until update first advances it; after that it cycles from 0.
     */
    public int highlightLine = -1;
    /**
     * Set only by the RecordData constructor, before buildMenu runs. When it is non-null,
     * buildMenu adds button 134 and a count row, draw shows its item in the top right, and case
     * 134 and sendRecordRequest read from it.
     */
    public RecordData target;
    /**
     * Set by initPanel. When true, buildElements registers only the header button, and update
     * disables every other button on each frame.
     */
    public boolean compact;

    /**
     * Dispatches on event.code. Codes 100 to 172 come from the buttons that buildMenu and
     * addMenuOptions create. Codes 2000 to 2008 are the answers of dialogs opened with this popup
     * as listener. The button cases call refreshOwners before anything else, so the popup is
     * already gone when a dialog or message appears. Answer codes other than 2007 skip that call,
     * because the popup was removed when the button that opened the dialog was pressed.
     */
    @Override
    public void onEvent(UiEvent event, int x, int y) {
        switch (event.code) {
            // Header button 100, and 2008 (the second answer code passed to showChoiceDialog in
            // case 168), only close the popup. Code 2004, which case 134 and confirmRecall pass as
            // their other answer, has no case here, so that answer does nothing.
            case 100: 
            case 2008: {
                this.refreshOwners();
                break;
            }
            // Opens UpgradeDialog. Under ItemGridPanel it passes the panel's kind and returns.
            // Under ItemGridScreen2 it passes 40 when grid.model.selected is 3 and 6 for any other
            // selection. Under any other parent nothing opens.
            case 101: {
                this.refreshOwners();
                if (this.parent instanceof ItemGridPanel) {
                    // The owner is read through the ItemGridScreen type, while kind is read
                    // through ItemGridPanel.
                    GameContext context = ((ItemGridScreen)this.parent).owner;
                    context.showDialog(new UpgradeDialog(context, this.item, ((ItemGridPanel)this.parent).kind));
                    break;
                }
                if (this.parent instanceof ItemGridScreen2) {
                    ItemGridScreen2 itemScreen = (ItemGridScreen2)this.parent;
                    int mode = itemScreen.grid.model.selected;
                    GameContext context = itemScreen.owner;
                    context.showDialog(mode == 3 ? new UpgradeDialog(context, this.item, (byte) 40) : new UpgradeDialog(context, this.item, (byte) 6));
                }
                break;
            }
            // Button 102 appears only when the item count is at least 2 (see addMenuOptions);
            // QuantityDialog takes over from here.
            case 102: {
                this.refreshOwners();
                GameContext context = ((ItemGridScreen)this.parent).owner;
                context.showDialog(new QuantityDialog(context, this.item));
                break;
            }
            // Button 103 (ItemGridPanel, second index 0). An enhanced item that is also protected,
            // charged or sealed gets only a message. Any other item goes through a confirmation
            // whose answer 2000 calls sendUnitFlag(item, false).
            case 103: {
                this.refreshOwners();
                // All three checks require enhance above 0; an unenhanced protected item still
                // reaches the confirmation.
                if (this.item.enhance > 0 && (this.item.isProtected() || this.item.isCharged() || this.item.isSealed())) {
                    Game.getInstance().context.showMessage(Caption.STR108, -65536);
                    break;
                }
                Game.getInstance().context.showConfirm(Caption.STR109, 2000, this);
                break;
            }
            // Item 791 always asks first, non-equipment and bound items open the item dialog
            // directly, and unbound equipment asks first. Both confirmations answer with 2001,
            // which opens the same dialog.
            case 104: {
                this.refreshOwners();
                if (this.item.itemId == 791) {
                    Game.getInstance().context.showConfirm(Caption.STR1002, 2001, this);
                    break;
                }
                if (!this.item.isEquipment() || this.item.bound) {
                    GameWorld.getInstance().openItemDialog(this.item);
                    break;
                }
                Game.getInstance().context.showConfirm(Caption.STR113, 2001, this);
                break;
            }
            // ShopScreen2 equipment button: packet 113 carries only the item's property type as
            // one byte, not its slot.
            case 105: {
                this.refreshOwners();
                try {
                    Packet2 packet = new Packet2((byte) 113);
                    packet.writeByte(this.item.getProperties().type);
                    packet.sendIfConnected();
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // CargoWindow move-in button (second index 0): packet 115 with the slot as a short.
            // Case 107 is the matching move-out button, shown on first index 0, and sends packet
            // 114 in the same layout.
            case 106: {
                this.refreshOwners();
                try {
                    Packet2 packet = new Packet2((byte) 115);
                    packet.writeShort(this.item.slot);
                    packet.sendIfConnected();
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            case 107: {
                this.refreshOwners();
                try {
                    Packet2 packet = new Packet2((byte) 114);
                    packet.writeShort(this.item.slot);
                    packet.sendIfConnected();
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // ShopScreen, and the ItemGridScreen second tab, both use code 108. A ShopScreen is
            // reloaded first, then sendEquip sends packet 112.
            case 108: {
                this.refreshOwners();
                if (this.parent instanceof ShopScreen) {
                    ((ShopScreen)this.parent).reloadShop();
                }
                this.sendEquip();
                break;
            }
            // Store button, shown for unbound items. Listed ids get one extra confirmation whose
            // answer 2005 leads to confirmRecall; all other ids go to confirmRecall at once.
            case 109: {
                this.refreshOwners();
                // For example itemId 8 falls in the range 5 to 11 and gets the extra confirmation,
                // while itemId 12 matches no term and goes straight to confirmRecall.
                boolean destroyable = this.item.itemId >= 5 && this.item.itemId <= 11 || this.item.itemId == 231 || this.item.itemId == 176 || this.item.itemId == 160 || this.item.itemId == 161 || this.item.itemId == 169 || this.item.itemId == 170 || this.item.itemId == 156 || this.item.itemId == 157 || this.item.itemId == 158 || this.item.itemId == 159 || this.item.itemId == 162 || this.item.itemId == 166 || this.item.itemId == 168 || this.item.itemId == 182 || this.item.itemId == 183 || this.item.itemId == 184 || this.item.itemId == 177;
                if (destroyable) {
                    // The confirmation text is STR402, the item name and STR278 joined together.
                    Game.getInstance().context.showConfirm(Caption.STR402 + this.item.getProperties().name + Caption.STR278, 2005, this);
                    break;
                }
                this.confirmRecall();
                break;
            }
            // StorageScreen move-in. The item goes into the first null entry of slots10. Only
            // after that does its inventory slot become null, so a full screen shows STR137 and
            // leaves the inventory unchanged.
            case 110: {
                this.refreshOwners();
                try {
                    StorageScreen storageScreen = (StorageScreen)this.parent;
                    boolean itemAdded = false;
                    for (int si = 0; si < storageScreen.slots10.length; ++si) {
                        if (storageScreen.slots10[si] != null) continue;
                        storageScreen.slots10[si] = this.item;
                        itemAdded = true;
                        break;
                    }
                    if (!itemAdded) {
                        Game.getInstance().context.showMessage(Caption.STR137, -65536);
                        break;
                    }
                    Player.getInstance().inventory[this.item.slot] = null;
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // StorageScreen move-out. If the item is the screen's heldItem, the screen selects its
            // slot and forgets it, and slots10 is not searched. Otherwise the first entry of
            // slots10 equal to the item is cleared and the item is written back to
            // inventory[item.slot].
            case 111: {
                this.refreshOwners();
                StorageScreen bar = (StorageScreen)this.parent;
                if (bar.heldItem != null && this.item.equals(bar.heldItem)) {
                    bar.setSelectedIndex2(this.item.slot);
                    bar.heldItem = null;
                    break;
                }
                Item[] items = bar.slots10;
                for (int si = 0; si < items.length; ++si) {
                    if (items[si] == null || !items[si].equals(this.item)) continue;
                    Player.getInstance().inventory[this.item.slot] = this.item;
                    items[si] = null;
                    break;
                }
                break;
            }
            // ForgeDialog move-in, with three destinations. itemId 162 goes to inputs[2]; other
            // non-equipment goes to the first free bag entry; equipment goes to inputs[0]. Every
            // path that completes nulls items[item.slot] at the end, where items is the table that
            // getItemTable picks for this item.
            case 112: {
                this.refreshOwners();
                try {
                    ForgeDialog forge = (ForgeDialog)this.parent;
                    Item[] items = forge.getItemTable(this.item);
                    // A previous inputs[2] occupant is written into the table chosen for the new
                    // item, at the occupant's own slot.
                    if (this.item.itemId == 162) {
                        if (forge.inputs[2] != null) {
                            items[forge.inputs[2].slot] = forge.inputs[2];
                        }
                        forge.inputs[2] = this.item;
                    } else if (!this.item.isEquipment()) {
                        boolean itemAdded = false;
                        for (int si = 0; si < forge.bag.length; ++si) {
                            if (forge.bag[si] != null) continue;
                            forge.bag[si] = this.item;
                            itemAdded = true;
                            break;
                        }
                        // With every bag entry taken, STR137 is shown and the break skips the
                        // clearing of the source slot, so the item stays where it was.
                        if (!itemAdded) {
                            Game.getInstance().context.showMessage(Caption.STR137, -65536);
                            break;
                        }
                    } else {
                        // A previous inputs[0] occupant goes back through its own storageId, so
                        // equipment from different arrays can replace one another.
                        if (forge.inputs[0] != null) {
                            Player.getInstance().getItemArray(forge.inputs[0].storageId)[forge.inputs[0].slot] = forge.inputs[0];
                        }
                        forge.inputs[0] = this.item;
                    }
                    items[this.item.slot] = null;
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // ForgeDialog move-out. inputs is searched first and a match returns through
            // getItemArray(storageId); bag is searched next and a match returns to inventory. Both
            // loops always run, each stopping at its first match.
            case 113: {
                this.refreshOwners();
                ForgeDialog forge = (ForgeDialog)this.parent;
                Item[] items = forge.inputs;
                for (int si = 0; si < items.length; ++si) {
                    if (items[si] == null || !items[si].equals(this.item)) continue;
                    Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
                    items[si] = null;
                    break;
                }
                items = forge.bag;
                for (int si = 0; si < items.length; ++si) {
                    if (items[si] == null || !items[si].equals(this.item)) continue;
                    Player.getInstance().inventory[this.item.slot] = this.item;
                    items[si] = null;
                    break;
                }
                break;
            }
            // EquipmentScreen has one selection slot. The previous selection is written back into
            // the new item's table at its own slot before the new item takes its place and its
            // source entry is cleared.
            case 114: {
                this.refreshOwners();
                try {
                    EquipmentScreen equipScreen = (EquipmentScreen)this.parent;
                    Item[] items = equipScreen.getItemTable(this.item);
                    if (equipScreen.selectedItems[0] != null) {
                        items[equipScreen.selectedItems[0].slot] = equipScreen.selectedItems[0];
                    }
                    equipScreen.selectedItems[0] = this.item;
                    items[this.item.slot] = null;
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // Takes the item out of selectedItems, writing it back through storageId and slot; a
            // miss changes nothing.
            case 115: {
                this.refreshOwners();
                Item[] items = ((EquipmentScreen)this.parent).selectedItems;
                for (int si = 0; si < items.length; ++si) {
                    if (items[si] == null || !items[si].equals(this.item)) continue;
                    Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
                    items[si] = null;
                    break;
                }
                break;
            }
            // TradeWindow offer slots are fixed by item kind: property type 25 uses
            // offeredItems[2], any other enhanced item uses [0], and everything else uses [1].
            // Each branch first returns any occupant to the table at its slot.
            case 116: {
                this.refreshOwners();
                try {
                    TradeWindow trade = (TradeWindow)this.parent;
                    Item[] items = trade.getItemTable(this.item);
                    // The type test comes first, so an enhanced type-25 item still lands in slot
                    // 2.
                    if (this.item.getProperties().type == 25) {
                        if (trade.offeredItems[2] != null) {
                            items[trade.offeredItems[2].slot] = trade.offeredItems[2];
                        }
                        trade.offeredItems[2] = this.item;
                        items[this.item.slot] = null;
                        break;
                    }
                    if (this.item.enhance > 0) {
                        if (trade.offeredItems[0] != null) {
                            items[trade.offeredItems[0].slot] = trade.offeredItems[0];
                        }
                        trade.offeredItems[0] = this.item;
                        items[this.item.slot] = null;
                        break;
                    }
                    if (trade.offeredItems[1] != null) {
                        items[trade.offeredItems[1].slot] = trade.offeredItems[1];
                    }
                    trade.offeredItems[1] = this.item;
                    items[this.item.slot] = null;
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // Takes the item out of offeredItems and writes it back through storageId, stopping at
            // the first match.
            case 117: {
                this.refreshOwners();
                Item[] items = ((TradeWindow)this.parent).offeredItems;
                for (int si = 0; si < items.length; ++si) {
                    if (items[si] == null || !items[si].equals(this.item)) continue;
                    Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
                    items[si] = null;
                    break;
                }
                break;
            }
            // TradeWindow3. Items whose property type is not 13 fill the first null offerSlots
            // entry, or show STR147 when none is free. Type 13 swaps into tradeItems[0]. The
            // source table entry is nulled after either placement.
            case 118: {
                this.refreshOwners();
                try {
                    TradeWindow3 trade = (TradeWindow3)this.parent;
                    Item[] items = trade.getItemTable(this.item);
                    if (this.item.getProperties().type != 13) {
                        boolean itemAdded = false;
                        for (int si = 0; si < trade.offerSlots.length; ++si) {
                            if (trade.offerSlots[si] != null) continue;
                            trade.offerSlots[si] = this.item;
                            itemAdded = true;
                            break;
                        }
                        if (!itemAdded) {
                            Game.getInstance().context.showMessage(Caption.STR147, -65536);
                            break;
                        }
                    } else {
                        if (trade.tradeItems[0] != null) {
                            items[trade.tradeItems[0].slot] = trade.tradeItems[0];
                        }
                        trade.tradeItems[0] = this.item;
                        items[this.item.slot] = null;
                    }
                    items[this.item.slot] = null;
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // TradeWindow3 move-out. A tradeItems match goes back through storageId and an
            // offerSlots match goes back to inventory; both arrays are searched.
            case 119: {
                this.refreshOwners();
                TradeWindow3 trade = (TradeWindow3)this.parent;
                Item[] items = trade.tradeItems;
                for (int si = 0; si < items.length; ++si) {
                    if (items[si] == null || !items[si].equals(this.item)) continue;
                    Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
                    items[si] = null;
                    break;
                }
                items = trade.offerSlots;
                for (int si = 0; si < items.length; ++si) {
                    if (items[si] == null || !items[si].equals(this.item)) continue;
                    Player.getInstance().inventory[this.item.slot] = this.item;
                    items[si] = null;
                    break;
                }
                break;
            }
            // ShopScreen3 holds one pending item. Any earlier pendingItem goes back to its
            // inventory slot, the new one is recorded, and its own inventory slot is cleared.
            case 120: {
                this.refreshOwners();
                try {
                    ShopScreen3 shop = (ShopScreen3)this.parent;
                    if (shop.pendingItem != null) {
                        Player.getInstance().inventory[shop.pendingItem.slot] = shop.pendingItem;
                    }
                    shop.pendingItem = this.item;
                    Player.getInstance().inventory[this.item.slot] = null;
                    // The selection is set to 0 and tab 1 before refreshItems, and to the last
                    // index, tab 1 and 0 again after it. These calls are made in this order every
                    // time an item is placed.
                    shop.setSelectedIndex(0);
                    shop.tabs.setSelectedIndex(1);
                    shop.refreshItems();
                    shop.setSelectedIndex(shop.getLastIndex());
                    shop.tabs.setSelectedIndex(1);
                    shop.setSelectedIndex(0);
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            case 121: {
                this.refreshOwners();
                ShopScreen3 shop = (ShopScreen3)this.parent;
                // Requires pendingItem to be set, since this case has no try block.
                Player.getInstance().inventory[shop.pendingItem.slot] = shop.pendingItem;
                shop.pendingItem = null;
                break;
            }
            // Buys the shop's entry at currentItems[selectedIndex4] rather than this.item, so it
            // depends on the shop's current selection.
            case 122: {
                this.refreshOwners();
                ShopScreen3 shop = (ShopScreen3)this.parent;
                shop.buyItem(true, shop.currentItems[shop.selectedIndex4]);
                break;
            }
            // MailboxScreen has a single attachment slot, selectedReceiver. The earlier attachment
            // returns to inventory before the new item is taken from its inventory slot.
            case 123: {
                this.refreshOwners();
                try {
                    MailboxScreen mailbox = (MailboxScreen)this.parent;
                    if (mailbox.selectedReceiver != null) {
                        Player.getInstance().inventory[mailbox.selectedReceiver.slot] = mailbox.selectedReceiver;
                    }
                    mailbox.selectedReceiver = this.item;
                    Player.getInstance().inventory[this.item.slot] = null;
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // Like case 121, this needs selectedReceiver to be set, because there is no try block
            // around the write.
            case 124: {
                this.refreshOwners();
                MailboxScreen mailbox = (MailboxScreen)this.parent;
                Player.getInstance().inventory[mailbox.selectedReceiver.slot] = mailbox.selectedReceiver;
                mailbox.selectedReceiver = null;
                break;
            }
            // TradeWindow2 move-in: the first null entry of myItems, then the inventory slot is
            // cleared. With myItems full, STR156 is shown and the inventory is left alone.
            case 125: {
                this.refreshOwners();
                try {
                    TradeWindow2 trade = (TradeWindow2)this.parent;
                    boolean itemAdded = false;
                    for (int si = 0; si < trade.myItems.length; ++si) {
                        if (trade.myItems[si] != null) continue;
                        trade.myItems[si] = this.item;
                        itemAdded = true;
                        break;
                    }
                    if (!itemAdded) {
                        Game.getInstance().context.showMessage(Caption.STR156, -65536);
                        break;
                    }
                    Player.getInstance().inventory[this.item.slot] = null;
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // Takes the item out of myItems back to inventory[item.slot], at the first matching
            // entry only.
            case 126: {
                this.refreshOwners();
                Item[] items = ((TradeWindow2)this.parent).myItems;
                for (int si = 0; si < items.length; ++si) {
                    if (items[si] == null || !items[si].equals(this.item)) continue;
                    Player.getInstance().inventory[this.item.slot] = this.item;
                    items[si] = null;
                    break;
                }
                break;
            }
            // Button 127 is added by addMenuOptions for equipment outside a ShopPanel.
            case 127: {
                this.refreshOwners();
                // The break sits inside this if, so only unbound equipment stops for a question;
                // its answer code 2002 is the very case below.
                if (this.item.isEquipment() && !this.item.bound) {
                    Game.getInstance().context.showConfirm(Caption.STR161, 2002, this);
                    break;
                }
            }
            // items that need no confirmation send the request of case 2002 right away
            case 2002: {
                try {
                    Packet2 packet = new Packet2((byte) 36);
                    packet.writeShort(this.item.slot);
                    packet.sendIfConnected();
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            // ShopScreen2 second sub-tab: packet 37 carries the property type byte, like case 105.
            case 128: {
                this.refreshOwners();
                try {
                    Packet2 packet = new Packet2((byte) 37);
                    packet.writeByte(this.item.getProperties().type);
                    packet.sendIfConnected();
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            case 129: {
                this.refreshOwners();
                this.storeInRack();
                break;
            }
            // ItemBagScreen move-out: the first equal entry of bagItems goes back to inventory;
            // storeInRack is the move-in.
            case 130: {
                this.refreshOwners();
                try {
                    Item[] items = ((ItemBagScreen)this.parent).bagItems;
                    for (int si = 0; si < items.length; ++si) {
                        if (items[si] == null || !items[si].equals(this.item)) continue;
                        Player.getInstance().inventory[this.item.slot] = this.item;
                        items[si] = null;
                        break;
                    }
                }
                catch (Exception e) {
                    Util.logError();
                }
                break;
            }
            case 131: {
                this.refreshOwners();
                this.sendDrop();
                break;
            }
            case 132: {
                this.refreshOwners();
                this.toggleAutoMode();
                break;
            }
            // Yes/no dialog about the record's count. Yes (2003) sends packet 98 through
            // sendRecordRequest; no (2004) has no case.
            case 134: {
                this.refreshOwners();
                Game.getInstance().context.showYesNo(Caption.STR404 + Util.formatNumber(this.target.count) + Caption.STR278, Caption.STR152, 2003, 2004, this);
                break;
            }
            case 135: {
                this.refreshOwners();
                this.storeInStash();
                break;
            }
            case 136: {
                this.refreshOwners();
                this.restoreFromStash();
                break;
            }
            case 137: {
                this.refreshOwners();
                this.notifyDialogClosed();
                break;
            }
            // The cases from here through 166 only close the popup and call one helper. The pairs
            // 138/139, 147/148, 163/164 and 165/166 place into and take from the same screen.
            // 143/144, 157/158, 159/160 and 161/162 work on MarketScreen's equipped and gridSlots,
            // as 171/172 below do.
            case 138: {
                this.refreshOwners();
                this.swapInItemBox();
                break;
            }
            case 139: {
                this.refreshOwners();
                this.takeFromSideScreen4();
                break;
            }
            case 140: {
                this.refreshOwners();
                this.sendShopItem();
                break;
            }
            case 141: {
                this.refreshOwners();
                this.storeInBox();
                break;
            }
            case 142: {
                this.refreshOwners();
                this.restoreFromChest();
                break;
            }
            case 143: {
                this.refreshOwners();
                this.equipInSideScreen();
                break;
            }
            case 144: {
                this.refreshOwners();
                this.takeFromSideScreen();
                break;
            }
            case 145: {
                this.refreshOwners();
                this.equipInBarracks();
                break;
            }
            case 146: {
                this.refreshOwners();
                this.takeFromBarracks();
                break;
            }
            case 147: {
                this.refreshOwners();
                this.putInForgePanel();
                break;
            }
            case 148: {
                this.refreshOwners();
                this.takeFromForgePanel();
                break;
            }
            case 149: {
                this.refreshOwners();
                this.openUseDialog();
                break;
            }
            case 150: {
                this.refreshOwners();
                this.stackIntoItemBox();
                break;
            }
            case 151: {
                this.refreshOwners();
                this.unequipFromSlot();
                break;
            }
            case 152: {
                this.refreshOwners();
                this.placeInItemBox();
                break;
            }
            case 153: {
                this.refreshOwners();
                this.equipInList();
                break;
            }
            case 154: {
                this.refreshOwners();
                this.takeFromList();
                break;
            }
            case 155: {
                this.refreshOwners();
                this.storeInLeftBox();
                break;
            }
            case 156: {
                this.refreshOwners();
                this.restoreFromLeftBox();
                break;
            }
            case 157: {
                this.refreshOwners();
                this.equipInForgeDialog2();
                break;
            }
            case 158: {
                this.refreshOwners();
                this.takeFromForgeDialog2();
                break;
            }
            case 159: {
                this.refreshOwners();
                this.equipInSideScreen3();
                break;
            }
            case 160: {
                this.refreshOwners();
                this.takeFromSideScreen3();
                break;
            }
            case 161: {
                this.refreshOwners();
                this.equipInSideScreen2();
                break;
            }
            case 162: {
                this.refreshOwners();
                this.takeFromSideScreen2();
                break;
            }
            case 163: {
                this.refreshOwners();
                this.putInItemSlot();
                break;
            }
            case 164: {
                this.refreshOwners();
                this.restoreFromItemSlot();
                break;
            }
            case 165: {
                this.refreshOwners();
                this.putInFusion();
                break;
            }
            case 166: {
                this.refreshOwners();
                this.takeFromFusion();
                break;
            }
            // ShopScreen2 button, offered when the shop level is above 17: request -20 with no
            // payload.
            case 167: {
                this.refreshOwners();
                try {
                    Packet2 packet = Packet2.createRequest((byte) -20);
                    packet.sendIfConnected();
                }
                catch (Exception e) {
                    // failures are ignored here
                }
                break;
            }
            // The amount grows by 50 per player level. For example level 30 gives (30-10)*50+100 =
            // 1100, and level 10 gives 100. Answer 2007 sends request -21; answer 2008 only closes
            // the popup.
            case 168: {
                this.refreshOwners();
                int amount = (Player.getInstance().level - 10) * 50 + 100;
                Game.getInstance().context.showChoiceDialog(Util.formatWith(Caption.STR992, Util.formatNumber(amount)), 2007, 2008, this);
                break;
            }
            // Opens a two-entry list for item 435. Labels and ids are copied in parallel, so
            // data[ri] is the id of labels[ri]: 30000 and 30001. The list is keyed by item.slot
            // and placed at the popup's position, and it becomes the parent's focusedItem.
            case 169: {
                this.refreshOwners();
                Vector options = new Vector();
                options.addElement(new RankedItem(30000, Caption.STR994));
                options.addElement(new RankedItem(30001, Caption.STR995));
                if (options.size() > 0) {
                    String[] labels = new String[options.size()];
                    short[] data = new short[options.size()];
                    for (int ri = 0; ri < options.size(); ++ri) {
                        RankedItem option = (RankedItem)options.elementAt(ri);
                        labels[ri] = option.name;
                        data[ri] = (short)option.id;
                    }
                    this.parent.focusedItem = Widget.showMenu(this.parent, this.x, this.y, new ListConfig(this.item.slot, data, labels));
                }
                break;
            }
            // ShopScreen2 button for the items matched in buildMenu: request -19 whose single byte
            // is the property type, written straight to writer.out.
            case 170: {
                this.refreshOwners();
                byte type = this.item.getProperties().type;
                try {
                    Packet2 packet = Packet2.createRequest((byte) -19);
                    packet.writer.out.writeByte(type);
                    packet.sendIfConnected();
                }
                catch (Exception e) {
                    // failures are ignored here
                }
                break;
            }
            case 171: {
                this.refreshOwners();
                this.equipInMarket();
                break;
            }
            case 172: {
                this.refreshOwners();
                this.takeFromMarket();
                break;
            }
            // Answer of case 103's confirmation.
            case 2000: {
                GameWorld.getInstance().sendUnitFlag(this.item, false);
                break;
            }
            // Answer of either confirmation in case 104; it opens the same dialog that unconfirmed
            // items get directly.
            case 2001: {
                GameWorld.getInstance().openItemDialog(this.item);
                break;
            }
            case 2003: {
                this.sendRecordRequest();
                break;
            }
            // Answer of the confirmation in case 109. confirmRecall may then open its own dialog,
            // whose yes answer comes back as 2006.
            case 2005: {
                this.confirmRecall();
                break;
            }
            case 2006: {
                this.requestDestroy();
                break;
            }
            // Yes answer of case 168's dialog. Unlike the other answers it calls refreshOwners
            // again.
            case 2007: {
                this.refreshOwners();
                try {
                    Packet2 packet = Packet2.createRequest((byte) -21);
                    packet.sendIfConnected();
                }
                catch (Exception e) {
                    // failures are ignored here
                }
                break;
            }
        }
    }

    /**
     * Button 151 in InventoryScreen mode 0. The matching slots7 entry goes back through storageId.
     * setSelectedItem is then called with the screen's current selection even when nothing
     * matched.
     */
    public void unequipFromSlot() {
        InventoryScreen sideScreen = (InventoryScreen)this.parent;
        Item[] items = sideScreen.slots7;
        for (int si = 0; si < items.length; ++si) {
            if (items[si] == null || !items[si].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[si] = null;
            break;
        }
        sideScreen.setSelectedItem(sideScreen.selected);
    }

    /**
     * Removes the popup, and subMenu when present, from the parent's element list. Every button
     * case calls this first, so a later focus or dialog change does not find the popup still
     * registered.
     */
    public final void refreshOwners() {
        this.parent.removeElement(this);
        if (this.subMenu != null) {
            this.parent.removeElement(this.subMenu);
        }
    }

    /**
     * Paints relative to the popup's origin: the background, the info panel slot, an optional
     * record item, the name, enhancement bars, visible rows and a type-99 overlay, then the frame.
     * The origin saved at the start is restored by translate before the scroll bar and buttons are
     * drawn.
     */
    @Override
    public void draw(Graphics g) {
        int offsetX = g.originX;
        int offsetY = g.originY;
        this.drawBackground(g, 0, 0, this.width, this.height, -11, 55, 56);
        this.drawSlot(g, this.infoPanel);
        if (this.target != null) {
            // The record item sits 58 pixels in from the right edge, next to the header button
            // placed at width minus 17.
            Widget.drawItemSlot(g, this.width - 48 - 10, 3, this.target.item, false);
        }
        this.drawStackCount(g, 5, 7);
        // Bars are drawn down the left edge for equipment or any enhanced item. There are 8 of
        // them, or enhance minus 8 from enhance 17 on; enhance 19, for example, gives 11 bars.
        if (this.item.isEquipment() || this.item.enhance > 0) {
            int levels;
            if (this.item.enhance >= 17) {
                levels = this.item.enhance - 8;
            } else {
                levels = 8;
            }
            for (int i = 0; i < levels; ++i) {
                // Bars are 20 pixels apart starting at 15: bar 0 at y 15, bar 7 at y 155.
                int y = 20 * i + 15;
                // Every bar first gets empty frame 420; the tier frames below are drawn over it.
                ImageRenderer.drawFrame(g, 420, 0, y, 22, 3);
                int n2 = this.item.enhance;
                // From enhance 18 every bar except the highlighted one cycles through frames 545
                // to 549, stepping every 3 ticks; at exactly 19 those frames are drawn with alpha
                // 10, which is then reset. The highlighted bar uses frame 827.
                if (n2 >= 18) {
                    if (i != this.highlightLine) {
                        if (n2 == 19) {
                            g.setAlpha(10.0f);
                        }
                        ImageRenderer.drawFrame(g, Game.getInstance().tick / 3 % 5 + 545, 0, y, 22, 3);
                        if (this.item.enhance == 19) {
                            g.resetAlpha();
                        }
                        continue;
                    }
                    ImageRenderer.drawFrame(g, 827, 0, y, 22, 3);
                    continue;
                }
                // Enhance 17 cycles frames 822 to 826 every 5 ticks, with the same frame 827 for
                // the highlighted bar.
                if (n2 >= 17) {
                    if (i != this.highlightLine) {
                        ImageRenderer.drawFrame(g, Game.getInstance().tick / 5 % 5 + 822, 0, y, 22, 3);
                        continue;
                    }
                    ImageRenderer.drawFrame(g, 827, 0, y, 22, 3);
                    continue;
                }
                // Below 17, enhance/2 bars are drawn full and an odd level adds one half bar. For
                // example enhance 9 fills bars 0 to 3 and puts a half frame on bar 4.
                if (n2 <= 0) continue;
                if (n2 >= 2 && n2 / 2 > i) {
                    // The frame chosen by tier: 16 uses 430, 14-15 use 428, 12-13 use 424, 8-11
                    // use 426 with one tint for 10-11 and another for 8-9, 4-7 use 422, and 2-3
                    // use 47. The tiers from 8 up shift the highlighted bar by 30.
                    if (n2 >= 16) {
                        if (i == this.highlightLine) {
                            g.setShift(30);
                        }
                        ImageRenderer.drawFrame(g, 430, 0, y, 22, 3);
                        g.resetShift();
                    } else if (n2 >= 14) {
                        if (i == this.highlightLine) {
                            g.setShift(30);
                        }
                        ImageRenderer.drawFrame(g, 428, 0, y, 22, 3);
                        g.resetShift();
                    } else if (n2 >= 12) {
                        if (i == this.highlightLine) {
                            g.setShift(30);
                        }
                        ImageRenderer.drawFrame(g, 424, 0, y, 22, 3);
                        g.resetShift();
                    } else if (n2 >= 8) {
                        if (n2 >= 10) {
                            g.setColor(-184786);
                        } else {
                            g.setColor(-93738);
                        }
                        if (i == this.highlightLine) {
                            g.setShift(30);
                        }
                        ImageRenderer.drawFrame(g, 426, 0, y, 22, 3);
                        g.resetShift();
                        g.resetColor();
                    } else {
                        ImageRenderer.drawFrame(g, n2 >= 4 ? 422 : 47, 0, y, 22, 3);
                    }
                }
                int n3 = this.item.enhance;
                // Half bar: only for odd enhance and only on bar enhance/2. For example enhance 1
                // gets frame 48 on bar 0 and no full bars, and enhance 13 gets frame 425 on bar 6.
                if (n3 % 2 <= 0 || n3 / 2 != i) continue;
                if (n3 >= 16) {
                    if (i == this.highlightLine) {
                        g.setShift(30);
                    }
                    ImageRenderer.drawFrame(g, 431, 0, y, 22, 3);
                    g.resetShift();
                    continue;
                }
                if (n3 >= 14) {
                    if (i == this.highlightLine) {
                        g.setShift(30);
                    }
                    ImageRenderer.drawFrame(g, 429, 0, y, 22, 3);
                    g.resetShift();
                    continue;
                }
                if (n3 >= 12) {
                    if (i == this.highlightLine) {
                        g.setShift(30);
                    }
                    ImageRenderer.drawFrame(g, 425, 0, y, 22, 3);
                    g.resetShift();
                    continue;
                }
                if (n3 >= 8) {
                    if (n3 >= 10) {
                        g.setColor(-184786);
                    } else {
                        g.setColor(-93738);
                    }
                    if (i == this.highlightLine) {
                        g.setShift(30);
                    }
                    ImageRenderer.drawFrame(g, 427, 0, y, 22, 3);
                    g.resetShift();
                    g.resetColor();
                    continue;
                }
                ImageRenderer.drawFrame(g, n3 >= 4 ? 423 : 48, 0, y, 22, 3);
            }
        }
        // Only rows the panel reports visible are drawn, at y = 8 + rowHeight + i*rowHeight; with
        // 15-pixel rows, row 0 is at 23 and row 2 at 53.
        for (int i = 0; i < this.infoLines.size(); ++i) {
            if (!this.infoPanel.isRowVisible(i)) continue;
            InfoLine line = (InfoLine)this.infoLines.elementAt(i);
            // This colour is the one buildMenu gives moves of type id 361. Such rows get a second
            // copy one pixel lower in another colour, drawn first so it sits underneath.
            if (line.color == -13176412) {
                TextRenderer.drawShadowed(TextRenderer.plain, g, line.text, 5, 9 + this.infoPanel.rowHeight + i * this.infoPanel.rowHeight, 0, -15106770, 2, 1);
                TextRenderer.drawShadowed(TextRenderer.plain, g, line.text, 5, 8 + this.infoPanel.rowHeight + i * this.infoPanel.rowHeight, 0, line.color, 2, 1);
                continue;
            }
            TextRenderer.drawText(TextRenderer.plain, g, line.text, 5, 8 + this.infoPanel.rowHeight + i * this.infoPanel.rowHeight, 0, line.color, line.background);
        }
        // For type-99 items with extraText, the first move's values[4] is passed to drawRepeated
        // over a height of rowHeight*(rows-2); with 12 rows and rowHeight 15 that is 150. The two
        // blank rows buildMenu appends keep the text from running under it.
        if (this.item.getProperties().type == 99 && this.item.extraText != null && this.item.extraText.length() > 0) {
            int[] values = this.item.getMoves()[0].values;
            if (values != null && values.length > 4) {
                int edge = values[4];
                ImageRenderer.drawRepeated(g, edge, 0, 40, this.infoPanel.rowHeight * (this.infoLines.size() - 2), 0);
            }
        }
        this.drawFrame(g);
        // Restores the origin saved at the start, so the scroll bar and buttons are drawn against
        // the parent's coordinates.
        this.translate(g, offsetX, offsetY);
        this.infoPanel.drawScrollBar(g);
        this.drawAll(g, this.buttons, offsetX, offsetY);
    }

    /**
     * Hit areas in order: one per button panel, or just the header's in compact mode, then event
     * 1010 over the info panel bounds and event 1011 over the whole popup. Both of the last two
     * target infoPanel.
     */
    @Override
    public Vector buildElements() {
        Vector areas = new Vector();
        if (!this.compact) {
            for (int i = 0; i < this.buttonPanels.length; ++i) {
                areas.addElement(this.buttonPanels[i].createEvent(this.buttons[i].id, this));
            }
        } else {
            areas.addElement(this.buttonPanels[0].createEvent(this.buttons[0].id, this));
        }
        Area panel = this.infoPanel;
        short panelX = panel.x;
        short panelY = panel.y;
        areas.addElement(new UiEvent(1010, panelX, panelY, panelX + panel.width, panelY + panel.height, panel, this));
        areas.addElement(new UiEvent(1011, 0, 0, this.width, this.height, this.infoPanel, this));
        return areas;
    }

    /**
     * ItemBagScreen move-in: the first null bagItems entry. Only then is the inventory slot
     * cleared, so when the bag is full STR405 is shown and nothing moves.
     */
    public void storeInRack() {
        try {
            ItemBagScreen itemBag = (ItemBagScreen)this.parent;
            boolean found = false;
            for (int ji = 0; ji < itemBag.bagItems.length; ++ji) {
                if (itemBag.bagItems[ji] != null) continue;
                itemBag.bagItems[ji] = this.item;
                found = true;
                break;
            }
            if (!found) {
                Game.getInstance().context.showMessage(Caption.STR405, -65536);
                return;
            }
            Player.getInstance().inventory[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Modes 68 to 71 keep one stash slot: any occupant of stashSlots[0] returns through its own
     * storageId and is replaced. Other modes fill the first null slot, or show STR405 when all are
     * taken. For example mode 69 swaps, while mode 61 appends.
     */
    public void storeInStash() {
        try {
            StashScreen stashScreen = (StashScreen)this.parent;
            Item[] items = stashScreen.getItemTable(this.item);
            boolean itemAdded = false;
            if (stashScreen.mode == 68 || stashScreen.mode == 69 || stashScreen.mode == 70 || stashScreen.mode == 71) {
                if (stashScreen.stashSlots[0] != null) {
                    Player.getInstance().getItemArray(stashScreen.stashSlots[0].storageId)[stashScreen.stashSlots[0].slot] = stashScreen.stashSlots[0];
                }
                stashScreen.stashSlots[0] = this.item;
                itemAdded = true;
            } else {
                for (int i = 0; i < stashScreen.stashSlots.length; ++i) {
                    if (stashScreen.stashSlots[i] != null) continue;
                    stashScreen.stashSlots[i] = this.item;
                    itemAdded = true;
                    break;
                }
            }
            if (!itemAdded) {
                Game.getInstance().context.showMessage(Caption.STR405, -65536);
                return;
            }
            // The source is cleared in the table getItemTable picked, which may be an array other
            // than inventory.
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * With option slot 17 unset the request goes out at once. Otherwise a choice dialog asks
     * first, with 2006 leading to requestDestroy and 2004 matching no case.
     */
    public void confirmRecall() {
        if (!OptionsMenu.getInstance().isSlot17Set()) {
            this.requestDestroy();
        } else {
            Game.getInstance().context.showChoiceDialog(Caption.STR719, 2006, 2004, this);
        }
    }

    /**
     * Writes -1 into saveData[17] and saves before every request, then sends packet 111 with the
     * item slot as a short. The save happens even if sending fails.
     */
    public final void requestDestroy() {
        OptionsMenu options = OptionsMenu.getInstance();
        options.saveData[17] = -1;
        options.writeSave();
        try {
            Packet2 packet = new Packet2((byte) 111);
            packet.writeShort(this.item.slot);
            packet.sendIfConnected();
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Asks the shop to sell its currently selected entry, passing the opposite of the player's
     * autoMode flag.
     */
    public final void toggleAutoMode() {
        ShopScreen3 shop = (ShopScreen3)this.parent;
        shop.requestSell(!Player.getInstance().autoMode, shop.currentItems[shop.selectedIndex4]);
    }

    /**
     * ForgePanel button 138. An entry with the same itemId is swapped out first: it returns to
     * this item's table at its own slot and the method returns. Only when no such entry exists
     * does the item take the first free slot, or STR403 shows when the slots are full. For example
     * an id-300 entry from slot 4 replaced by an id-300 item from slot 9 ends with items[4]
     * refilled and items[9] null.
     */
    public void swapInItemBox() {
        try {
            ForgePanel sideScreen = (ForgePanel)this.parent;
            Item[] items = sideScreen.getItemTable(this.item);
            boolean itemAdded = false;
            for (int ji = 0; ji < sideScreen.slotItems.length; ++ji) {
                if (sideScreen.slotItems[ji] == null || sideScreen.slotItems[ji].itemId != this.item.itemId) continue;
                items[sideScreen.slotItems[ji].slot] = sideScreen.slotItems[ji];
                sideScreen.slotItems[ji] = this.item;
                items[this.item.slot] = null;
                return;
            }
            for (int ji = 0; ji < sideScreen.slotItems.length; ++ji) {
                if (sideScreen.slotItems[ji] != null) continue;
                sideScreen.slotItems[ji] = this.item;
                itemAdded = true;
                break;
            }
            if (!itemAdded) {
                Game.getInstance().context.showMessage(Caption.STR403, -65536);
                return;
            }
            items[this.item.slot] = null;
            return;
        }
        catch (Exception ex) {
            // failures are ignored here
        }
    }

    /**
     * ForgePanel button 139: takes the item out of slotItems and returns it through storageId and
     * slot.
     */
    public void takeFromSideScreen4() {
        Item[] items = ((ForgePanel)this.parent).slotItems;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
    }

    /**
     * Makes this item the chosen one (button 137): GameWorld.minX, which HUD action 1084 and
     * server menu code 30000 use.
     */
    public void notifyDialogClosed() {
        try {
            GameWorld.getInstance().minX = this.item.itemId;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Button 141 move-in for GameBaseWindow slots9: first null entry, then the inventory slot is
     * cleared; STR405 when all are taken.
     */
    public void storeInBox() {
        try {
            GameBaseWindow chestScreen = (GameBaseWindow)this.parent;
            boolean itemAdded = false;
            for (int i = 0; i < chestScreen.slots9.length; ++i) {
                if (chestScreen.slots9[i] != null) continue;
                chestScreen.slots9[i] = this.item;
                itemAdded = true;
                break;
            }
            if (!itemAdded) {
                Game.getInstance().context.showMessage(Caption.STR405, -65536);
                return;
            }
            Player.getInstance().inventory[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * BarracksScreen. Non-wearable items join storage and wearable ones swap into picked[0]. The
     * source table entry is cleared only when the item was placed.
     */
    public void equipInBarracks() {
        try {
            BarracksScreen sideScreen = (BarracksScreen)this.parent;
            Item[] items = sideScreen.getItemTable(this.item);
            boolean itemAdded = false;
            if (!this.item.isWearable()) {
                // If storage already holds an item with a different itemId, returnStorage runs
                // once before a free slot is looked for; an item with the same id, or an empty
                // storage, skips it.
                for (int si = 0; si < sideScreen.storage.length; ++si) {
                    if (sideScreen.storage[si] == null || sideScreen.storage[si].itemId == this.item.itemId) continue;
                    sideScreen.returnStorage();
                    break;
                }
                for (int si = 0; si < sideScreen.storage.length; ++si) {
                    if (sideScreen.storage[si] != null) continue;
                    sideScreen.storage[si] = this.item;
                    itemAdded = true;
                    break;
                }
                if (!itemAdded) {
                    Game.getInstance().context.showMessage(Caption.STR137, -65536);
                    return;
                }
            } else {
                // A wearable already in picked[0] goes back through its own storageId before the
                // new one replaces it.
                if (sideScreen.picked[0] != null) {
                    Player.getInstance().getItemArray(sideScreen.picked[0].storageId)[sideScreen.picked[0].slot] = sideScreen.picked[0];
                }
                sideScreen.picked[0] = this.item;
            }
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * ListScreen single equipped slot. The earlier item returns through its storageId, the new one
     * is recorded, packet -52 sends its storageId byte and slot short, and only then is the source
     * slot cleared. The clear runs even if the packet fails.
     */
    public void equipInList() {
        try {
            ListScreen equipScreen = (ListScreen)this.parent;
            Item[] items = equipScreen.getItemTable(this.item);
            if (equipScreen.equipped[0] != null) {
                Player.getInstance().getItemArray(equipScreen.equipped[0].storageId)[equipScreen.equipped[0].slot] = equipScreen.equipped[0];
            }
            equipScreen.equipped[0] = this.item;
            try {
                Packet2 packet = new Packet2((byte) -52);
                packet.writeByte(equipScreen.equipped[0].storageId);
                packet.writeShort(equipScreen.equipped[0].slot);
                packet.sendIfConnected();
            }
            catch (Exception exception) {
                // failures are ignored here
            }
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Packet 112 carries the slot as one byte, unlike the short used by the other slot packets.
     */
    public void sendEquip() {
        try {
            Packet2 packet = new Packet2((byte) 112);
            packet.writeByte(this.item.slot);
            packet.sendIfConnected();
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Needs target and sends its timestamp, the key packet 98 carries (as in ShopScreen3.buyItem).
     */
    public void sendRecordRequest() {
        try {
            Packet2 packet = new Packet2((byte) 98);
            packet.writeLong(this.target.timestamp);
            packet.sendIfConnected();
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * ListScreen button 154: takes the item out of equipped back through storageId.
     */
    public void takeFromList() {
        ListScreen equipScreen = (ListScreen)this.parent;
        Item[] items = equipScreen.equipped;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
    }

    /**
     * Button 152 only hands the item to the InventoryScreen as its selected item; no array
     * changes.
     */
    public void placeInItemBox() {
        ((InventoryScreen)this.parent).setSelectedItem(this.item);
    }

    /**
     * InventoryScreen button 150, in three passes over slots7. The first counts occupied entries
     * and rejects an itemId already present. The second checks for a free entry. The third fills
     * the first free entry. Placement also fails with STR898 when the count has reached
     * GameWorld.flagBits.
     */
    public void stackIntoItemBox() {
        try {
            InventoryScreen sideScreen = (InventoryScreen)this.parent;
            Item[] items = sideScreen.getItemTable(this.item);
            boolean itemAdded = false;
            int equippedCount = 0;
            for (int ji = 0; ji < sideScreen.slots7.length; ++ji) {
                if (sideScreen.slots7[ji] == null) continue;
                ++equippedCount;
                if (sideScreen.slots7[ji].itemId != this.item.itemId) continue;
                Game.getInstance().context.showMessage(this.item.getProperties().name + " " + Caption.STR848, -65536);
                return;
            }
            for (int i = 0; i < sideScreen.slots7.length; ++i) {
                if (sideScreen.slots7[i] != null) continue;
                itemAdded = true;
                break;
            }
            // For example flagBits 3, with two occupied entries and free ones left, accepts a new
            // id. A third new id is then rejected because the count is 3, even though slots are
            // still free.
            if (!itemAdded || equippedCount >= GameWorld.getInstance().flagBits) {
                Game.getInstance().context.showMessage(Caption.STR898, -65536);
                return;
            }
            for (int i = 0; i < sideScreen.slots7.length; ++i) {
                if (sideScreen.slots7[i] != null) continue;
                sideScreen.slots7[i] = this.item;
                break;
            }
            // The screen's selection is refreshed from selectedHolder[0] before the source slot is
            // cleared.
            sideScreen.setSelectedItem(sideScreen.selectedHolder[0]);
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * MarketScreen button 143. Non-equipment takes the first free gridSlots entry, or STR891 shows
     * when they are full. Equipment swaps into equipped[0], and the earlier item returns through
     * its storageId. The source entry is cleared only after a successful placement.
     */
    public void equipInSideScreen() {
        try {
            MarketScreen sideScreen = (MarketScreen)this.parent;
            Item[] items = sideScreen.getItemTable(this.item);
            boolean itemAdded = false;
            if (!this.item.isEquipment()) {
                for (int i = 0; i < sideScreen.gridSlots.length; ++i) {
                    if (sideScreen.gridSlots[i] != null) continue;
                    sideScreen.gridSlots[i] = this.item;
                    itemAdded = true;
                    break;
                }
                if (!itemAdded) {
                    Game.getInstance().context.showMessage(Caption.STR891, -65536);
                    return;
                }
            } else {
                if (sideScreen.equipped[0] != null) {
                    Player.getInstance().getItemArray(sideScreen.equipped[0].storageId)[sideScreen.equipped[0].slot] = sideScreen.equipped[0];
                }
                sideScreen.equipped[0] = this.item;
            }
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * MarketScreen button 144: an equipped match goes back through storageId, a gridSlots match
     * goes back to inventory.
     */
    public void takeFromSideScreen() {
        MarketScreen sideScreen = (MarketScreen)this.parent;
        Item[] items = sideScreen.equipped;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
        items = sideScreen.gridSlots;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().inventory[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
    }

    /**
     * BarracksScreen button 146: a picked match returns through storageId, a storage match returns
     * to inventory; both arrays are searched.
     */
    public void takeFromBarracks() {
        BarracksScreen barracksScreen = (BarracksScreen)this.parent;
        Item[] items = barracksScreen.picked;
        int i = 0;
        while (i < items.length) {
            if (items[i] == null || !items[i].equals(this.item)) {
                ++i;
                continue;
            }
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
        items = barracksScreen.storage;
        for (int i2 = 0; i2 < items.length; ++i2) {
            if (items[i2] == null || !items[i2].equals(this.item)) continue;
            Player.getInstance().inventory[this.item.slot] = this.item;
            items[i2] = null;
            break;
        }
    }

    /**
     * MarketScreen button 161; places items the same way equipInSideScreen does.
     */
    public void equipInSideScreen2() {
        try {
            MarketScreen sideScreen = (MarketScreen)this.parent;
            Item[] items = sideScreen.getItemTable(this.item);
            boolean itemAdded = false;
            if (!this.item.isEquipment()) {
                for (int i = 0; i < sideScreen.gridSlots.length; ++i) {
                    if (sideScreen.gridSlots[i] != null) continue;
                    sideScreen.gridSlots[i] = this.item;
                    itemAdded = true;
                    break;
                }
                if (!itemAdded) {
                    Game.getInstance().context.showMessage(Caption.STR891, -65536);
                    return;
                }
            } else {
                if (sideScreen.equipped[0] != null) {
                    Player.getInstance().getItemArray(sideScreen.equipped[0].storageId)[sideScreen.equipped[0].slot] = sideScreen.equipped[0];
                }
                sideScreen.equipped[0] = this.item;
            }
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * MarketScreen button 162; returns items the same way takeFromSideScreen does.
     */
    public void takeFromSideScreen2() {
        MarketScreen sideScreen = (MarketScreen)this.parent;
        Item[] items = sideScreen.equipped;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
        items = sideScreen.gridSlots;
        for (int i2 = 0; i2 < items.length; ++i2) {
            if (items[i2] == null || !items[i2].equals(this.item)) continue;
            Player.getInstance().inventory[this.item.slot] = this.item;
            items[i2] = null;
            break;
        }
    }

    /**
     * ForgePanel button 147. sources[0] is swapped, and its earlier occupant goes into this item's
     * table at its slot. refreshOptions runs only after the new source is in place and the source
     * slot is cleared.
     */
    public void putInForgePanel() {
        try {
            ForgePanel forgeScreen = (ForgePanel)this.parent;
            Item[] items = forgeScreen.getItemTable(this.item);
            if (forgeScreen.sources[0] != null) {
                items[forgeScreen.sources[0].slot] = forgeScreen.sources[0];
            }
            forgeScreen.sources[0] = this.item;
            items[this.item.slot] = null;
            forgeScreen.refreshOptions();
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * ForgePanel button 148: takes the item out of sources back through storageId.
     */
    public void takeFromForgePanel() {
        ForgePanel forgeScreen = (ForgePanel)this.parent;
        Item[] items = forgeScreen.sources;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
    }

    /**
     * ItemSlotScreen button 163. One slot: the earlier item returns through its own storageId,
     * then this item takes slot 0 and its source entry is cleared.
     */
    public void putInItemSlot() {
        try {
            ItemSlotScreen slotScreen = (ItemSlotScreen)this.parent;
            Item[] items = slotScreen.getItemTable(this.item);
            if (slotScreen.items[0] != null) {
                Player.getInstance().getItemArray(slotScreen.items[0].storageId)[slotScreen.items[0].slot] = slotScreen.items[0];
            }
            slotScreen.items[0] = this.item;
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * MarketScreen button 160; returns items the same way takeFromSideScreen does.
     */
    public void takeFromSideScreen3() {
        MarketScreen sideScreen = (MarketScreen)this.parent;
        Item[] items = sideScreen.equipped;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
        items = sideScreen.gridSlots;
        for (int i2 = 0; i2 < items.length; ++i2) {
            if (items[i2] == null || !items[i2].equals(this.item)) continue;
            Player.getInstance().inventory[this.item.slot] = this.item;
            items[i2] = null;
            break;
        }
    }

    /**
     * MarketScreen button 159; places items the same way equipInSideScreen does.
     */
    public void equipInSideScreen3() {
        try {
            MarketScreen sideScreen = (MarketScreen)this.parent;
            Item[] items = sideScreen.getItemTable(this.item);
            boolean itemAdded = false;
            if (!this.item.isEquipment()) {
                for (int i = 0; i < sideScreen.gridSlots.length; ++i) {
                    if (sideScreen.gridSlots[i] != null) continue;
                    sideScreen.gridSlots[i] = this.item;
                    itemAdded = true;
                    break;
                }
                if (!itemAdded) {
                    Game.getInstance().context.showMessage(Caption.STR891, -65536);
                    return;
                }
            } else {
                if (sideScreen.equipped[0] != null) {
                    Player.getInstance().getItemArray(sideScreen.equipped[0].storageId)[sideScreen.equipped[0].slot] = sideScreen.equipped[0];
                }
                sideScreen.equipped[0] = this.item;
            }
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * MarketScreen button 172; returns items the same way takeFromSideScreen does.
     */
    public void takeFromMarket() {
        MarketScreen sideScreen = (MarketScreen)this.parent;
        Item[] items = sideScreen.equipped;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
        items = sideScreen.gridSlots;
        for (int i2 = 0; i2 < items.length; ++i2) {
            if (items[i2] == null || !items[i2].equals(this.item)) continue;
            Player.getInstance().inventory[this.item.slot] = this.item;
            items[i2] = null;
            break;
        }
    }

    /**
     * MarketScreen button 158; returns items the same way takeFromSideScreen does.
     */
    public void takeFromForgeDialog2() {
        MarketScreen sideScreen = (MarketScreen)this.parent;
        Item[] items = sideScreen.equipped;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
        items = sideScreen.gridSlots;
        for (int i2 = 0; i2 < items.length; ++i2) {
            if (items[i2] == null || !items[i2].equals(this.item)) continue;
            Player.getInstance().inventory[this.item.slot] = this.item;
            items[i2] = null;
            break;
        }
    }

    /**
     * MarketScreen button 157; places items the same way equipInSideScreen does.
     */
    public void equipInForgeDialog2() {
        try {
            MarketScreen sideScreen = (MarketScreen)this.parent;
            Item[] items = sideScreen.getItemTable(this.item);
            boolean itemAdded = false;
            if (!this.item.isEquipment()) {
                for (int i = 0; i < sideScreen.gridSlots.length; ++i) {
                    if (sideScreen.gridSlots[i] != null) continue;
                    sideScreen.gridSlots[i] = this.item;
                    itemAdded = true;
                    break;
                }
                if (!itemAdded) {
                    Game.getInstance().context.showMessage(Caption.STR891, -65536);
                    return;
                }
            } else {
                if (sideScreen.equipped[0] != null) {
                    Player.getInstance().getItemArray(sideScreen.equipped[0].storageId)[sideScreen.equipped[0].slot] = sideScreen.equipped[0];
                }
                sideScreen.equipped[0] = this.item;
            }
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * FusionDialog button 166: takes the item out of slots6 back through storageId.
     */
    public void takeFromFusion() {
        FusionDialog fusionDialog = (FusionDialog)this.parent;
        Item[] items = fusionDialog.slots6;
        for (int i = 0; i < items.length; ++i) {
            if (items[i] == null || !items[i].equals(this.item)) continue;
            Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
            items[i] = null;
            break;
        }
    }

    /**
     * FusionDialog button 165. itemId 658 swaps into slots6[2] without a refresh; any other item
     * swaps into slots6[0] and triggers refreshMaterialList. In both cases the earlier occupant
     * returns to this item's table at its slot.
     */
    public void putInFusion() {
        try {
            FusionDialog fusionDialog = (FusionDialog)this.parent;
            Item[] items = fusionDialog.getItemTable(this.item);
            if (this.item.itemId == 658) {
                if (fusionDialog.slots6[2] != null) {
                    items[fusionDialog.slots6[2].slot] = fusionDialog.slots6[2];
                }
                fusionDialog.slots6[2] = this.item;
                items[this.item.slot] = null;
            } else {
                if (fusionDialog.slots6[0] != null) {
                    items[fusionDialog.slots6[0].slot] = fusionDialog.slots6[0];
                }
                fusionDialog.slots6[0] = this.item;
                items[this.item.slot] = null;
                fusionDialog.refreshMaterialList();
            }
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Button 149, added for flag items with a count above 1 other than ids 435, 763, 864 and 868,
     * opens BuyDialog on the grid's owner.
     */
    public void openUseDialog() {
        GameContext context = ((ItemGridScreen)this.parent).owner;
        context.showDialog(new BuyDialog(context, this.item));
    }

    /**
     * ExchangeScreen tab 5 button: request -90 carries the item's position in screen.receivers as
     * a short.
     */
    public void sendShopItem() {
        try {
            ExchangeScreen screen = (ExchangeScreen)this.parent;
            Packet2 packet = Packet2.createRequest((byte) -90);
            packet.writeShort(screen.receivers.indexOf(this.item));
            packet.sendIfConnected();
        }
        catch (Exception exception) {
            // failures are ignored here
        }
    }

    /**
     * MarketScreen button 171; places items the same way equipInSideScreen does.
     */
    public void equipInMarket() {
        try {
            MarketScreen sideScreen = (MarketScreen)this.parent;
            Item[] items = sideScreen.getItemTable(this.item);
            boolean itemAdded = false;
            if (!this.item.isEquipment()) {
                for (int i = 0; i < sideScreen.gridSlots.length; ++i) {
                    if (sideScreen.gridSlots[i] != null) continue;
                    sideScreen.gridSlots[i] = this.item;
                    itemAdded = true;
                    break;
                }
                if (!itemAdded) {
                    Game.getInstance().context.showMessage(Caption.STR891, -65536);
                    return;
                }
            } else {
                if (sideScreen.equipped[0] != null) {
                    Player.getInstance().getItemArray(sideScreen.equipped[0].storageId)[sideScreen.equipped[0].slot] = sideScreen.equipped[0];
                }
                sideScreen.equipped[0] = this.item;
            }
            items[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * GameBaseWindow button 155: the first null slots9 entry, then the inventory slot is cleared;
     * STR405 and no change when the slots are full.
     */
    public void storeInLeftBox() {
        try {
            GameBaseWindow leftBoxScreen = (GameBaseWindow)this.parent;
            boolean itemAdded = false;
            for (int i = 0; i < leftBoxScreen.slots9.length; ++i) {
                if (leftBoxScreen.slots9[i] != null) continue;
                leftBoxScreen.slots9[i] = this.item;
                itemAdded = true;
                break;
            }
            if (!itemAdded) {
                Game.getInstance().context.showMessage(Caption.STR405, -65536);
                return;
            }
            Player.getInstance().inventory[this.item.slot] = null;
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * GameBaseWindow button 142: the first slots9 entry equal to the item returns to inventory and
     * the method returns.
     */
    public void restoreFromChest() {
        try {
            Item[] items = ((GameBaseWindow)this.parent).slots9;
            for (int si = 0; si < items.length; ++si) {
                if (items[si] == null || !items[si].equals(this.item)) continue;
                Player.getInstance().inventory[this.item.slot] = this.item;
                items[si] = null;
                return;
            }
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * ItemSlotScreen button 164: the first matching entry returns through storageId.
     */
    public void restoreFromItemSlot() {
        try {
            Item[] slotItems = ((ItemSlotScreen)this.parent).items;
            for (int si = 0; si < slotItems.length; ++si) {
                if (slotItems[si] == null || !slotItems[si].equals(this.item)) continue;
                Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
                slotItems[si] = null;
                return;
            }
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * GameBaseWindow button 156: the first slots9 match returns to inventory.
     */
    public void restoreFromLeftBox() {
        try {
            Item[] items = ((GameBaseWindow)this.parent).slots9;
            for (int si = 0; si < items.length; ++si) {
                if (items[si] == null || !items[si].equals(this.item)) continue;
                Player.getInstance().inventory[this.item.slot] = this.item;
                items[si] = null;
                return;
            }
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * StashScreen button 136: the first stashSlots match returns through storageId.
     */
    public void restoreFromStash() {
        try {
            Item[] stashItems = ((StashScreen)this.parent).stashSlots;
            for (int si = 0; si < stashItems.length; ++si) {
                if (stashItems[si] == null || !stashItems[si].equals(this.item)) continue;
                Player.getInstance().getItemArray(this.item.storageId)[this.item.slot] = this.item;
                stashItems[si] = null;
                return;
            }
            return;
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    /**
     * Button 131, for type-99 items with empty extraText other than id 791: packet -3 with the
     * slot as a short.
     */
    public final void sendDrop() {
        try {
            Packet2 packet = new Packet2((byte) -3);
            packet.writeShort(this.item.slot);
            packet.sendIfConnected();
        }
        catch (Exception e) {
            Util.logError();
        }
    }

    public ItemMenu(int x, int y, int kind, Scene window, Item item) {
        this.buildMenu(x, y, kind, window, item);
    }

    /**
     * target is assigned before buildMenu because buildMenu reads it to add button 134 and the
     * count row.
     */
    public ItemMenu(int x, int y, int kind, Scene window, RecordData target) {
        this.target = target;
        this.buildMenu(x, y, kind, window, target.item);
    }

    /**
     * Runs every frame: compact mode disables every button past the header, then the selection and
     * panel animation update, the bar highlight advances, and the click marker may be placed.
     */
    @Override
    public void update() {
        if (this.compact) {
            for (int i = 1; i < this.buttons.length; ++i) {
                this.buttons[i].disabled = true;
            }
        }
        this.refreshSelection(this.buttons, this.buttonPanels);
        this.infoPanel.animate();
        // Enhance 8-11 steps every 5th tick and 12-16 every 4th, wrapping after enhance/2; enhance
        // 10, for example, runs 0 to 5 and then restarts. From 17 the step is every 3rd tick,
        // wrapping after enhance-8, so 18 runs 0 to 10.
        if (this.item.enhance >= 8 && this.item.enhance <= 11 && Game.getInstance().tick % 5 == 0 || this.item.enhance >= 12 && this.item.enhance <= 16 && Game.getInstance().tick % 4 == 0) {
            if (++this.highlightLine > this.item.enhance / 2) {
                this.highlightLine = 0;
            }
        } else if (this.item.enhance >= 17 && Game.getInstance().tick % 3 == 0 && ++this.highlightLine > this.item.enhance - 8) {
            this.highlightLine = 0;
        }
        int rankIndex = GameWorld.getInstance().rankIndex;
        Game.getInstance();
        // Only while rankIndex is at most 12 and this popup is the parent's focused element. Each
        // case checks pendingIndex and the item, then places the marker 35 or 70 pixels left of
        // the popup's bottom-right corner and 12 up. A case that returns leaves the marker
        // untouched, and rankIndex values without a case (4, 5, 7, 12) return as well.
        if (rankIndex <= 12 && this.parent.focusedItem.equals(this)) {
            Action currentAction = GameWorld.getInstance().getCurrentItem();
            // Screen coordinates of the popup's bottom-right corner: parent offset plus popup
            // offset plus size.
            int x = this.parent.x + this.x + this.width;
            int y = this.parent.y + this.y + this.height;
            switch (GameWorld.getInstance().rankIndex) {
                case 0: {
                    if (GameWorld.getInstance().pendingIndex != 0 || this.item.itemId != 28) return;
                    Game.getInstance().clickMarker.setPosition(x - 35, y - 12);
                    break;
                }
                case 1: {
                    if (GameWorld.getInstance().pendingIndex != 1 || this.item.itemId != 378) return;
                    Game.getInstance().clickMarker.setPosition(x - 70, y - 12);
                    break;
                }
                case 2: {
                    if (GameWorld.getInstance().pendingIndex != 1 || this.item.itemId != 194) return;
                    Game.getInstance().clickMarker.setPosition(x - 70, y - 12);
                    break;
                }
                case 3: {
                    if (GameWorld.getInstance().pendingIndex == 1) {
                        Game.getInstance().clickMarker.setPosition(x - 35, y - 12);
                        break;
                    }
                    if (GameWorld.getInstance().pendingIndex != 4 || this.item.itemId != 379) return;
                    Game.getInstance().clickMarker.setPosition(x - 70, y - 12);
                    break;
                }
                case 6: {
                    // Requires the player to stand on the current action's target tile, in
                    // addition to item 380.
                    if (GameWorld.getInstance().pendingIndex < 0 || this.item.itemId != 380 || currentAction == null || Player.getInstance().x != currentAction.targetX || Player.getInstance().y != currentAction.targetY) return;
                    Game.getInstance().clickMarker.setPosition(x - 35, y - 12);
                    break;
                }
                case 8: {
                    // Matches when the popup's item has the same itemId as the player's selected
                    // item.
                    Item selectedItem = Player.getInstance().getSelectedItem();
                    if (GameWorld.getInstance().pendingIndex != 9 || selectedItem == null || this.item.itemId != selectedItem.itemId) return;
                    Game.getInstance().clickMarker.setPosition(x - 35, y - 12);
                    break;
                }
                case 9: {
                    if (GameWorld.getInstance().pendingIndex != 10 || !(this.parent instanceof ForgeDialog)) return;
                    ForgeDialog forge = (ForgeDialog)this.parent;
                    // If the forge menu is not on its last entry the marker goes to the nearer
                    // spot. On the last entry only property types 1 and 21 qualify, with bound
                    // items getting the nearer spot.
                    if (forge.menu.selected != forge.getLastIndex()) {
                        Game.getInstance().clickMarker.setPosition(x - 35, y - 12);
                        break;
                    }
                    if (this.item.getProperties().type != 1 && this.item.getProperties().type != 21) return;
                    if (this.item.bound) {
                        Game.getInstance().clickMarker.setPosition(x - 35, y - 12);
                        break;
                    }
                    Game.getInstance().clickMarker.setPosition(x - 70, y - 12);
                    break;
                }
                case 10: {
                    if (GameWorld.getInstance().pendingIndex != 5 || !(this.parent instanceof ItemBagScreen)) return;
                    Game.getInstance().clickMarker.setPosition(x - 70, y - 12);
                    break;
                }
                case 11: {
                    if (!(this.parent instanceof ShopScreen2) || this.item.itemId != 383 || currentAction == null || Player.getInstance().x != currentAction.targetX || Player.getInstance().y != currentAction.targetY) return;
                    Game.getInstance().clickMarker.setPosition(x - 35, y - 12);
                    break;
                }
                default: {
                    return;
                }
            }
            // Reached only after one of the cases placed the marker.
            Game.getInstance().clickMarker.visible = true;
        }
    }

    /**
     * Switches to compact mode after buildMenu: 220 wide for property type 100 and 250 otherwise,
     * 120 high. infoPanel is rebuilt for the current rows, so this must run after infoLines is
     * filled.
     */
    public void initPanel() {
        this.compact = true;
        this.setSize(this.item.getProperties().type == 100 ? 220 : 250, 120);
        this.infoPanel = new Area((byte) 1, 4, 4, this.width - 25, 105, 15, this.infoLines.size() + 1);
    }

    /**
     * Called with the item's property type as mode and its element as level. Modes 0 to 9 join two
     * caption names, each followed by STRS33[level-1]. For example mode 3 with level 2 gives
     * STRS36[0] (STRS33[1]), STRS36[4] (STRS33[1]). Any other mode returns "", and a level that
     * indexes outside STRS33 ends in the catch, which also returns "".
     */
    public String getLineValue(int mode, int level) {
        try {
            String data = "";
            switch (mode) {
                case 0: {
                    data = Caption.STRS36[3] + " (" + Caption.STRS33[level - 1] + "), " + Caption.STRS36[4] + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
                case 1: {
                    // Mode 1 uses two single captions and a space instead of ", " between the
                    // parts.
                    data = Caption.STR85 + " (" + Caption.STRS33[level - 1] + ") " + Caption.STR91 + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
                case 2: {
                    data = Caption.STRS36[7] + " (" + Caption.STRS33[level - 1] + "), " + Caption.STRS36[8] + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
                case 3: {
                    data = Caption.STRS36[0] + " (" + Caption.STRS33[level - 1] + "), " + Caption.STRS36[4] + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
                case 4: {
                    data = Caption.STRS36[0] + " (" + Caption.STRS33[level - 1] + "), " + Caption.STRS36[3] + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
                case 5: {
                    data = Caption.STRS36[6] + " (" + Caption.STRS33[level - 1] + "), " + Caption.STRS36[9] + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
                case 6: {
                    data = Caption.STRS36[5] + " (" + Caption.STRS33[level - 1] + "), " + Caption.STRS36[9] + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
                case 7: {
                    data = Caption.STRS36[2] + " (" + Caption.STRS33[level - 1] + "), " + Caption.STRS36[8] + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
                case 8: {
                    data = Caption.STRS36[2] + " (" + Caption.STRS33[level - 1] + "), " + Caption.STRS36[7] + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
                case 9: {
                    data = Caption.STRS36[6] + " (" + Caption.STRS33[level - 1] + "), " + Caption.STRS36[5] + " (" + Caption.STRS33[level - 1] + ")";
                    break;
                }
            }
            return data;
        }
        catch (Exception e) {
            Util.logError();
            return "";
        }
    }

    /**
     * Only used for ItemGridScreen on its last tab. The use buttons appear only when the player
     * meets the level requirement and the category is 2 or the player's job. Store, split and
     * trade buttons are added for every item that qualifies, whatever the player's level. All
     * buttons are created at the same spot, and buildMenu places them.
     */
    public final void addMenuOptions(Vector data, Scene page, ItemGridScreen grid) {
        if (this.item.getProperties().levelReq <= Player.getInstance().getLevel() && (this.item.getProperties().category == 2 || this.item.getProperties().category == Player.getInstance().job)) {
            Button sellButton;
            if (grid.getSelectedIndex2() == 0) {
                boolean book = this.item.getProperties().type == 12;
                // Books (property type 12) also need enough exp; other types skip that check.
                if (!book || Player.getInstance().exp >= this.item.getProperties().expReq) {
                    if (this.item.isTradeable()) {
                        // Type-99 items with empty extraText, except 791, get only button 131.
                        // Otherwise button 104 is offered unless the item is equipment shown in a
                        // ShopPanel.
                        if (this.item.getProperties().type == 99 && (this.item.extraText == null || this.item.extraText.length() == 0) && this.item.itemId != 791) {
                            sellButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR400, page, 131, 15);
                            data.add(sellButton);
                        } else if (!this.item.isEquipment() || !(page instanceof ShopPanel)) {
                            sellButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR23, page, 104, 15);
                            data.add(sellButton);
                            // Flag items in stacks above 1, and not of type 24, get a second
                            // button: 169 for id 435, none for 763, 864 and 868, and 149 for all
                            // others.
                            if (this.item.getProperties().flag && this.item.getProperties().type != 24 && this.item.getCount() > 1) {
                                switch (this.item.itemId) {
                                    case 435: {
                                        sellButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR993, page, 169, 15);
                                        data.add(sellButton);
                                        break;
                                    }
                                    case 763: 
                                    case 864: 
                                    case 868: {
                                        break;
                                    }
                                    default: {
                                        sellButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR759, page, 149, 15);
                                        data.add(sellButton);
                                    }
                                }
                            }
                        }
                    }
                    // Equipment outside a ShopPanel also gets button 127, whether or not it is
                    // tradeable.
                    if (this.item.isEquipment() && !(page instanceof ShopPanel)) {
                        sellButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR401, page, 127, 15);
                        data.add(sellButton);
                    }
                }
            } else if (grid.getSelectedIndex2() == 1) {
                sellButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR114, page, 108, 15);
                data.add(sellButton);
            }
        }
        if (!this.item.bound) {
            Button storeButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR24, page, 109, 15);
            data.add(storeButton);
        }
        if (this.item.getCount() >= 2) {
            Button splitButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR25, page, 102, 15);
            data.add(splitButton);
        }
        // The trade button is left out when the item's id already equals GameWorld.minX, the value
        // that button 137 stores.
        if (this.item.isTradeable() && this.item.itemId != GameWorld.getInstance().minX) {
            this.tradeButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR178, page, 137, 15);
            data.add(this.tradeButton);
        }
    }

    /**
     * Picks the title colour from descending thresholds 19, 18, 17, 16, 14, 12, 10, 8, 4 and 1.
     * For example enhance 13 takes the 12 colour, and 0 or below returns -1.
     */
    public final int colorForLevel(int enhance) {
        return enhance >= 19 ? -13333639 : (enhance >= 18 ? -7995113 : (enhance >= 17 ? -720386 : (enhance >= 16 ? -2560 : (enhance >= 14 ? -10618832 : (enhance >= 12 ? -16551185 : (enhance >= 10 ? -65024 : (enhance >= 8 ? -391263 : (enhance >= 4 ? -1602278 : (enhance >= 1 ? -16609665 : -1)))))))));
    }

    /**
     * Draws the item name at (x, y). Enhanced items get a " (+N)" suffix, except property types
     * 11, 12 and 13, which show the bare name. The colour comes from colorForLevel.
     */
    public void drawStackCount(Graphics g, int x, int y) {
        if (this.item.enhance > 0) {
            String label = StringUtil.format(new StringBuilder().append(this.item.getProperties().name).append(" (+"), this.item.enhance, ")");
            if (this.item.getProperties().type == 11 || this.item.getProperties().type == 12 || this.item.getProperties().type == 13) {
                label = this.item.getProperties().name;
            }
            // Enhance 19 and up first draws an extra shadowed copy one pixel down and right, under
            // the main label.
            if (this.item.enhance >= 19) {
                TextRenderer.drawShadowed(TextRenderer.bold, g, label, x + 1, y + 1, 0, -14915496, 1, 0);
            }
            int enhance = this.item.enhance;
            // The condition reduces to enhance of at least 15, which gets shadow style 2; below 8
            // the label is plain, and 8 to 14 get style 3. For example +15 uses style 2, +10 style
            // 3, +5 plain.
            if (enhance >= 18 || enhance == 17 || enhance >= 15) {
                TextRenderer.drawShadowed(TextRenderer.bold, g, label, x, y, 0, this.colorForLevel(enhance), 2, 0);
            } else if (enhance < 12 && enhance < 8) {
                TextRenderer.drawPlainText(TextRenderer.bold, g, label, x, y, 0, this.colorForLevel(enhance), 0);
            } else {
                TextRenderer.drawShadowed(TextRenderer.bold, g, label, x, y, 0, this.colorForLevel(enhance), 3, 0);
            }
        } else {
            TextRenderer.drawPlainText(TextRenderer.bold, g, this.item.getProperties().name, x, y, 0, -1, -16777216);
        }
    }

    /**
     * The shared constructor body. A null item returns before parent, item or buttons are set.
     * Otherwise it stores page and item, starts at 250 by 142, and builds the buttons: header,
     * screen-specific actions, record button. It then trims and lays them out, shrinks the popup
     * when it is nearly empty, and appends the info rows. An exception aborts the rest; whatever
     * was set by then stays.
     */
    public void buildMenu(int ownerX, int ownerY, int offsetX, Scene page, Item item) {
        if (item == null) {
            return;
        }
        try {
            this.parent = page;
            this.item = item;
            this.setPosition(ownerX, ownerY);
            this.setSize(250, 142);
            Vector data = new Vector();
            Button button = new Button(0, 3, "", page, 100, 52);
            data.add(button);
            // Grid options are added only while the grid's last tab is selected.
            if (page instanceof ItemGridScreen) {
                ItemGridScreen grid = (ItemGridScreen)page;
                if (grid.getSelectedIndex() == grid.getLastIndex()) {
                    this.addMenuOptions(data, page, grid);
                }
            }
            if (page instanceof ShopScreen) {
                Button equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR114, page, 108, 15);
                data.add(equipButton);
            }
            // From here the screen-specific buttons form an else-if chain, so a page gets the
            // buttons of the first type it matches. Most branches offer code N+1 on the first
            // index 0 to take an item out, and code N on second index 0 to put in an item that
            // passes the screen's own test.
            if (page instanceof ItemGridPanel) {
                ItemGridPanel panel = (ItemGridPanel)page;
                if (panel.getSelectedIndex() == 0) {
                    Button button1 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR87, page, 101, 15);
                    data.add(button1);
                } else if (panel.getSelectedIndex2() == 0) {
                    Button button2 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR86, page, 103, 15);
                    data.add(button2);
                }
            } else if (page instanceof ItemGridScreen2) {
                Button button1 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR87, page, 101, 15);
                data.add(button1);
            } else if (page instanceof ShopScreen2) {
                ShopScreen2 shopPanel = (ShopScreen2)page;
                // Only on the local player's own shop, first tab. Items 788, or extraText
                // containing ";333,0", get one 170 button; ids 789, 812, 855 and 880, or extraText
                // starting with "340," followed by one of those ids, get another. Both use code
                // 170.
                if (shopPanel.getTabIndex2() == 0 && shopPanel.shopInfo.isLocalPlayer()) {
                    if (shopPanel.getSubTab() == 0 && (item.itemId == 788 || item.extraText != null && item.extraText.contains(";333,0"))) {
                        Button button1 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR1001, page, 170, 15);
                        data.add(button1);
                    } else if (shopPanel.getSubTab() == 0 && (item.itemId == 789 || item.itemId == 812 || item.itemId == 855 || item.itemId == 880 || item.extraText != null && item.extraText.startsWith("340,789") || item.extraText != null && item.extraText.startsWith("340,812") || item.extraText != null && item.extraText.startsWith("340,855") || item.extraText != null && item.extraText.startsWith("340,880"))) {
                        Button button1 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR999, page, 170, 15);
                        data.add(button1);
                    }
                    // On sub-tab 0, equipment gets 105. Non-equipment gets 167 and 168 only when
                    // the shop level is above 17. Sub-tab 1 gets 128.
                    if (shopPanel.getSubTab() == 0 && item.isEquipment()) {
                        Button button1 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR114, page, 105, 15);
                        data.add(button1);
                    } else if (shopPanel.getSubTab() == 0 && shopPanel.shopInfo.level > 17) {
                        Button button1 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR991, page, 167, 15);
                        data.add(button1);
                        button1 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR990, page, 168, 15);
                        data.add(button1);
                    } else if (shopPanel.getSubTab() == 1) {
                        Button button1 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR114, page, 128, 15);
                        data.add(button1);
                    }
                }
            } else if (page instanceof CargoWindow) {
                Button equipButton;
                CargoWindow cargoWindow = (CargoWindow)page;
                if (cargoWindow.getSelectedIndex() == 0) {
                    Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 107, 15);
                    data.add(unequipButton);
                } else if (cargoWindow.getSelectedIndex2() == 0) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 106, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof TradeWindow2) {
                Button equipButton;
                TradeWindow2 tradePanel = (TradeWindow2)page;
                // TradeWindow2 offers buttons only at stage 0. Taking out also requires
                // selectedSide 1, and putting in requires an unbound item.
                if (tradePanel.stage == 0) {
                    if (tradePanel.getSelectedIndex() == 0) {
                        if (tradePanel.selectedSide == 1) {
                            equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 126, 15);
                            data.add(equipButton);
                        }
                    } else if (tradePanel.getSelectedIndex2() == 0 && !item.bound) {
                        equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 125, 15);
                        data.add(equipButton);
                    }
                }
            } else if (page instanceof StorageScreen) {
                Button equipButton;
                StorageScreen storagePanel = (StorageScreen)page;
                if (storagePanel.getSelectedIndex() == 0) {
                    Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 111, 15);
                    data.add(unequipButton);
                } else if (storagePanel.getSelectedIndex2() == 0 && item.isStorable()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 110, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof ForgeDialog) {
                Button equipButton;
                ForgeDialog itemDialog = (ForgeDialog)page;
                if (itemDialog.getSelectedIndex() == 0) {
                    // ForgeDialog offers take-out only in modes 1, 3 and 4.
                    if (itemDialog.mode == 1 || itemDialog.mode == 3 || itemDialog.mode == 4) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 113, 15);
                        data.add(unequipButton);
                    }
                } else if (itemDialog.getSelectedIndex2() == 0 && item.isForgeItem()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 112, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof EquipmentScreen) {
                Button equipButton;
                EquipmentScreen equipScreen = (EquipmentScreen)page;
                if (equipScreen.getSelectedIndex() == 0) {
                    if (equipScreen.pendingSlot == 1) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 115, 15);
                        data.add(unequipButton);
                    }
                } else if (equipScreen.getSelectedIndex2() == 0 && item.isMaterialB()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 114, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof ForgePanel) {
                Button equipButton;
                ForgePanel forgeScreen = (ForgePanel)page;
                if (forgeScreen.getSelectedIndex() == 0) {
                    if (forgeScreen.selectedSource == 1) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 148, 15);
                        data.add(unequipButton);
                    }
                } else if (forgeScreen.getSelectedIndex2() == 0 && item.isMaterialA()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 147, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof TradeWindow) {
                Button equipButton;
                TradeWindow battleScreen = (TradeWindow)page;
                if (battleScreen.getSelectedIndex() == 0) {
                    Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 117, 15);
                    data.add(unequipButton);
                } else if (battleScreen.getSelectedIndex2() == 0 && item.isTradeItem()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 116, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof FusionDialog) {
                Button equipButton;
                FusionDialog dialog = (FusionDialog)page;
                if (dialog.getSelectedIndex() == 0) {
                    Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 166, 15);
                    data.add(unequipButton);
                } else if (dialog.getSelectedIndex2() == 0 && item.isFusionItem()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 165, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof TradeWindow3) {
                Button equipButton;
                TradeWindow3 battleScreen2 = (TradeWindow3)page;
                if (battleScreen2.getSelectedIndex() == 0) {
                    if (battleScreen2.action == 1 || battleScreen2.action == 2) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 119, 15);
                        data.add(unequipButton);
                    }
                } else if (battleScreen2.getSelectedIndex2() == 0 && item.isBarterItem()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 118, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof BarracksScreen) {
                Button equipButton;
                BarracksScreen battleScreen3 = (BarracksScreen)page;
                if (battleScreen3.getSelectedIndex() == 0) {
                    if (battleScreen3.mode == 1 || battleScreen3.mode == 3) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 146, 15);
                        data.add(unequipButton);
                    }
                } else if (battleScreen3.getSelectedIndex2() == 0 && item.isBindable()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 145, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof MarketScreen) {
                Button equipButton;
                MarketScreen dialog2 = (MarketScreen)page;
                if (dialog2.getSelectedIndex() == 0) {
                    if (dialog2.selectedTab == 1 || dialog2.selectedTab == 2) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 172, 15);
                        data.add(unequipButton);
                    }
                } else if (dialog2.getSelectedIndex2() == 0 && item.isSellable()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 171, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof MarketScreen) {
                Button equipButton;
                MarketScreen equipSideScreen = (MarketScreen)page;
                if (equipSideScreen.getSelectedIndex() == 0) {
                    if (equipSideScreen.selectedTab == 1 || equipSideScreen.selectedTab == 2) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 144, 15);
                        data.add(unequipButton);
                    }
                } else if (equipSideScreen.getSelectedIndex2() == 0 && item.isMountable()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 143, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof MarketScreen) {
                Button equipButton;
                MarketScreen forgeDialog2 = (MarketScreen)page;
                if (forgeDialog2.getSelectedIndex() == 0) {
                    if (forgeDialog2.selectedTab == 1 || forgeDialog2.selectedTab == 2) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 158, 15);
                        data.add(unequipButton);
                    }
                } else if (forgeDialog2.getSelectedIndex2() == 0 && item.isRefineItem()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 157, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof MarketScreen) {
                Button equipButton;
                MarketScreen sideScreen2 = (MarketScreen)page;
                if (sideScreen2.getSelectedIndex() == 0) {
                    if (sideScreen2.selectedTab == 1 || sideScreen2.selectedTab == 2) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 160, 15);
                        data.add(unequipButton);
                    }
                } else if (sideScreen2.getSelectedIndex2() == 0 && item.isInfuseItem()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 159, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof MarketScreen) {
                Button equipButton;
                MarketScreen sideScreen3 = (MarketScreen)page;
                if (sideScreen3.getSelectedIndex() == 0) {
                    if (sideScreen3.selectedTab == 1 || sideScreen3.selectedTab == 2) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 162, 15);
                        data.add(unequipButton);
                    }
                } else if (sideScreen3.getSelectedIndex2() == 0 && item.isSocketItem()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 161, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof ShopScreen3) {
                Button equipButton;
                ShopScreen3 shopPanel2 = (ShopScreen3)page;
                if (shopPanel2.getSelectedIndex() == 0) {
                    // ShopScreen3 action modes 1 and 2 offer buy (122), plus 132 on tab 1; mode 3
                    // offers taking back the pending item (121). Putting in needs an unbound item
                    // with expiry -1.
                    if (shopPanel2.actionMode == 1 || shopPanel2.actionMode == 2) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR87, page, 122, 15);
                        data.add(unequipButton);
                        if (shopPanel2.getTabIndex() == 1) {
                            Button button3 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR379, page, 132, 15);
                            data.add(button3);
                        }
                    } else if (shopPanel2.actionMode == 3) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 121, 15);
                        data.add(unequipButton);
                    }
                } else if (shopPanel2.getSelectedIndex2() == 0 && !item.bound && item.expiry == -1L) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 120, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof MailboxScreen) {
                Button equipButton;
                MailboxScreen chatPanel = (MailboxScreen)page;
                // MailboxScreen uses selected index 1 for taking the attachment back, and the last
                // index with second index 0 for attaching.
                if (chatPanel.getSelectedIndex() == 1) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 124, 15);
                    data.add(equipButton);
                } else if (chatPanel.getSelectedIndex() == chatPanel.getLastIndex() && chatPanel.getSelectedIndex2() == 0 && !item.bound) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 123, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof ItemBagScreen) {
                Button equipButton;
                ItemBagScreen itemBagScreen = (ItemBagScreen)page;
                if (itemBagScreen.getSelectedIndex() == 0) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 130, 15);
                    data.add(equipButton);
                } else if (itemBagScreen.getSelectedIndex2() == 0) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 129, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof GameBaseWindow) {
                Button equipButton;
                GameBaseWindow leftBoxScreen = (GameBaseWindow)page;
                if (leftBoxScreen.getSelectedIndex() == 0) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 156, 15);
                    data.add(equipButton);
                } else if (leftBoxScreen.getSelectedIndex2() == 0) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 155, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof StashScreen) {
                Button equipButton;
                StashScreen stashScreen = (StashScreen)page;
                if (stashScreen.getSelectedIndex() == 0) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 136, 15);
                    data.add(equipButton);
                } else if (stashScreen.mode == 78 && stashScreen.getSelectedIndex2() == 0 && item.getAttack() > 0) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 135, 15);
                    data.add(equipButton);
                } else if ((stashScreen.mode == 61 || stashScreen.mode == 69) && stashScreen.getSelectedIndex2() == 0 && item.fitsStashSlotA() || (stashScreen.mode == 60 || stashScreen.mode == 68) && stashScreen.getSelectedIndex2() == 0 && item.fitsStashSlotB() || (stashScreen.mode == 62 || stashScreen.mode == 71) && stashScreen.getSelectedIndex2() == 0 && item.fitsStashSlotC() || (stashScreen.mode == 63 || stashScreen.mode == 70) && stashScreen.getSelectedIndex2() == 0 && item.fitsStashSlotD()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 135, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof GameBaseWindow) {
                Button equipButton;
                GameBaseWindow chestScreen = (GameBaseWindow)page;
                if (chestScreen.getSelectedIndex() == 0) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 142, 15);
                    data.add(equipButton);
                } else if (chestScreen.getSelectedIndex2() == 0 && item.itemId == 310) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 141, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof ItemSlotScreen) {
                Button equipButton;
                ItemSlotScreen slotScreen = (ItemSlotScreen)page;
                // ItemSlotScreen decides by getMode rather than the selected index: mode 0 offers
                // take-out, otherwise recipe items may be put in.
                if (slotScreen.getMode() == 0) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 164, 15);
                    data.add(equipButton);
                } else if (slotScreen.getSelectedIndex2() == 0 && item.isRecipeItem()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 163, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof ForgePanel) {
                Button equipButton;
                ForgePanel sideScreen4 = (ForgePanel)page;
                if (sideScreen4.getSelectedIndex() == 0) {
                    if (sideScreen4.selectedSource == 1) {
                        equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 139, 15);
                        data.add(equipButton);
                    }
                } else if (sideScreen4.getSelectedIndex2() == 0 && item.isCraftable()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 138, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof InventoryScreen) {
                Button equipButton;
                InventoryScreen itemBoxPanel = (InventoryScreen)page;
                // InventoryScreen mode 0 offers both the take-out button and button 152, which
                // only selects the item.
                if (itemBoxPanel.getSelectedIndex() == 0) {
                    if (itemBoxPanel.mode == 0) {
                        Button unequipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 151, 15);
                        data.add(unequipButton);
                        equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR19, page, 152, 15);
                        data.add(equipButton);
                    }
                } else if (itemBoxPanel.getSelectedIndex2() == 0 && item.isHusk()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 150, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof ListScreen) {
                Button equipButton;
                ListScreen listScreen = (ListScreen)page;
                if (listScreen.getSelectedIndex() == 0) {
                    if (listScreen.selectedIndex3 == 1) {
                        equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR115, page, 154, 15);
                        data.add(equipButton);
                    }
                } else if (listScreen.getSelectedIndex2() == 0 && item.isMaterialC()) {
                    equipButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR136, page, 153, 15);
                    data.add(equipButton);
                }
            } else if (page instanceof ExchangeScreen && ((ExchangeScreen)page).tab == 5) {
                Button sellButton2 = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR380, page, 140, 15);
                data.add(sellButton2);
            }
            // Record popups always get button 134, added after the screen-specific buttons.
            if (this.target != null) {
                Button splitButton = new Button(this.width - 48 - 3, this.height - 20 - 6, Caption.STR87, page, 134, 15);
                data.add(splitButton);
            }
            // The list includes the header, so 7 entries means 6 actions; the trade button is then
            // dropped to keep at most six.
            if (data.size() > 6 && this.tradeButton != null) {
                data.remove(this.tradeButton);
            }
            this.buttons = new Button[data.size()];
            // Action i is 42 by 22 at x = width - 3 - i*47 and y = height - 26. At 250 by 142 that
            // puts button 1 at x 200, button 5 at x 12, and all of them at y 116.
            for (int i = 0; i < data.size(); ++i) {
                this.buttons[i] = (Button)data.elementAt(i);
                if (i < 1) continue;
                this.buttons[i].setSize(42, 22);
                this.buttons[i].setPosition(this.width - 3 - i * 47, this.height - 20 - 6);
            }
            // UpgradeDialog popups, and popups with only the header for an item that is neither
            // equipment nor id 435, shrink to 220 by 120. This happens after the action buttons
            // are placed.
            if (page instanceof UpgradeDialog || this.buttons.length <= 1 && !item.isEquipment() && item.itemId != 435) {
                this.setSize(220, 120);
            }
            // The header button is placed after the possible resize, 17 pixels in from the right:
            // x 233 at width 250, x 203 at width 220.
            this.buttons[0].setPosition(this.width - 15 - 2, 3);
            // Panels are created only now, so they copy the final button positions; moving a
            // button later would leave its panel behind.
            this.buttonPanels = this.createSlots(this.buttons);
            // An empty first row for items that get enhancement bars, keeping the text clear of
            // the bar column.
            if (item.isEquipment() || item.enhance > 0) {
                this.infoLines.addElement(new InfoLine("", -1, -16777216));
            }
            // Expiry row, when expiry is 0 or more. ItemGridPanel shows full info on its first
            // index and brief info otherwise. The listed reward and list screens show full info.
            // ExchangeScreen shows brief info only when expiry exceeds 2592000000, and no row
            // otherwise. Every other page shows brief info.
            if (item.expiry >= 0L) {
                InfoLine line = page instanceof ItemGridPanel ? (((ItemGridScreen)page).getSelectedIndex() == 0 ? new InfoLine(Caption.STR381 + item.getFullInfo(), -2560, -16777216) : new InfoLine(Caption.STR381 + item.getBriefInfo(), -2560, -16777216)) : (page instanceof UpgradeDialog || page instanceof ItemGridScreen2 || page instanceof BoardScreen || page instanceof BonusWheelScreen || page instanceof ItemListScreen || page instanceof SpinWheelScreen || page instanceof ShopScreen4 || page instanceof WheelPanel ? new InfoLine(Caption.STR381 + item.getFullInfo(), -2560, -16777216) : (page instanceof ExchangeScreen ? (item.expiry > 2592000000L ? new InfoLine(Caption.STR381 + item.getBriefInfo(), -2560, -16777216) : null) : new InfoLine(Caption.STR381 + item.getBriefInfo(), -2560, -16777216)));
                if (line != null) {
                    this.infoLines.addElement(line);
                }
            }
            // Region row when the item names a region other than the player's; index 0 adds
            // nothing.
            if (item.getProperties().regionIndex > 0 && item.getProperties().regionIndex != Player.getInstance().region) {
                this.infoLines.addElement(new InfoLine(Caption.STR382 + Game.getInstance().regions[item.getProperties().regionIndex].name, -65536, -16777216));
            }
            if (item.getProperties().levelReq > 0) {
                // The level requirement row is always added when a requirement exists, in one
                // colour when the player is below it and another when it is met.
                if (Player.getInstance().getLevel() < item.getProperties().levelReq) {
                    this.infoLines.addElement(new InfoLine(Caption.STR383 + (int)item.getProperties().levelReq, -65536, -16777216));
                } else {
                    this.infoLines.addElement(new InfoLine(Caption.STR383 + (int)item.getProperties().levelReq, -1, -16777216));
                }
            }
            // Bonus rows only for UpgradeDialog and ItemGridPanel pages. Kinds 32 to 35 choose a
            // fixed caption, property types 0 to 9 index STRS65, and anything else gives an empty
            // stat name.
            if (item.bonus > 0) {
                if (page instanceof UpgradeDialog) {
                    UpgradeDialog statPanel = (UpgradeDialog)page;
                    int type = item.getProperties().type;
                    String stat = statPanel.type == 32 ? Caption.STR655 : (statPanel.type == 34 ? Caption.STR656 : (statPanel.type == 33 ? Caption.STR657 : (statPanel.type == 35 ? Caption.STR653 : (type >= 0 && type < 10 ? Caption.STRS65[type] : ""))));
                    this.infoLines.addElement(new InfoLine(Caption.STR384 + stat + ": " + Util.formatNumber(item.bonus), -16711681, -16777216));
                } else if (page instanceof ItemGridPanel) {
                    ItemGridPanel statPanel2 = (ItemGridPanel)page;
                    int type = item.getProperties().type;
                    String stat = statPanel2.kind == 32 ? Caption.STR655 : (statPanel2.kind == 34 ? Caption.STR656 : (statPanel2.kind == 33 ? Caption.STR657 : (statPanel2.kind == 35 ? Caption.STR653 : (type >= 0 && type < 10 ? Caption.STRS65[type] : ""))));
                    this.infoLines.addElement(new InfoLine(Caption.STR384 + stat + ": " + Util.formatNumber(item.bonus), -16711681, -16777216));
                }
            }
            if (item.getProperties().expReq > 0) {
                if (Player.getInstance().exp < item.getProperties().expReq) {
                    this.infoLines.addElement(new InfoLine(Caption.STR385 + item.getProperties().expReq, -65536, -16777216));
                } else {
                    this.infoLines.addElement(new InfoLine(Caption.STR385 + item.getProperties().expReq, -1, -16777216));
                }
            }
            // Category 2 passes for every job in addMenuOptions and gets no row here; only
            // categories 0 and 1 that differ from the player's job are reported.
            if (item.getProperties().category < 2 && item.getProperties().category != Player.getInstance().job) {
                this.infoLines.addElement(new InfoLine(Caption.STR386 + Caption.STRS37[item.getProperties().category], -65536, -16777216));
            }
            // Elements 1 to 5 each add one row of STR387, a fixed tag and the element level; any
            // other element adds nothing.
            switch (item.element) {
                case 1: {
                    this.infoLines.addElement(new InfoLine(Caption.STR387 + "c#kim" + item.getElementLevel(), -1, -16777216));
                    break;
                }
                case 2: {
                    this.infoLines.addElement(new InfoLine(Caption.STR387 + "c#moc" + item.getElementLevel(), -1, -16777216));
                    break;
                }
                case 3: {
                    this.infoLines.addElement(new InfoLine(Caption.STR387 + "c#thuy" + item.getElementLevel(), -1, -16777216));
                    break;
                }
                case 4: {
                    this.infoLines.addElement(new InfoLine(Caption.STR387 + "c#hoa" + item.getElementLevel(), -1, -16777216));
                    break;
                }
                case 5: {
                    this.infoLines.addElement(new InfoLine(Caption.STR387 + "c#tho" + item.getElementLevel(), -1, -16777216));
                }
            }
            if (item.bound) {
                this.infoLines.addElement(new InfoLine(Caption.STR388, -1, -16777216));
            } else {
                this.infoLines.addElement(new InfoLine(Caption.STR389, -1, -16777216));
            }
            // The boost adds levelReq/10*100 - 100, except that a tens digit of 6 gives 600, and
            // isBoostedB doubles it. For example levelReq 45 gives 300 (600 when doubled), and
            // levelReq 65 gives 600 (1200 when doubled). The boost text is followed by one of four
            // item names, chosen in order by isProtected and boost kinds A, B and C; with none of
            // them the boost is not shown.
            if (item.getAttack() > 0) {
                String stats = Util.formatWith(Caption.STR390, Util.formatNumber(item.getAttack()));
                if (item.isBoostedA() || item.isBoostedB()) {
                    int att = item.getProperties().levelReq / 10 * 100 - 100;
                    att = item.getProperties().levelReq / 10 == 6 ? 600 : att;
                    att = item.isBoostedB() ? att * 2 : att;
                    stats = item.isProtected() ? stats + Util.formatWith(Caption.STR876, Util.formatNumber(att)) + Game.getInstance().itemProps[353].name : (item.isBoostKindA() ? stats + Util.formatWith(Caption.STR876, Util.formatNumber(att)) + Game.getInstance().itemProps[565].name : (item.isBoostKindB() ? stats + Util.formatWith(Caption.STR876, Util.formatNumber(att)) + Game.getInstance().itemProps[563].name : (item.isBoostKindC() ? stats + Util.formatWith(Caption.STR876, Util.formatNumber(att)) + Game.getInstance().itemProps[567].name : stats)));
                }
                this.infoLines.addElement(new InfoLine(stats + Caption.STR391, -4675551, -16777216));
            }
            if (item.getProperties().flag) {
                this.infoLines.addElement(new InfoLine(Caption.STR392, -1, -16777216));
            }
            // Exactly one value row: the record's count when target is set, else maximum
            // durability when durability is above 0, else price.
            if (this.target != null) {
                this.infoLines.addElement(new InfoLine(Caption.STR393 + Util.formatNumber(this.target.count), -2560, -16777216));
            } else if (item.getDurability() > 0) {
                this.infoLines.addElement(new InfoLine(Caption.STR393 + Util.formatStat(item.getMaxDurability()), -1, -16777216));
            } else {
                this.infoLines.addElement(new InfoLine(Caption.STR394 + Util.formatStat(item.getPrice()), -1, -16777216));
            }
            // Description rows are wrapped to width minus 30, which is 220 pixels at the default
            // width. Property type 34 wraps STR768 and its name instead, and type 10 shows no
            // description.
            if (item.getProperties().description.length() > 0 && item.getProperties().type != 10) {
                String[] lines = item.getProperties().type == 34 ? TextRenderer.wrapText(TextRenderer.plain, Caption.STR768 + " " + item.getProperties().name, this.width - 30) : TextRenderer.wrapText(TextRenderer.plain, item.getProperties().description, this.width - 30);
                for (int i2 = 0; i2 < lines.length; ++i2) {
                    this.infoLines.addElement(new InfoLine(lines[i2], -1, -16777216));
                }
            }
            Move[] moves = item.getMoves();
            if (moves != null) {
                // Only on the first tab of a ShopScreen2 does affinity become the number of
                // leading passive rows drawn in the highlight colour; each use decrements it.
                int affinity = 0;
                if (this.parent instanceof ShopScreen2) {
                    ShopScreen2 shop = (ShopScreen2)this.parent;
                    if (shop.getTabIndex2() == 0) {
                        affinity = item.getAffinity(shop.getSubTab(), shop.shopInfo);
                    }
                }
                boolean hasPassives = false;
                int actionNumber = 1;
                boolean hasActives = false;
                for (int i3 = 0; i3 < moves.length; ++i3) {
                    // Active kinds 3-7, 10, 11, 15 and 16 share one header, STR395 for property
                    // type 11 and STR396 otherwise. Each row is coloured as unlocked once enhance
                    // reaches its kind's level: 15 at 2, 3 at 4, 4 at 8, 5 at 12, 6 at 14, 7 at
                    // 16, 10 at 17, 11 at 18, 16 at 19. For example a kind-5 move at +11 is drawn
                    // greyed and at +12 unlocked.
                    if (moves[i3].getOption().kind >= 3 && moves[i3].getOption().kind <= 7 || moves[i3].getOption().kind == 10 || moves[i3].getOption().kind == 11 || moves[i3].getOption().kind == 15 || moves[i3].getOption().kind == 16) {
                        if (!hasActives) {
                            if (item.getProperties().type == 11) {
                                this.infoLines.addElement(new InfoLine(Caption.STR395, -1, -11184811));
                            } else {
                                this.infoLines.addElement(new InfoLine(Caption.STR396, -1, -11184811));
                            }
                            hasActives = true;
                        }
                        if (moves[i3].getOption().kind == 15 && item.enhance >= 2 || moves[i3].getOption().kind == 3 && item.enhance >= 4 || moves[i3].getOption().kind == 4 && item.enhance >= 8 || moves[i3].getOption().kind == 5 && item.enhance >= 12 || moves[i3].getOption().kind == 6 && item.enhance >= 14 || moves[i3].getOption().kind == 7 && item.enhance >= 16 || moves[i3].getOption().kind == 10 && item.enhance >= 17 || moves[i3].getOption().kind == 11 && item.enhance >= 18 || moves[i3].getOption().kind == 16 && item.enhance >= 19) {
                            this.infoLines.addElement(new InfoLine(moves[i3].describe(), -2560, -16777216));
                            continue;
                        }
                        this.infoLines.addElement(new InfoLine(moves[i3].describe(), -7631732, -16777216));
                        continue;
                    }
                    // Kind 2 rows get one header, built from getLineValue with the item's type and
                    // element.
                    if (moves[i3].getOption().kind == 2) {
                        if (!hasPassives) {
                            this.infoLines.addElement(new InfoLine(Caption.STR397 + this.getLineValue(item.getProperties().type, item.element), -1, -11184811));
                            hasPassives = true;
                        }
                        if (affinity > 0) {
                            this.infoLines.addElement(new InfoLine(moves[i3].describe(), -7812062, -16777216));
                            --affinity;
                            continue;
                        }
                        this.infoLines.addElement(new InfoLine(moves[i3].describe(), -7631732, -16777216));
                        continue;
                    }
                    if (moves[i3].getOption().kind == 8) {
                        // Kind 8 rows are prefixed with the name of the item at getItemIndex,
                        // STR261 and the amount, in parentheses.
                        this.infoLines.addElement(new InfoLine("(" + Game.getInstance().itemProps[moves[i3].getItemIndex()].name + " " + Caption.STR261 + " " + moves[i3].getAmount() + ") " + moves[i3].describe(), -7340813, -16777216));
                        continue;
                    }
                    if (moves[i3].getOption().kind == 14) {
                        // Kind 14 rows are numbered 1, 2, 3 in order of appearance.
                        this.infoLines.addElement(new InfoLine(actionNumber + ". " + moves[i3].describe(), -16742145, -16777216));
                        ++actionNumber;
                        continue;
                    }
                    // Option ids 53 to 62 use the short description.
                    if (moves[i3].getOption().id >= 53 && moves[i3].getOption().id <= 62) {
                        this.infoLines.addElement(new InfoLine(moves[i3].describeShort(), -10831436, -16777216));
                        continue;
                    }
                    if (moves[i3].getOption().id == 128 || moves[i3].getOption().id == 305) {
                        this.infoLines.addElement(new InfoLine(moves[i3].describeShort(), -2560, -16777216));
                        continue;
                    }
                    if (moves[i3].getOption().id == 336) {
                        this.infoLines.addElement(new InfoLine(moves[i3].describeShort(), -623877, -16777216));
                        continue;
                    }
                    if (moves[i3].getOption().id == 337) {
                        // Option 337 appends (level of the previous move + 1) * 5000000; a
                        // previous level of 2, for example, gives 15000000. It expects another
                        // move before it in the array.
                        this.infoLines.addElement(new InfoLine(moves[i3].describe() + Util.formatNumber((moves[i3 - 1].getLevel() + 1) * 5000000), -2560, -16777216));
                        continue;
                    }
                    if (moves[i3].getTypeId() == 105) {
                        // Move type 105 names the NPC at values[1] and is followed by the fixed
                        // row STR399.
                        this.infoLines.addElement(new InfoLine(Caption.STR398 + "c#yellow" + Game.getInstance().npcs[moves[i3].values[1]].name, -1, -16777216));
                        this.infoLines.addElement(new InfoLine(Caption.STR399, -1, -16777216));
                        continue;
                    }
                    if (moves[i3].getTypeId() == 148) {
                        this.infoLines.addElement(new InfoLine(moves[i3].describe(), -3407617, -16777216));
                        continue;
                    }
                    if (moves[i3].getTypeId() == 159) {
                        this.infoLines.addElement(new InfoLine(moves[i3].describe(), -196483, -16777216));
                        continue;
                    }
                    if (moves[i3].getTypeId() == 163) {
                        this.infoLines.addElement(new InfoLine(moves[i3].describe(), -48128, -16777216));
                        continue;
                    }
                    if (moves[i3].getTypeId() == 164 || moves[i3].getOption().id == 340) {
                        this.infoLines.addElement(new InfoLine(moves[i3].describe(), -4588032, -16777216));
                        continue;
                    }
                    if (moves[i3].getTypeId() == 165) {
                        this.infoLines.addElement(new InfoLine(moves[i3].describe(), -16712186, -16777216));
                        continue;
                    }
                    // This colour is the one draw checks in order to add the shadow copy.
                    if (moves[i3].getTypeId() == 361) {
                        this.infoLines.addElement(new InfoLine(moves[i3].describe(), -13176412, -16777216));
                        continue;
                    }
                    this.infoLines.addElement(new InfoLine(moves[i3].describe(), -10831436, -16777216));
                }
            }
            // Two blank rows give the type-99 image drawn by draw its space at the bottom of the
            // list.
            if (item.getProperties().type == 99 && item.extraText != null && item.extraText.length() > 0) {
                this.infoLines.addElement(new InfoLine("", -10831436, -16777216));
                this.infoLines.addElement(new InfoLine("", -10831436, -16777216));
            }
            // 15-pixel rows, 105 high, one row more than the line count, because draw shifts every
            // row down by one rowHeight.
            this.infoPanel = new Area((byte) 1, 4, 4, this.width - 25, 105, 15, this.infoLines.size() + 1);
            return;
        }
        catch (Exception e) {
            Util.logError();
            return;
        }
    }
}
