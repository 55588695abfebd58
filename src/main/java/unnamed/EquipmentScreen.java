/*
 * Holds one item in a slot, shows a copy of it, and shows the items and cost derived from its tier
 * before asking the server to act on it. On the first page each update rebuilds the copy in
 * selectedItems[1], fills the sixteen grid cells by splitting a third of the item's summed tier
 * weights greedily over levelWeights, and sets totalCost to a third of its summed tier costs.
 * Clicks on the three grids arrive as events 1001 to 1003 and open item popups. Event 0 asks for
 * confirmation; the answer returns as 2001 and sends packet 105. Closing writes the held item back
 * into the player's item array.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class EquipmentScreen extends ShopPanel {

    /**
     * Index 0 holds the item placed in the first slot; index 1 holds a copy of it with slot 0,
     * rebuilt by update and drawn in the second slot.
     */
    public Item[] selectedItems;
    /**
     * Sixteen cells matching the 4 by 4 grid in slotButtons[2]; update fills them from the greedy
     * split and leaves the rest null.
     */
    public Item[] inventoryItems;
    /**
     * Grids 0 and 1 are single 30-pixel cells at x 162 and 242; grid 2 is a 4 by 4 grid of
     * 32-pixel cells at x 14. Their order fixes the event ids 1001, 1002 and 1003 made in
     * buildElements.
     */
    public Grid[] slotButtons;
    public Button closeButton4;
    public Effect tooltipPanel;
    /**
     * A third of the summed tier costs of the held item, rounded down; drawn only while an item is
     * held.
     */
    public int totalCost;
    public int pendingSlot;
    /**
     * While set, update stops rebuilding the copy and the grid, and requestEquip refuses to send;
     * setSelectedIndex clears it.
     */
    public boolean hasPendingChange;

    public EquipmentScreen(GameContext ctx) {
        super(ctx, new String[]{Caption.STRS43[3], Caption.STR39});
        this.selectedItems = new Item[2];
        this.inventoryItems = new Item[16];
        this.slotButtons = new Grid[3];
        this.slotButtons[0] = new Grid((byte) 1, 162, 49, 30, 30, 30, 1, 1);
        this.slotButtons[1] = new Grid((byte) 1, 242, 49, 30, 30, 30, 1, 1);
        this.slotButtons[2] = new Grid((byte) 1, 14, 49, 128, 128, 32, 4, 4);
        this.closeButton4 = this.addTextField(this.width - 70, this.height - 33, Caption.STR25, this, 0, -8);
        // The close button belongs to the first page only.
        items[0].addElement(this.closeButton4);
    }

    @Override
    public Vector buildElements() {
        Vector v = super.buildElements();
        if (menu.selected == 0) {
            for (int i = 0; i < this.slotButtons.length; ++i) {
                // Grid i reports 1001 + i, the ids matched in onEvent.
                v.addElement(this.slotButtons[i].createEvent(i + 1001, this));
            }
        }
        return v;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        // On the last page, event 0 first returns the held item through onClose before the base
        // class handles it.
        if (menu.selected == this.getLastIndex() && event.id == 0) {
            this.onClose();
        }
        super.onEvent(event, x, y);
        if (menu.selected == 0) {
            Item item;
            switch (event.id) {
                case 0:
                    // On the first page event 0 asks for confirmation rather than sending
                    // directly.
                    this.requestEquip(true);
                    break;
                case 1001:
                    pendingSlot = 1;
                    this.selectSlot(event.area, event.area.selectedIndex);
                    this.popup = Widget.createItemPopup(event, this, this.selectedItems[0]);
                    // With no item held, the screen switches to page 2 and shows a prompt in the
                    // status bar.
                    if (this.selectedItems[0] == null) {
                        this.setSelectedIndex(2);
                        Game.getInstance().statusBar.showMessage(Caption.STR773, -1);
                    }
                    break;
                case 1002:
                    pendingSlot = 0;
                    this.selectSlot(event.area, event.area.selectedIndex);
                    item = this.selectedItems[1];
                    this.popup = Widget.createItemPopup(event, this, item);
                    break;
                case 1003:
                    pendingSlot = 0;
                    this.selectSlot(event.area, event.area.selectedIndex);
                    // The 4 by 4 grid's selectedIndex indexes inventoryItems directly.
                    item = this.inventoryItems[event.area.selectedIndex];
                    this.popup = Widget.createItemPopup(event, this, item);
                    break;
                case 2001:
                    // 2001 is the id given to the confirmation in requestEquip, so a confirmed
                    // prompt lands here and sends the packet.
                    this.requestEquip(false);
            }
        }
    }

    @Override
    public void draw(Graphics m) {
        // With no more than one page, a titled background replaces the base drawing.
        if (getLastIndex() <= 0) {
            drawTitledBackground(m, x, y, width, height, Caption.STR22, (byte) 2, this.compact);
        } else {
            super.draw(m);
        }
        if (menu.selected == 0) {
            TextRenderer.drawText(TextRenderer.font, m, Caption.STR127, 14, 38, 0, -10831436, -16777216);
            Widget.drawItemSlot(m, this.slotButtons[0].x, this.slotButtons[0].y, this.selectedItems[0],
                    this.slotButtons[0].selectedIndex >= 0, Caption.STR39);
            Widget.drawItemSlot(m, this.slotButtons[1].x, this.slotButtons[1].y, this.selectedItems[1],
                    this.slotButtons[1].selectedIndex >= 0, Caption.STR40);
            // The third argument steps through 210, 209 and 208, changing every three animation
            // frames: animFrame 7 gives 7 / 3 = 2, then 2 % 3 = 2, so 208.
            ImageRenderer.drawImage(m, 95, 0, 210 - (Game.getInstance().animFrame / 3) % 3, 54, 20);
            if (this.selectedItems[0] != null) {
                TextRenderer.drawText(TextRenderer.font, m, Caption.STR129 + " " + Util.formatNumber(this.totalCost), 149, 137, 0, -30976, -16777216);
                TextRenderer.drawText(TextRenderer.font, m, Caption.STRS45[0], 149, 153, 0, -10831436, -16777216);
                TextRenderer.drawText(TextRenderer.font, m, Caption.STRS45[1], 149, 169, 0, -10831436, -16777216);
            }
            this.drawSlot(m, this.slotButtons[2]);
            for (int y = 0; y < this.slotButtons[2].rows; ++y) {
                for (int i = 0; i < this.slotButtons[2].columns; ++i) {
                    // Cell (i, y) shows inventoryItems[y * columns + i] at multiples of cellSize;
                    // cell (2, 1) is placed at 64, 32.
                    Widget.drawItemSlot(m, this.slotButtons[2].cellSize * i, this.slotButtons[2].cellSize * y, this.inventoryItems[y * this.slotButtons[2].columns + i],
                            this.slotButtons[2].rows * y + i == this.slotButtons[2].selectedIndex, "");
                }
            }
            this.drawFrame(m);
            if (this.tooltipPanel != null) {
                // The tooltip is centred on the second slot.
                this.tooltipPanel.drawAt(m, this.slotButtons[1].x + this.slotButtons[1].cellSize / 2,
                        this.slotButtons[1].y + this.slotButtons[1].cellSize / 2);
            }
        }

    }

    /**
     * Checks run in order: a pending change blocks first, then an empty slot. With flag true a
     * confirmation is shown whose answer comes back as event 2001. With flag false, packet 105 is
     * sent with the item id as a byte and the slot as a short. Any exception is logged and
     * swallowed.
     */
    public void requestEquip(boolean flag) {
        try {
            if (this.hasPendingChange) {
                Game.getInstance().statusBar.showMessage(Caption.STR553, -1);
            } else if (this.selectedItems[0] == null) {
                Game.getInstance().statusBar.showMessage(Caption.STR554, -65536);
            } else if (flag) {
                Game.getInstance().statusBar.showConfirm(Caption.STR555, 2001, this);
            } else {
                Packet2 g = new Packet2((byte) 105);
                g.writeByte(this.selectedItems[0].itemId);
                g.writeShort(this.selectedItems[0].slot);
                g.sendIfConnected();
            }
        } catch (Exception e) {
            Util.logError();
        }

    }

    @Override
    public void update() {
        super.update();
        if (menu.selected == 0) {
            // The copy and the generated items are recomputed on every update until a pending
            // change freezes them.
            if (!this.hasPendingChange) {
                for (int i = 0; i < this.inventoryItems.length; ++i) {
                    this.inventoryItems[i] = null;
                }
                if (this.selectedItems[0] != null) {
                    this.selectedItems[1] = this.selectedItems[0].clone();
                    this.selectedItems[1].setSlot(0);
                    long totalB = 0L;
                    int weight = 0;
                    // Only one category's tables are used, and index 0 of each is never added. A
                    // tier 3 item sums entries 3, 2 and 1. An item in none of the categories gives
                    // zero for both sums.
                    if (this.selectedItems[0].isCategoryA()) {
                        for (int i = this.selectedItems[0].tier; i > 0; --i) {
                            weight += Game.getInstance().tierCostA[i];
                            totalB += Game.getInstance().tierWeightA[i];
                        }
                    } else if (this.selectedItems[0].isCategoryB()) {
                        for (int i = this.selectedItems[0].tier; i > 0; --i) {
                            weight += Game.getInstance().tierCostB[i];
                            totalB += Game.getInstance().tierWeightB[i];
                        }
                    } else if (this.selectedItems[0].isCategoryC()) {
                        for (int i = this.selectedItems[0].tier; i > 0; --i) {
                            weight += Game.getInstance().tierCostC[i];
                            totalB += Game.getInstance().tierWeightC[i];
                        }
                    }
                    // Integer division, and totalB itself is overwritten: summed weights of 20
                    // leave 6 to distribute.
                    long remaining = totalB /= 3L;
                    Vector<Item> items = new Vector<>();
                    // greedily split the remainder into the largest levels, restarting from the top after each pick
                    for (int i = Game.getInstance().levelWeights.length - 1; i >= 0 && remaining > 0L; --i) {
                        if (remaining >= Game.getInstance().levelWeights[i]) {
                            remaining -= Game.getInstance().levelWeights[i];
                            Item item = new Item();
                            item.typeIndex = i;
                            item.expireTime = -1L;
                            item.bound = true;
                            items.add(item);
                            // Setting i to the length makes the loop's decrement restart at the
                            // largest level. With levelWeights {1, 5, 10} and 27 remaining, the
                            // picks are levels 2, 2, 1, 0 and 0. The loop also ends when nothing
                            // fits or nothing remains, and the cap stops it at 16 items.
                            i = Game.getInstance().levelWeights.length;
                            if (items.size() >= 16) {
                                break;
                            }
                        }
                    }
                    for (int i = 0; i < items.size() && i < this.inventoryItems.length; ++i) {
                        this.inventoryItems[i] = items.elementAt(i);
                    }
                    // The cost comes from the tier cost tables, not the weights: a summed cost of
                    // 10 gives 3.
                    this.totalCost = weight /= 3;
                } else {
                    this.selectedItems[1] = null;
                }
            }
            for (int i = 0; i < this.slotButtons.length; ++i) {
                this.slotButtons[i].animate();
            }
        } else {
            // Other pages rebuild the packed list of usable inventory items instead.
            this.refreshItems();
        }
        if (this.tooltipPanel != null) {
            this.tooltipPanel.advance();
            // The tooltip is dropped once its animation finishes, which also stops draw from
            // showing it.
            if (this.tooltipPanel.isFinished()) {
                this.tooltipPanel = null;
            }
        }
    }

    @Override
    public void setSelectedIndex(int stage) {
        super.setSelectedIndex(stage);
        // Changing page discards a pending change and clears the second generated cell.
        if (this.hasPendingChange) {
            this.hasPendingChange = false;
            this.inventoryItems[1] = null;
        }
    }

    public void selectSlot(Area drawArea, int selectedIndex) {
        // Only one of the three grids keeps a selection: all are cleared before the given area
        // gets its index.
        for (int i = 0; i < this.slotButtons.length; ++i) {
            this.slotButtons[i].selectedIndex = -1;
        }
        drawArea.selectedIndex = selectedIndex;
    }

    @Override
    public void refreshItems() {
        int i;
        // The array is sized to the whole inventory. Usable, non-null items are packed at the
        // front in inventory order, and the tail stays null. With entries [a, null, b], where only
        // b is usable, items2 becomes [b, null, null].
        this.items2 = new Item[Player.current().inventory.length];
        int itemCount = 0;
        for (i = 0; i < Player.current().inventory.length; ++i) {
            if (Player.current().inventory[i] == null || !Player.current().inventory[i].isUsable()) continue;
            this.items2[itemCount] = Player.current().inventory[i];
            ++itemCount;
        }
    }

    @Override
    public void onClose() {
        if (this.selectedItems[0] != null) {
            // The held item is written back into the player's array chosen by its itemId, at its
            // own slot index, and the slot is then emptied, so a second close changes nothing.
            Item[] items = Player.current().getItemArray(this.selectedItems[0].itemId);
            items[this.selectedItems[0].slot] = this.selectedItems[0];
            this.selectedItems[0] = null;
        }
    }
}
