/*
 * Builds a two-tab trading screen on ItemGridScreen whose rows come from GameWorld.itemSlots (tab
 * 0, paged) and GameWorld.equipSlots (tab 1). refreshItemList points the shared currentItems,
 * activeListArea, activeSlotAreas and activeButtons fields at one tab's data. buildElements,
 * update, onEvent and paintItemList all read through those fields, so refreshItemList must run
 * after every tab change. User actions become Packet2 requests: 100 on open, 101 for a filtered
 * page, 98 from buyItem, 237 from requestSell, and 99 with the pending item's slot, the second
 * dropdown's index and the entered quantity. All tab-specific work happens only while the outer
 * menu index is 0.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ShopScreen3 extends ItemGridScreen {
    public TabBar tabs;
    /**
     * Fees indexed by the second dropdown's selection. The chosen step must not exceed the
     * player's intelligence before packet 99 is sent; for example, selection 3 needs 60.
     */
    public int[] priceSteps = {10, 20, 30, 60, 100};
    public ChoiceList quantityModel;
    /**
     * Index 0 sits in tab 0 and its selection is the first byte of every 101 request; index 1 sits
     * in tab 1 and picks the entry of priceSteps.
     */
    public DropdownList[] quantityControls = new DropdownList[2];
    /**
     * The current tab's rows, set by refreshItemList; row j of the list draws and acts on entry j.
     */
    public RecordData[] currentItems;
    /**
     * Set to 1, 2 or 3 in onEvent for a row buy click, a row popup click and a footer slot click.
     */
    public int actionMode;
    public Area itemListArea;
    public Area craftListArea;
    /**
     * activeListArea, activeSlotAreas and activeButtons alias either the item set or the craft
     * set, as chosen by refreshItemList.
     */
    public Area activeListArea;
    public Area[] activeSlotAreas;
    public Area[] itemSlotAreas;
    public Area[] craftSlotAreas;
    public Button[] activeButtons;
    public Button[] itemButtons;
    public Button[] craftButtons;
    /**
     * Row highlighted in paintItemList and the index into currentItems used by the buy
     * confirmation; -1 means no row.
     */
    public int selectedIndex4 = -1;
    /**
     * Item placed in the footer slot for posting; onClose writes it back into the player's
     * inventory at its slotIndex.
     */
    public Item pendingItem;
    public Area footerArea;
    public StatusBadge quantityInput;
    public RecordData pendingSellItem;
    /**
     * Zero-based page of tab 0, drawn as pageIndex + 1.
     */
    public int pageIndex;
    public String[] labels = Caption.STRS47;

    /**
     * Builds both tabs' widgets and then selects outer index 0 before sending the list (101) and
     * open (100) requests. The tab bar is created before the button arrays so that
     * refreshItemList, called from the init methods, can switch the active list.
     */
    public ShopScreen3(GameContext paramGameContext) {
        super(paramGameContext, new String[]{Caption.STR149});
        setSize(width, height + 20);
        // The world slot arrays are emptied first, so the button arrays built below start with
        // zero rows.
        GameWorld.getInstance().itemSlots = new RecordData[0];
        GameWorld.getInstance().equipSlots = new RecordData[0];
        // The tab bar's rows[0] and rows[1] receive the controls of tab 0 and tab 1.
        this.tabs = new TabBar(new ListConfig(1001, this.labels), 4, 29, -8 + this.width, 23, 84, this);
        this.quantityControls[0] = new DropdownList(10, 73, 85, 7, new ListConfig(1000, Game.getInstance().moveModes[Game.getInstance().moveModeIndex]), this, 0, true);
        this.tabs.addItem(this.quantityControls[0], 0);
        // Shared choice model for the six options below, seeded from GameWorld.flagIndex. Its
        // subKind is what requestSetPage sends and what removeItemFromParent saves back to
        // flagIndex.
        this.quantityModel = new ChoiceList(1000, GameWorld.getInstance().flagIndex);
        // Six options stacked 19 pixels apart (y 111 to 206), all bound to quantityModel.
        SelectableItem sel1 = new SelectableItem(10, 111, Caption.STR502, this, this.quantityModel);
        this.tabs.rows[0].addElement(sel1);
        SelectableItem sel2 = new SelectableItem(10, 130, Caption.STR503, this, this.quantityModel);
        this.tabs.rows[0].addElement(sel2);
        SelectableItem sel3 = new SelectableItem(10, 149, Caption.STR504, this, this.quantityModel);
        this.tabs.rows[0].addElement(sel3);
        SelectableItem sel4 = new SelectableItem(10, 168, Caption.STR505, this, this.quantityModel);
        this.tabs.rows[0].addElement(sel4);
        SelectableItem sel5 = new SelectableItem(10, 187, Caption.STR506, this, this.quantityModel);
        this.tabs.rows[0].addElement(sel5);
        SelectableItem sel6 = new SelectableItem(10, 206, Caption.STR855, this, this.quantityModel);
        this.tabs.rows[0].addElement(sel6);
        // Paging buttons handled in onEvent: 1011 first page, 1012 previous, 1013 next, 1014
        // requests page 32767.
        Button localButton1 = new Button(171, 14 + getBottomY(), "", this, 1012, 286);
        localButton1.angle = -360;
        this.tabs.rows[0].addElement(localButton1);
        Button localButton2 = new Button(146, 14 + getBottomY(), "", this, 1011, 287);
        localButton2.angle = -360;
        this.tabs.rows[0].addElement(localButton2);
        Button localButton3 = new Button(218, 14 + getBottomY(), "", this, 1013, 286);
        this.tabs.rows[0].addElement(localButton3);
        Button localButton4 = new Button(243, 14 + getBottomY(), "", this, 1014, 287);
        this.tabs.rows[0].addElement(localButton4);
        initItemButtons();
        // Footer slot showing pendingItem on tab 1; buildElements turns it into event 1002.
        this.footerArea = new Area((byte) 0, 11, 61, 28, 28, 28, 1);
        Widget sellBtn = new Button(45, 64, Caption.STR86, this, 1010, 15);
        sellBtn.setSize(45, 22);
        this.tabs.rows[1].addElement(sellBtn);
        // Quantity field, read with getIntValue when the post button (1010) is pressed.
        this.quantityInput = new StatusBadge(10, 105, 80, "", this, 0, 2, 0);
        this.tabs.rows[1].addElement(this.quantityInput);
        ListConfig localListConfig = new ListConfig(200);
        localListConfig.labels = Caption.STRS9;
        localListConfig.selected = 0;
        // Dropdown whose selection indexes priceSteps; its labels come from Caption.STRS9.
        this.quantityControls[1] = new DropdownList(10, 165, 80, 5, localListConfig, this, 1, true);
        this.tabs.addItem(this.quantityControls[1], 1);
        initCraftButtons();
        this.tabs.collectItems(this.items[0]);
        setSelectedIndex(0);
        requestRefresh();
        requestOpenShop();
    }

    /**
     * Builds this frame's hit regions. Each row button that lies fully inside the visible list
     * gets a 7000+i region over the button and an 8000+i region over the row's item icon, 161
     * pixels to its left. The tab bar and the list (1003) follow, and on tab 1 the footer slot
     * (1002).
     */
    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        if (this.menu.selected != 0)
            return elements;
        for (int i = 0; i < this.activeButtons.length; i++) {
            // Screen position of row button i, shifted up by the list's scroll offset: a button at
            // y 40 in a list at y 72 scrolled by 34 lands at 78.
            int j = this.activeListArea.x + this.activeButtons[i].x;
            int k = this.activeListArea.y + this.activeButtons[i].y - this.activeListArea.offsetY;
            // Both the top-left and the bottom-right corner must be inside the list, so rows that
            // are partly scrolled out get no regions.
            if (Util.contains(this.activeListArea.x, this.activeListArea.y, this.activeListArea.x + this.activeListArea.width, this.activeListArea.y + this.activeListArea.height, j, k)) {
                if (Util.contains(this.activeListArea.x, this.activeListArea.y, this.activeListArea.x + this.activeListArea.width, this.activeListArea.y + this.activeListArea.height, j + this.activeButtons[i].width, k + this.activeButtons[i].height)) {
                    // The slot area is moved onto the button so that its region matches the drawn
                    // position.
                    this.activeSlotAreas[i].x = ((short) j);
                    this.activeSlotAreas[i].y = ((short) k);
                    elements.addElement(new UiEvent(7000 + i, this.activeSlotAreas[i].x, this.activeSlotAreas[i].y, this.activeSlotAreas[i].x + this.activeSlotAreas[i].width, this.activeSlotAreas[i].y + this.activeSlotAreas[i].height, this.activeSlotAreas[i], this));
                    // Item icon region, 28 pixels square, starting 161 pixels left of and 4 pixels
                    // above the button; the 8000 popup in onEvent uses the same offsets.
                    elements.addElement(new UiEvent(8000 + i, j - 161, k - 4, j - 161 + 28, k - 4 + 28, this.activeListArea, this));
                }
            }
        }
        elements.addElement(this.tabs.createButton());
        elements.addElement(this.activeListArea.createEvent(1003, this));
        if (this.tabs.model.selected != 1)
            return elements;
        elements.addElement(this.footerArea.createEvent(1002, this));
        return elements;
    }

    @Override
    public void onEvent(UiEvent paramUiEvent, int paramInt1, int paramInt2) {
        // On the last outer index, event 0 runs onClose first, returning the pending item, before
        // the base class handles the event.
        if ((this.menu.selected == getLastIndex()) && (paramUiEvent.id == 0)) {
            onClose();
        }
        super.onEvent(paramUiEvent, paramInt1, paramInt2);
        // Row, paging and form events apply only while the outer index is 0.
        if (this.menu.selected != 0)
            return;
        // Event 2000 is the answer to buyItem's confirm dialog; selectedIndex4 holds the row
        // picked by the 7000 event that opened it, so it is read before the reset below.
        if (paramUiEvent.id == 2000) {
            buyItem(false, this.currentItems[this.selectedIndex4]);
        }
        // Cleared on each event, so a row highlight lasts until the next event unless a row event
        // sets it again.
        this.selectedIndex4 = -1;
        // Ids 7000 to 7999 carry a row index; 7002, for example, selects row 2 and asks to confirm
        // buying it.
        if ((paramUiEvent.id >= 7000) && (paramUiEvent.id < 8000)) {
            this.actionMode = 1;
            this.selectedIndex4 = (paramUiEvent.id - 7000);
            buyItem(true, this.currentItems[this.selectedIndex4]);
        } else if ((paramUiEvent.id >= 8000) && (paramUiEvent.id < 9000)) {
            this.actionMode = 2;
            this.selectedIndex4 = (paramUiEvent.id - 8000);
            this.popup = Widget.createPopup(this, this.activeListArea.x + this.activeButtons[this.selectedIndex4].x - 161 + 30, this.activeListArea.y + this.activeButtons[this.selectedIndex4].y - this.activeListArea.offsetY - 4, 28, this.currentItems[this.selectedIndex4].item);
        }
        switch (paramUiEvent.id) {
            case 1012:
                // Previous page, clamped at 0.
                int i = -1 + this.pageIndex;
                if (i < 0)
                    i = 0;
                requestSetPage(i);
                break;
            case 1013:
                // Asks for pageIndex + 1 without changing pageIndex.
                requestSetPage(1 + this.pageIndex);
                break;
            case 1014:
                // 32767 is the largest value the short page field can hold.
                requestSetPage(32767);
                break;
            case 1011:
                // First page; pageIndex is reset as well.
                this.pageIndex = 0;
                requestSetPage(0);
                break;
            case 1002:
                // Without a pending item this switches to outer index 1 and shows a message;
                // otherwise it pops up the pending item 32 pixels right of the tap point.
                this.actionMode = 3;
                if (this.pendingItem == null) {
                    setSelectedIndex(1);
                    Game.getInstance().messageBox.showMessage(Caption.STR150, -1);
                } else {
                    this.popup = Widget.createPopup(this, paramUiEvent.point.x + 32, paramUiEvent.point.y, 28, this.pendingItem);
                }
                break;
            case 2010:
                requestSell(false, this.pendingSellItem);
                break;
            case 1010:
                // j is passed with the message: -1 when no item is pending, -65536 for the input
                // checks.
                int j = -1;
                String str = null;
                try {
                    if (this.pendingItem == null) {
                        setSelectedIndex(1);
                        str = Caption.STR150;
                    }
                    else {
                        // The checks run in order: first a quantity of zero or less, then the
                        // chosen fee against intelligence; step 1 (20) with intelligence 15 fails.
                        int k = this.quantityInput.getIntValue();
                        j = -65536;
                        if (k <= 0) {
                            str = Caption.STR516;
                        }
                        else if (Player.getInstance().intelligence < this.priceSteps[this.quantityControls[1].model.selected]) {
                            str = Caption.STR517;
                        }
                        else
                        {
                            Packet2 localPacket2 = new Packet2((byte) 99);
                            localPacket2.writeShort(this.pendingItem.slotIndex);
                            localPacket2.writeByte(this.quantityControls[1].model.selected);
                            localPacket2.writeInt(this.quantityInput.getIntValue());
                            localPacket2.sendIfConnected();
                            // break leaves the switch once the request is sent, so no message is
                            // shown.
                            break;
                        }
                    }
                    Game.getInstance().messageBox.showMessage(str, j);
                }
                catch (Exception localException1)
                {
                    // Any exception here is logged and the event otherwise dropped.
                    Util.logError();
                }
                break;
            case 1001:
                // A negative index means the tap hit no tab, so nothing changes.
                if (paramUiEvent.point.selectedIndex >= 0) {
                    this.tabs.setSelectedIndex(paramUiEvent.point.selectedIndex);
                    // After a tab change, the active list fields must be repointed at the new
                    // tab's data.
                    refreshItemList();
                }
                break;
        }
    }

    /**
     * Draws the base screen and then, on outer index 0, the tabs, the list panel and the current
     * tab's labels; tab 1 also shows the pending item slot and the fee for the chosen step.
     */
    @Override
    public void draw(Graphics paramGraphics)
    {
        try
        {
            super.draw(paramGraphics);
            if (this.menu.selected != 0)
                return;
            this.tabs.draw(paramGraphics);
            // The origin moves to the list panel, 22 pixels below the tab strip at y + 29, before
            // the list is painted; afterwards it returns to the screen origin.
            translate(paramGraphics, this.x + 4, this.y + 29 + 22);
            drawBackground(paramGraphics, -3, 0, 100, 10 + (-29 + getBottomY()), 4, 55, 56);
            paintItemList(paramGraphics);
            translate(paramGraphics, this.x, this.y);
            switch (this.tabs.model.selected) {
                default:
                    break;
                case 1:
                    Widget.drawItemSlot(paramGraphics, this.footerArea.x, this.footerArea.y, this.pendingItem, false);
                    translate(paramGraphics, this.x + 4, this.y + 29);
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STR509, 6, 67, 0, -6488, -10275328);
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STR510, 6, 127, 0, -6488, -10275328);
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STR511, 6, 167, 0, -6488, -10275328);
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STR851, 6, 179, 0, -3089954, -16777216);
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STR852, 6, 191, 0, -3089954, -16777216);
                    // The fee is drawn as text and then again through drawCurrency at the same
                    // spot.
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Util.formatNumber(this.priceSteps[this.quantityControls[1].model.selected]), 26, 167, 0, -3089954, -16777216);
                    Widget.drawCurrency(paramGraphics, 26, 167, Util.formatNumber(this.priceSteps[this.quantityControls[1].model.selected]), (byte) 0);
                    break;
                case 0:
                    translate(paramGraphics, this.x + 4, this.y + 29);
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STR507, 6, 35, 0, -6488, -10275328);
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STR508, 6, 72, 0, -6488, -10275328);
            }
        }
        catch (Exception localException)
        {
            Util.logError();
        }
    }

    /**
     * Sends 101 with the first dropdown's selection, GameWorld.flagIndex and pageIndex.
     */
    public void requestRefresh()
    {
        try {
            Packet2 localPacket2 = new Packet2((byte) 101);
            localPacket2.writeByte(this.quantityControls[0].model.selected);
            localPacket2.writeByte(GameWorld.getInstance().flagIndex);
            localPacket2.writeShort(this.pageIndex);
            localPacket2.sendIfConnected();
        } catch (Exception localException) {
            Util.logError();
        }
    }

    /**
     * Same request as requestRefresh, but sending quantityModel.subKind and an explicit page
     * instead of flagIndex and pageIndex.
     */
    public void requestSetPage(int paramInt) {
        try {
            Packet2 localPacket2 = new Packet2((byte) 101);
            localPacket2.writeByte(this.quantityControls[0].model.selected);
            localPacket2.writeByte(this.quantityModel.subKind);
            // The page goes straight to the underlying stream as a 16-bit short, so values above
            // 32767 do not fit.
            localPacket2.writer.out.writeShort(paramInt);
            localPacket2.sendIfConnected();
        } catch (Exception localException) {
            Util.logError();
        }
    }

    public int getTabIndex() {
        return this.tabs.model.selected;
    }

    /**
     * When the outer index is not 0, only the inventory list is rebuilt. Otherwise the tabs, the
     * list and each row animate, and a row's button is hidden while its slot area has a selection.
     */
    @Override
    public void update() {
        try {
            super.update();
            if (this.menu.selected != 0) {
                refreshItems();
                return;
            }
            this.tabs.refresh();
            this.activeListArea.animate();
            for (int i = 0; i < this.activeButtons.length; i++) {
                this.activeButtons[i].update();
                this.activeSlotAreas[i].animate();
                if (this.activeSlotAreas[i].selectedIndex != -1) {
                    this.activeButtons[i].invisible = true;
                } else {
                    this.activeButtons[i].invisible = false;
                }
            }
        } catch (Exception localException) {
            Util.logError();
        }
    }

    /**
     * Rebuilds items2 from inventory entries that are present, not equipped and have ownerId -1,
     * packed to the front in inventory order. The array keeps the inventory's length, so [A, null,
     * B equipped, C] becomes [A, C, null, null].
     */
    @Override
    public void refreshItems() {
        this.items2 = new Item[Player.getInstance().inventory.length];
        int i = 0;
        for (int j = 0; j < Player.getInstance().inventory.length; j++)
            if ((Player.getInstance().inventory[j] != null) && (!Player.getInstance().inventory[j].equipped) && (Player.getInstance().inventory[j].ownerId == -1L))
                this.items2[(i++)] = Player.getInstance().inventory[j];
    }

    /**
     * Packet 100 carries only its id.
     */
    public void requestOpenShop() {
        try {
            new Packet2((byte) 100).sendIfConnected();
        } catch (Exception localException) {
            Util.logError();
        }
    }

    /**
     * Refuses an entry whose count exceeds intelligence, with a message. Otherwise it either asks
     * for confirmation, answered as event 2000, or sends 98 with the entry's timestamp.
     */
    public void buyItem(boolean paramBoolean, RecordData paramRecordData)
    {
        try {
            if (Player.getInstance().intelligence < paramRecordData.count) {
                Game.getInstance().messageBox.showMessage(Caption.STR519, -65536);
            } else if (paramBoolean) {
                Game localGame = Game.getInstance();
                String str = Caption.STR520 + paramRecordData.item.getTemplate().name + Caption.STR521 + paramRecordData.count + Caption.STR522;
                localGame.messageBox.showConfirm(str, 2000, this);
            } else {
                Packet2 localPacket2 = new Packet2((byte) 98);
                localPacket2.writeLong(paramRecordData.timestamp);
                localPacket2.sendIfConnected();
            }
        } catch (Exception localException) {
            Util.logError();
        }
    }

    /**
     * Builds one 26 by 20 button per item slot at x 164, one rowHeight apart with a 6-pixel top
     * inset, each paired with a one-row SubListLayout bound to the list area. The row count is
     * fixed from itemSlots.length at build time.
     */
    public void initItemButtons() {
        this.itemListArea = new Area((byte) 1, 100, 72, width - 104, 136, 34, GameWorld.getInstance().itemSlots.length);
        this.itemButtons = new Button[GameWorld.getInstance().itemSlots.length];
        this.itemSlotAreas = new SubListLayout[GameWorld.getInstance().itemSlots.length];
        for (int i = 0; i < GameWorld.getInstance().itemSlots.length; i++) {
            this.itemButtons[i] = new Button(164, i * this.itemListArea.rowHeight + 6, "", this, 1000, -5);
            this.itemButtons[i].setSize(26, 20);
            this.itemSlotAreas[i] = new SubListLayout((byte) 1, 0, 0, this.itemButtons[i].width, this.itemButtons[i].height, this.itemButtons[i].height, 1, this.itemListArea);
        }
        refreshItemList();
    }

    /**
     * Same layout as initItemButtons, built from equipSlots.
     */
    public void initCraftButtons() {
        this.craftListArea = new Area((byte) 1, 100, 72, width - 104, 136, 34, GameWorld.getInstance().equipSlots.length);
        this.craftButtons = new Button[GameWorld.getInstance().equipSlots.length];
        this.craftSlotAreas = new SubListLayout[GameWorld.getInstance().equipSlots.length];
        for (int i = 0; i < GameWorld.getInstance().equipSlots.length; i++) {
            this.craftButtons[i] = new Button(164, i * this.craftListArea.rowHeight + 6, "", this, 1000, -5);
            this.craftButtons[i].setSize(26, 20);
            this.craftSlotAreas[i] = new SubListLayout((byte) 1, 0, 0, this.craftButtons[i].width, this.craftButtons[i].height, this.craftButtons[i].height, 1, this.craftListArea);
        }
        refreshItemList();
    }

    public final void refreshItemList()
    {
        // Returns early while the tab bar is not built yet.
        if (this.tabs == null)
            return;
        // Any tab index other than 0 or 1 leaves the previous active list in place.
        switch (this.tabs.model.selected) {
            case 0:
                this.currentItems = GameWorld.getInstance().itemSlots;
                this.activeListArea = this.itemListArea;
                this.activeSlotAreas = this.itemSlotAreas;
                this.activeButtons = this.itemButtons;
                break;
            case 1:
                this.currentItems = GameWorld.getInstance().equipSlots;
                this.activeListArea = this.craftListArea;
                this.activeSlotAreas = this.craftSlotAreas;
                this.activeButtons = this.craftButtons;
        }
    }

    /**
     * Draws the panel, column titles, the page number on tab 0, then each visible row's box, icon,
     * name, price, remaining time and button, and finally the frame.
     */
    public final void paintItemList(Graphics paramGraphics)
    {
        try {
            drawSlot(paramGraphics, this.activeListArea);
            paramGraphics.setColor(7049372);
            int i = this.currentItems.length;
            if ((this.tabs.model.selected != 0) || (i <= 3)) {
                int tab = this.tabs.model.selected;
            }
            if (this.tabs.model.selected == 0) {
                TextRenderer.drawText(TextRenderer.titleFont, paramGraphics, Caption.STR512, 5, -10, 0, -6488, -10275328);
            } else {
                TextRenderer.drawText(TextRenderer.titleFont, paramGraphics, Caption.STR513, 5, -10, 0, -6488, -10275328);
            }
            TextRenderer.drawText(TextRenderer.titleFont, paramGraphics, Caption.STR514, 114, -10, 0, -6488, -10275328);
            TextRenderer.drawText(TextRenderer.titleFont, paramGraphics, Caption.STR515, 166, -10, 0, -6488, -10275328);

            if (this.tabs.model.selected == 0) {
                TextRenderer.drawText(TextRenderer.numberFont, paramGraphics, "" + (1 + this.pageIndex), 103, 146, 2, -1, -16777216);
            }
            drawSlot(paramGraphics, this.activeListArea);
            // Rows are drawn at multiples of rowHeight and only when isRowVisible accepts them;
            // rowCount comes from the area, so currentItems needs at least that many entries.
            for (int j = 0; j < this.activeListArea.rowCount; j++) {
                if (this.activeListArea.isRowVisible(j)) {
                    drawBox(paramGraphics, 2, j * this.activeListArea.rowHeight, this.activeListArea.width - 4, -1 + this.activeListArea.rowHeight, -13, 84, 5, 1, 1);
                    Widget.drawItemSlot(paramGraphics, 5, 2 + j * this.activeListArea.rowHeight, this.currentItems[j].item, this.selectedIndex4 == j);
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, this.currentItems[j].name, 38, 10 + j * this.activeListArea.rowHeight, 0, -1, -16777216);
                    TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STR84 + " " + Util.formatNumber(this.currentItems[j].count), 38, 23 + j * this.activeListArea.rowHeight, 0, -3089954, -16777216);
                    // Seconds left, taking size as an end time in seconds: an end of 1000 with a
                    // now of 940 gives 60, which is shown as a formatted time; below 60, the two
                    // fixed STRS48 captions are shown instead.
                    int k = (int) (this.currentItems[j].size - Util.now() / 1000L);
                    TextRenderer font;
                    String text;
                    if (k >= 60) {
                        TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STR151, 137, 9 + j * this.activeListArea.rowHeight, 2, -6488, -10275328);
                        font = TextRenderer.defaultFont;
                        text = Util.formatTime(k);
                    } else {
                        TextRenderer.drawText(TextRenderer.defaultFont, paramGraphics, Caption.STRS48[0], 137, 9 + j * this.activeListArea.rowHeight, 2, -6488, -10275328);
                        font = TextRenderer.defaultFont;
                        text = Caption.STRS48[1];
                    }
                    TextRenderer.drawText(font, paramGraphics, text, 137, 21 + j * this.activeListArea.rowHeight, 2, -6488, -10275328);
                    // The graphics offset is saved and restored around each button, so the button
                    // draws relative to its own position.
                    int m = paramGraphics.offsetX;
                    int n = paramGraphics.offsetY;
                    translate(paramGraphics, this.activeButtons[j].x + m, this.activeButtons[j].y + n);
                    this.activeButtons[j].draw(paramGraphics);
                    translate(paramGraphics, m, n);
                }
            }
            drawFrame(paramGraphics);
        } catch (Exception localException) {
            Util.logError();
        }
    }

    /**
     * Keeps the entry so that the confirm event 2010 can resend it; with paramBoolean false, it
     * sends 237 with the entry's timestamp at once.
     */
    public void requestSell(boolean paramBoolean, RecordData paramRecordData) {
        try {
            this.pendingSellItem = paramRecordData;
            if (paramBoolean) {
                Game localGame = Game.getInstance();
                String str = Caption.STR518;
                int i = 2010;
                localGame.messageBox.showConfirm(str, i, this);
            } else {
                Packet2 localPacket2 = new Packet2((byte) 237);
                localPacket2.writeLong(paramRecordData.timestamp);
                localPacket2.sendIfConnected();
            }
        } catch (Exception localException) {
            Util.logError();
        }
    }

    /**
     * After the outer index changes, this re-selects the current tab and repoints the active list
     * when the index is 0.
     */
    @Override
    public void setSelectedIndex(int paramInt) {
        super.setSelectedIndex(paramInt);
        if ((this.tabs != null) && (this.menu.selected == 0)) {
            this.tabs.setSelectedIndex(this.tabs.model.selected);
            refreshItemList();
        }
    }

    @Override
    public void removeItemFromParent(int paramInt, Object paramObject, Listener paramGameScreen)
    {
        super.removeItemFromParent(paramInt, paramObject, paramGameScreen);
        // Id 1000 is shared by the first dropdown, the option group and the row buttons. It resets
        // to the first page, saves the chosen subKind into GameWorld.flagIndex and requests the
        // list again.
        if (paramInt == 1000) {
            this.pageIndex = 0;
            GameWorld.getInstance().flagIndex = this.quantityModel.subKind;
            requestRefresh();
        }
    }

    /**
     * Puts a pending item that was not posted back into its inventory slot before the screen
     * closes.
     */
    @Override
    public void onClose() {
        if (this.pendingItem != null) {
            Player.getInstance().inventory[this.pendingItem.slotIndex] = this.pendingItem;
            this.pendingItem = null;
        }
    }
}
