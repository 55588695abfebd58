/*
 * A 16-slot bag screen drawn as a 4×4 grid on the first menu tab, with OK and sell buttons and a
 * list of the current quest goals beside the grid. The sell button moves inventory items whose
 * type matches an active goal into the first free bag slots. The close button sends the inventory
 * slots of the bagged items to the server, and onClose puts every bagged item back at its
 * inventory slot. Each update also places a shared hint pointer for certain rankIndex and
 * pendingIndex pairs.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ItemBagScreen extends ItemGridScreen {
    public Button okButton;
    public Button sellButton;
    public Grid gridPane;
    /**
     * draw reads this array as row * columns + col, so the grid's rows times columns must not
     * exceed its 16 entries.
     */
    public Item[] bagItems = new Item[16];

    public ItemBagScreen(GameContext owner) {
        super(owner, Caption.STRS91);
        okButton = addTextField(width/2 - 35, height - 33,  Caption.STR110, this, Button_CLOSE, -8);
        items[0].addElement(okButton);
        sellButton = addTextField(6, height - 50,  Caption.STR629, this, Button_SELL_ITEM, -8);
        items[0].addElement(sellButton);
        // The row count is Util.ceilDiv(bagItems.length, 4) over 4 columns of 32 px, which makes 4
        // rows for 16 slots, so every bag slot has exactly one cell.
        gridPane = new Grid((byte) 1, 7, 32,
                32 * 4, 32 * 4, 32, Util.ceilDiv(bagItems.length, 4), 4);
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();

        // The grid's tap region exists only while tab 0 is selected, so ItemBagGridTap events
        // cannot arrive from any other tab.
        if (menu.selected == 0) {
            elements.addElement(gridPane.createEvent(ItemBagGridTap, this));
        }

        return elements;
    }

    @Override
    public void onEvent(UiEvent event, int px, int py) {
        // Event id 0 on the last menu entry returns the bagged items to the inventory before the
        // base class handles the event.
        if (menu.selected == getLastIndex() && event.id == 0) {
            onClose();
        }

        super.onEvent(event, px, py);
        if (menu.selected == 0) {
            switch(event.id) {
                case ItemBagGridTap:
                    // The tapped cell index is used directly as the bag slot, since cells and
                    // slots share the same row-major order.
                    popup = Widget.createItemPopup(event, this, bagItems[event.area.selectedIndex]);
                    break;
                case Button_SELL_ITEM: {
                    // Goal item ids come from every active goal when the quest log has several
                    // goals, otherwise from the single current item if there is one.
                    Vector goalItemIds = new Vector();
                    QuestLog messenger = GameWorld.getInstance().getCurrentWindow();
                    Action currentItem;
                    int i;
                    if (messenger.hasMultipleGoals()) {
                        i = 0;
                        for(; i < messenger.goals.size(); ++i) {
                            currentItem = (Action) messenger.goals.elementAt(i);
                            if (currentItem.isActive())
                                goalItemIds.add(Integer.valueOf(currentItem.getItemId()));
                        }
                    } else {
                        currentItem = GameWorld.getInstance().getCurrentItem();
                        if (currentItem != null) {
                            goalItemIds.add(Integer.valueOf(currentItem.getItemId()));
                        }
                    }

                    i = 0;

                    // Move the player's quest items into the bag
                    for(; i < Player.getInstance().inventory.length; ++i) {
                        if (Player.getInstance().inventory[i] != null && goalItemIds.contains(Player.getInstance().inventory[i].typeId)) {
                            Item item = Player.getInstance().inventory[i];
                            // Each matching item goes to the first empty bag slot. When the bag is
                            // full, slot ends at bagItems.length and the item stays in the
                            // inventory.
                            int slot = 0;

                            try {
                                for(; slot < bagItems.length; ++slot) {
                                    if (bagItems[slot] == null) {
                                        bagItems[slot] = item;
                                        break;
                                    }
                                }

                                // This clears inventory[item.slot] rather than inventory[i], so an
                                // item's slot field must equal its inventory index.
                                if (slot < bagItems.length)
                                    Player.getInstance().inventory[item.slot] = null;
                            } catch (Exception e) {
                                Util.reportError();
                            }
                        }
                    }

                    if (messenger.hasMultipleGoals()) {
                        for(i = 0; i < messenger.goals.size(); ++i) {
                            currentItem = (Action) messenger.goals.elementAt(i);
                            if (currentItem.isActive()) {
                                int bagTotal = 0;

                                for(int slot = 0; slot < bagItems.length; ++slot) {
                                    if (bagItems[slot] != null && bagItems[slot].typeId == currentItem.getItemId()) {
                                        bagTotal += bagItems[slot].getCount();
                                    }
                                }

                                if (bagTotal < currentItem.amount) {
                                    break;
                                }
                            }
                        }
                    } else {
                        currentItem = GameWorld.getInstance().getCurrentItem();
                        if (currentItem != null) {
                            int total = 0;

                            for(i = 0; i < bagItems.length; ++i) {
                                if (bagItems[i] != null && bagItems[i].typeId == currentItem.getItemId()) {
                                    total += bagItems[i].getCount();
                                    if (total >= currentItem.amount) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
                case Button_CLOSE:
                    try {
                        // Packet type 10 holds one byte with the number of filled bag slots, then
                        // one short per filled slot with that item's inventory slot, in bag order.
                        // For example, items from inventory slots 5 and 9 in bag slots 0 and 3
                        // give 2, 5, 9. The count has to be written first, which is why the bag is
                        // walked twice.
                        Packet2 packet = new Packet2((byte) 10);
                        int count = 0;

                        for(int i = 0; i < bagItems.length; ++i) {
                            if (bagItems[i] != null) {
                                ++count;
                            }
                        }

                        packet.writeByte(count);

                        for(int i = 0; i < bagItems.length; ++i) {
                            if (bagItems[i] != null) {
                                packet.writeShort(bagItems[i].slot);
                            }
                        }

                        packet.sendIfConnected();
                    } catch (Exception e) {
                        Util.reportError();
                    }
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);

        if (menu.selected == 0) {
            drawSlot(g, gridPane);

            int index;
            // Cell (row 2, col 1) maps to bag index 2 * 4 + 1 = 9, and that cell is highlighted
            // when it equals the grid's selectedIndex. Rows the grid reports as not visible are
            // skipped.
            for(int row = 0; row < gridPane.lineCount; ++row) {
                for(int col = 0; col < gridPane.columns; ++col) {
                    if (gridPane.isRowVisible(row)) {
                        int size = gridPane.cellWidth;
                        Item item = bagItems[row * gridPane.columns + col];
                        index = row * gridPane.columns + col;
                        Widget.drawItemSlot(g, col * size, row * size,
                                item, index == gridPane.selectedIndex);
                    }
                }
            }

            drawFrame(g);
            translate(g, x + 4, y + 29);

            // The goal header sits 10 px to the right of the grid, and the goal lines start 15 px
            // to the right of the grid.
            TextRenderer.drawOutlinedText(TextRenderer.defaultFont, g,
                    Caption.STR556, gridPane.width + 10, 25, 0, -1, -16777216);

            int lineY = 25;
            QuestLog messenger = GameWorld.getInstance().getCurrentWindow();

            Action goal;
            if (GameWorld.getInstance().pendingIndex >= messenger.goals.size()) {
                for(index = 0; index < messenger.goals.size(); ++index) {
                    goal = (Action) messenger.goals.elementAt(index);
                    if (goal.isActive()) {
                        int itemId = goal.getItemId();
                        TextRenderer.drawOutlinedText(TextRenderer.defaultFont, g,
                                "- " + goal.amount + " " + Game.getInstance().itemTemplates[itemId].name,
                                gridPane.width + 15, lineY += 15, 0, -1, -16777216);
                    }
                }
            } else {
                // index is reused here as a y coordinate, so the single current goal lands at y
                // 40, the same spot as the first line of the multi-goal list.
                index = 40;
                goal = GameWorld.getInstance().getCurrentItem();
                if (goal != null) {
                    int itemId = goal.getItemId();
                    TextRenderer.drawOutlinedText(TextRenderer.defaultFont, g,
                            "- " + goal.amount + " " + Game.getInstance().itemTemplates[itemId].name,
                            gridPane.width + 15, index, 0, -1, -16777216);
                }
            }
        }
    }

    /**
     * On tab 0 the pointer goes to the lower centre if the bag already holds the given item, and
     * otherwise to the lower left near the sell button. On any other tab it goes to a fixed point
     * near the top left. The pointer is then made visible.
     */
    public final void positionHint(int itemId) {
        if (menu.selected == 0) {
            if (countItems(itemId) > 0) {
                Game.getInstance().hintPointer.setPosition(x + width / 2, y + height - 20);
            } else {
                Game.getInstance().hintPointer.setPosition(x + 35, y + height - 40);
            }
        } else {
            Game.getInstance().hintPointer.setPosition(x + 70, y + 10);
        }

        Game.getInstance().hintPointer.visible = true;
    }

    @Override
    public void update() {
        super.update();
        if (menu.selected == 0) {
            // The grid animates only while its tab is shown.
            gridPane.animate();
        }

        // Hints are placed only while rankIndex is 12 or lower and this screen is the topmost
        // entry of owner.screens.
        if (GameWorld.getInstance().rankIndex > 12 || !owner.screens.lastElement().equals(this))
            return;

        if (GameWorld.getInstance().rankIndex == 1 && GameWorld.getInstance().pendingIndex == 1) {
            positionHint(378);
        } else if (GameWorld.getInstance().rankIndex == 2 && GameWorld.getInstance().pendingIndex == 1) {
            positionHint(194);
        } else if (GameWorld.getInstance().rankIndex == 3 && GameWorld.getInstance().pendingIndex == 4) {
            positionHint(379);
        } else if (GameWorld.getInstance().rankIndex == 6 && GameWorld.getInstance().pendingIndex == 3) {
            positionHint(201);
        } else if (GameWorld.getInstance().rankIndex == 7 && GameWorld.getInstance().pendingIndex == 3) {
            // Rank 7, step 3 works differently from positionHint. On the other tab with no popup
            // open, the pointer goes to the inventory slot of item 207, or else of item 208,
            // shifted 15 px right and 25 + 15 px down. If a popup is open, the method returns
            // early and the pointer's visibility is left unchanged.
            if (menu.selected == 0) {
                if (countItems(207) > 0) {
                    Game.getInstance().hintPointer.setPosition(x + width / 2, y + height - 20);
                } else {
                    Game.getInstance().hintPointer.setPosition(x + 160, y + 10);
                }
            } else if (popup == null) {
                if (Player.getInstance().countItem(207) > 0) {
                    int[] position = Player.getInstance().getSlotPoint(207);
                    if (position != null) {
                        Game.getInstance().hintPointer.setPosition(x + position[0] + 15, y + 25 + position[1] + 15);
                    }
                } else if (Player.getInstance().countItem(208) > 0) {
                    int[] position = Player.getInstance().getSlotPoint(208);
                    if (position != null) {
                        Game.getInstance().hintPointer.setPosition(x + position[0] + 15, y + 25 + position[1] + 15);
                    }
                } else {
                    Game.getInstance().hintPointer.setPosition(x + 70, y + 10);
                }
            } else {
                return;
            }

            Game.getInstance().hintPointer.visible = true;
        } else if (GameWorld.getInstance().rankIndex == 10 && GameWorld.getInstance().pendingIndex == 3) {
            positionHint(381);
        } else if (GameWorld.getInstance().rankIndex == 11 && GameWorld.getInstance().pendingIndex == 5) {
            if (menu.selected == 0) {
                // Here the check is reversed compared with positionHint: with none of item 382 in
                // the bag, the pointer goes to x + 40 and height − 35.
                if (countItems(382) == 0) {
                    Game.getInstance().hintPointer.setPosition(x + 40, y + height - 35);
                } else {
                    Game.getInstance().hintPointer.setPosition(x + 35, y + height - 40);
                }
            } else {
                Game.getInstance().hintPointer.setPosition(x + 70, y + 10);
            }

            Game.getInstance().hintPointer.visible = true;
        }

    }

    /**
     * Adds getCount() of every bag slot holding this type id, so stacks of 3 and 2 give 5, and an
     * empty bag gives 0.
     */
    public int countItems(int itemId) {
        int count = 0;

        for(int i = 0; i < bagItems.length; ++i) {
            if (bagItems[i] != null && bagItems[i].typeId == itemId) {
                count += bagItems[i].getCount();
            }
        }

        return count;
    }

    @Override
    public void removeItem(int id, Object element) {}

    /** Returns every item in the bag to the player's inventory. */
    @Override
    public void onClose() {
        // Each item overwrites inventory[slot] without checking whether that slot is occupied. The
        // bag is emptied as it goes, so a second call changes nothing.
        for(int i = 0; i < bagItems.length; ++i) {
            if (bagItems[i] != null) {
                Player.getInstance().inventory[bagItems[i].slot] = bagItems[i];
                bagItems[i] = null;
            }
        }

    }

    /**
     * These ids share one switch in onEvent, so they must stay distinct from each other and from
     * the base class's ids.
     */
    static final int ItemBagGridTap = 5001;
    static final int Button_SELL_ITEM = 2002;
    static final int Button_CLOSE = 5002;
}
