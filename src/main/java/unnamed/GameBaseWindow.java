/*
 * An item window whose tab 0 shows a 16-cell grid (slots9), four caption lines and an OK button;
 * the other tabs list only inventory items from a fixed set of ids. OK sends request -53 with the
 * inventory slot of each filled cell, and closing writes every filled cell's item back to its
 * inventory slot. While this window is on top of the screen stack, update checks GameWorld's
 * rankIndex and pendingIndex against certain pairs. On a match it places the shared bag marker
 * over the relevant item and makes it visible.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class GameBaseWindow extends ItemGridScreen {
    /**
     * Sixteen cells, four per row. Each filled cell's slot field records the inventory index used
     * by both the OK request and onClose.
     */
    public Item[] slots9 = new Item[16];
    public Button okButton;
    public Grid itemGrid;

    public GameBaseWindow(GameContext direction) {
        super(direction, Caption.STRS143);
        // Event type 5002 identifies this button in onEvent; the button is added to the element
        // list items[0].
        this.okButton = addTextField(this.width / 2 - 35, this.height - 33, Caption.STR110, this, 5002, -8);
        this.items[0].addElement(this.okButton);
        // Four columns, with a row count from Util.rowCount over the 16 slots. draw reads
        // slots9[row * columns + column], so rows times columns must not exceed 16.
        this.itemGrid = new Grid((byte) 1, 7, 32, 128, 128, 32, Util.rowCount(this.slots9.length, 4), 4);
    }

    @Override
    public Vector buildElements() {
        Vector buildElements = super.buildElements();
        // The grid's event (type 5001) is registered only on tab 0, so grid clicks cannot arrive
        // on other tabs.
        if (this.menu.selected == 0) {
            buildElements.addElement(this.itemGrid.createEvent(5001, this));
        }
        return buildElements;
    }

    @Override
    public void onEvent(UiEvent uiElement, int mouseX, int mouseY) {
        // On the last tab, an event of type 0 returns the held items to the inventory before the
        // base class handles the event.
        if (this.menu.selected == getLastIndex() && uiElement.type == 0) {
            onClose();
        }
        super.onEvent(uiElement, mouseX, mouseY);
        if (this.menu.selected == 0) {
            switch (uiElement.type) {
                case 5001:
                    // The clicked cell's item is passed as it stands, which is null for an empty
                    // cell.
                    this.popup = Widget.createItemPopup(uiElement, this, this.slots9[uiElement.target.selectedIndex]);
                    return;
                case 5002:
                    try {
                        Packet2 request = Packet2.createRequest((byte) -53);
                        // Count the filled slots, then send their inventory slot indices
                        int count = 0;
                        int i = 0;
                        int i2 = 0;
                        while (i2 < this.slots9.length) {
                            if (this.slots9[i2] != null) {
                                count++;
                            }
                            i2++;
                        }
                        // The byte count comes first so the receiver knows how many shorts follow.
                        // For example, cells 0, 5 and 9 filled send 3 and then the three slot
                        // indices in cell order.
                        request.writeByte(count);
                        while (i < this.slots9.length) {
                            if (this.slots9[i] != null) {
                                request.writeShort(this.slots9[i].slot);
                            }
                            i++;
                        }
                        request.sendIfConnected();
                        return;
                    } catch (Exception e) {
                        // On failure the window stays open and slots9 is left unchanged.
                        Util.handleError();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    @Override
    public void draw(Graphics graphics) {
        super.draw(graphics);
        if (this.menu.selected == 0) {
            TextRenderer.drawText(TextRenderer.defaultFont, graphics, Caption.STR870, 144, 49, 0, -1, -16777216);
            TextRenderer.drawText(TextRenderer.defaultFont, graphics, Caption.STR871, 144, 65, 0, -1, -16777216);
            TextRenderer.drawText(TextRenderer.defaultFont, graphics, Caption.STR872, 144, 81, 0, -1, -16777216);
            TextRenderer.drawText(TextRenderer.defaultFont, graphics, Caption.STR873, 144, 97, 0, -1, -16777216);
            drawSlot(graphics, this.itemGrid);
            Item[] items = this.slots9;
            Grid grid = this.itemGrid;
            // Cells are drawn row-major at cellSize spacing, and only rows the grid reports as
            // visible are drawn. With 4 columns, row 2 column 1 reads slots9[9], and the cell
            // equal to selectedIndex is drawn highlighted.
            for (int rowIndex = 0; rowIndex < grid.rows; rowIndex++) {
                for (int i = 0; i < grid.columns; i++) {
                    if (grid.isRowVisible(rowIndex)) {
                        int arrayIndex = (rowIndex * grid.columns) + i;
                        Widget.drawItemSlot(graphics, i * grid.cellSize, rowIndex * grid.cellSize, items[arrayIndex], arrayIndex == grid.selectedIndex);
                    }
                }
            }
            drawFrame(graphics);
            translate(graphics, this.x + 4, this.y + 29);
        }
    }

    /**
     * On tab 0 the marker goes to the window's bottom centre if the grid already holds itemId,
     * otherwise to (x+160, y+10). On other tabs with no popup, it goes 15 pixels inside the item's
     * inventory cell, or to (x+70, y+10) if the player has none. With a popup open on another tab
     * it returns before touching visibility. A null slot point leaves the old position but still
     * shows the marker.
     */
    public final void showItemTooltip(int itemId) {
        int[] position;
        if (this.menu.selected == 0) {
            if (countItems(itemId) > 0) {
                Game g = Game.getInstance();
                g.bag.setPosition(this.width / 2 + this.x, this.y + this.height - 20);
            } else {
                Game.getInstance().bag.setPosition(this.x + 160, this.y + 10);
            }
        } else if (this.popup == null) {
            if (Player.getLocal().countItem(itemId) > 0) {
                position = Player.getLocal().getSlotPoint(itemId);
                if (position != null) {
                    Game.getInstance().bag.setPosition((this.x + position[0]) + 15, (this.y + 25) + position[1] + 15);
                }
            } else {
                Game.getInstance().bag.setPosition(this.x + 70, this.y + 10);
            }
        } else {
            return;
        }
        Game.getInstance().bag.visible = true;
    }

    @Override
    public void update() {
        super.update();
        if (this.menu.selected == 0) {
            this.itemGrid.animate();
        } else {
            refreshItems();
        }
        // Hints run only while rankIndex is at most 12 and this window is the last element of the
        // owner's screen stack. Each branch matches one (rankIndex, pendingIndex) pair.
        if (GameWorld.getInstance().rankIndex <= 12 && this.owner.screenStack.lastElement().equals(this)) {
            if (GameWorld.getInstance().rankIndex == 1 && GameWorld.getInstance().pendingIndex == 1) {
                showItemTooltip(378);
            } else if (GameWorld.getInstance().rankIndex == 2 && GameWorld.getInstance().pendingIndex == 1) {
                showItemTooltip(194);
            } else if (GameWorld.getInstance().rankIndex == 3 && GameWorld.getInstance().pendingIndex == 4) {
                showItemTooltip(379);
            } else if (GameWorld.getInstance().rankIndex == 6 && GameWorld.getInstance().pendingIndex == 3) {
                showItemTooltip(201);
            } else if (GameWorld.getInstance().rankIndex == 7 && GameWorld.getInstance().pendingIndex == 3) {
                // Placement matches showItemTooltip for item 207, except that other tabs fall back
                // to item 208's cell before using the fixed spot.
                ClickMarker bag;
                if (this.menu.selected == 0) {
                    if (countItems(207) > 0) {
                        Game g = Game.getInstance();
                        g.bag.setPosition(this.width / 2 + this.x, this.y + this.height - 20);
                    } else {
                        Game.getInstance().bag.setPosition(this.x + 160, this.y + 10);
                    }
                } else if (this.popup == null) {
                    int[] position;
                    if (Player.getLocal().countItem(207) > 0) {
                        position = Player.getLocal().getSlotPoint(207);
                        if (position != null) {
                            Game.getInstance().bag.setPosition((this.x + position[0]) + 15, (this.y + 25) + position[1] + 15);
                        }
                    } else if (Player.getLocal().countItem(208) > 0) {
                        position = Player.getLocal().getSlotPoint(208);
                        if (position != null) {
                            Game.getInstance().bag.setPosition((this.x + position[0]) + 15, (this.y + 25) + position[1] + 15);
                        }
                    } else {
                        bag = Game.getInstance().bag;
                        bag.setPosition(this.x + 70, this.y + 10);
                        Game.getInstance().bag.visible = true;
                        return;
                    }
                } else {
                    return;
                }
                bag = Game.getInstance().bag;
                bag.visible = true;
            } else if (GameWorld.getInstance().rankIndex == 10 && GameWorld.getInstance().pendingIndex == 5) {
                showItemTooltip(381);
            } else if (GameWorld.getInstance().rankIndex == 11 && GameWorld.getInstance().pendingIndex == 5) {
                // On tabs other than 0 the marker goes to the fixed spot whatever the popup or
                // inventory state. On tab 0 it goes near the bottom-left when the grid holds no
                // item 382.
                ClickMarker bag;
                if (this.menu.selected == 0) {
                    if (countItems(382) != 0) {
                        Game g = Game.getInstance();
                        g.bag.setPosition(this.width / 2 + this.x, this.y + this.height - 20);
                    } else {
                        bag = Game.getInstance().bag;
                        bag.setPosition(this.x + 40, (this.y + this.height) - 35);
                    }
                } else {
                    bag = Game.getInstance().bag;
                    bag.setPosition(this.x + 70, this.y + 10);
                }
                Game.getInstance().bag.visible = true;
            }
        }
    }

    @Override
    public void refreshItems() {
        // Sized to the whole inventory and packed from index 0 with matching items in inventory
        // order, leaving trailing nulls. For example, 30 slots with 3 matches give 3 items
        // followed by 27 nulls.
        this.items2 = new Item[Player.getLocal().inventory.length];
        int index = 0;
        int i = 0;
        while (i < Player.getLocal().inventory.length) {
            // Only ids 171 to 173 and 355 to 363 are kept.
            if (Player.getLocal().inventory[i] != null && (Player.getLocal().inventory[i].itemId == 171 || Player.getLocal().inventory[i].itemId == 172 || Player.getLocal().inventory[i].itemId == 173 || Player.getLocal().inventory[i].itemId == 355 || Player.getLocal().inventory[i].itemId == 356 || Player.getLocal().inventory[i].itemId == 357 || Player.getLocal().inventory[i].itemId == 358 || Player.getLocal().inventory[i].itemId == 359 || Player.getLocal().inventory[i].itemId == 360 || Player.getLocal().inventory[i].itemId == 361 || Player.getLocal().inventory[i].itemId == 362 || Player.getLocal().inventory[i].itemId == 363)) {
                this.items2[index] = Player.getLocal().inventory[i];
                index++;
            }
            i++;
        }
    }

    /**
     * Sums getCount() over the grid cells holding itemId rather than counting cells; returns 0
     * when none match.
     */
    public int countItems(int itemId) {
        int sum = 0;
        for (int i = 0; i < this.slots9.length; i++) {
            if (this.slots9[i] != null && this.slots9[i].itemId == itemId) {
                sum += this.slots9[i].getCount();
            }
        }
        return sum;
    }

    @Override
    public void removeItem(int itemId, Object count) {
    }

    @Override
    public void onClose() {
        // Each filled cell's item is written to the inventory index in its slot field and the cell
        // is cleared, so a repeated call finds nothing to return.
        for (int i = 0; i < this.slots9.length; i++) {
            if (this.slots9[i] != null) {
                Player.getLocal().inventory[this.slots9[i].slot] = this.slots9[i];
                this.slots9[i] = null;
            }
        }
    }
}
