/*
 * Adds an equipment view to a tabbed panel. When menu tab 1 is selected, it shows a list that
 * switches between the player's equipItems (set 0) and fashionItems (set 1), five slot grids laid
 * out beside an avatar preview, and an item popup for the tapped slot. Both sets share the same
 * grid geometry and the same mapping onto 16 array slots, so buildElements, onEvent and drawSlots
 * must agree on which cell maps to which array index. selectSlot keeps a single highlighted cell
 * across all grids.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ShopPanel extends Area2Base {
    /**
     * Side of one slot cell in pixels; every grid position below is derived from it.
     */
    public int cellSize = 32;
    public TabBar setTabs;
    public Grid[][] slotAreas;

    public ShopPanel(GameContext context, String[] labels) {
        super(context, labels);
        ListConfig config = new ListConfig(500);
        config.labels = Caption.STRS113;
        setTabs = new ListWidget(config, width, 1, 26, 87, getBottomY() + 6, 33, this);
        int left = setTabs.getRight() + 8;
        // Sized by Caption.STRS17, but only sets 0 and 1 receive grids.
        slotAreas = new Grid[Caption.STRS17.length][];
        slotAreas[0] = new Grid[5];
        // With cellSize 32, grids 0 and 1 are five-row columns at y 40, one at the left edge and
        // one 160 pixels to its right. Grid 2 is a row of four cells at y 168. Grids 3 and 4 are
        // single cells at y 136, one cell and four cells in from the left edge.
        slotAreas[0][0] = new Grid((byte) 1, left, 40, cellSize, cellSize * 5, cellSize, 5, 1);
        slotAreas[0][1] = new Grid((byte) 1, left + 160, 40, cellSize, cellSize * 5, cellSize, 5, 1);
        slotAreas[0][2] = new Grid((byte) 1, left + cellSize, cellSize * 4 + 40, cellSize * 4, cellSize, cellSize, 1, 4);
        slotAreas[0][3] = new Grid((byte) 1, left + cellSize, cellSize * 3 + 40, cellSize, cellSize, cellSize, 1, 1);
        slotAreas[0][4] = new Grid((byte) 1, cellSize * 4 + left, cellSize * 3 + 40, cellSize, cellSize, cellSize, 1, 1);
        slotAreas[1] = new Grid[5];
        slotAreas[1][0] = new Grid((byte) 1, left, 40, cellSize, cellSize * 5, cellSize, 5, 1);
        slotAreas[1][1] = new Grid((byte) 1, left + 160, 40, cellSize, cellSize * 5, cellSize, 5, 1);
        slotAreas[1][2] = new Grid((byte) 1, left + cellSize, cellSize * 4 + 40, cellSize * 4, cellSize, cellSize, 1, 4);
        slotAreas[1][3] = new Grid((byte) 1, left + cellSize, cellSize * 3 + 40, cellSize, cellSize, cellSize, 1, 1);
        slotAreas[1][4] = new Grid((byte) 1, cellSize * 4 + left, cellSize * 3 + 40, cellSize, cellSize, cellSize, 1, 1);
    }

    @Override
    public int getScrollY() {
        if (menu.selected == 1) {
            return 0;
        }
        return scrollY;
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        if (menu.selected == 1) {
            elements.addElement(setTabs.createButton());
            int set = setTabs.model.selected;
            // Grid i of the current set is registered with event id 1010+i, so ids 1010 to 1014
            // identify the grid.
            if (set == 0 || set == 1) {
                for (int i = 0; i < slotAreas[setTabs.model.selected].length; i++) {
                    elements.addElement(slotAreas[setTabs.model.selected][i].createEvent(i + 1010, this));
                }
            }
        }
        return elements;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        try {
            super.onEvent(event, x, y);
            // Event 500 switches sets, and ids 1010 to 1014 open a popup for the tapped slot's
            // item in the current set's array.
            if (menu.selected == 1) {
                Item[] items = Player.getInstance().equipItems;
                if (setTabs.model.selected == 1) {
                    items = Player.getInstance().fashionItems;
                }
                int id = event.id;
                if (id != 500) {
                    Item item;
                    // Left column holds the even slots, right column the odd ones
                    switch (id) {
                        case 1010:
                            selectSlot(event.source, event.source.selectedIndex);
                            switch (event.source.selectedIndex) {
                                case 0: item = items[0]; break;
                                case 1: item = items[2]; break;
                                case 2: item = items[4]; break;
                                case 3: item = items[6]; break;
                                case 4: item = items[8]; break;
                                default: return;
                            }
                            break;
                        // Row r of the right column maps to items[2r+1]; row 2, for example, opens
                        // items[5].
                        case 1011:
                            selectSlot(event.source, event.source.selectedIndex);
                            switch (event.source.selectedIndex) {
                                case 0: item = items[1]; break;
                                case 1: item = items[3]; break;
                                case 2: item = items[5]; break;
                                case 3: item = items[7]; break;
                                case 4: item = items[9]; break;
                                default: return;
                            }
                            break;
                        // The bottom row maps column c to items[10+c], and the two single cells
                        // map to items[14] and items[15]; an index outside a grid's range returns
                        // without a popup.
                        case 1012:
                            selectSlot(event.source, event.source.selectedIndex);
                            switch (event.source.selectedIndex) {
                                case 0: item = items[10]; break;
                                case 1: item = items[11]; break;
                                case 2: item = items[12]; break;
                                case 3: item = items[13]; break;
                                default: return;
                            }
                            break;
                        case 1013:
                            selectSlot(event.source, event.source.selectedIndex);
                            item = items[14];
                            break;
                        case 1014:
                            selectSlot(event.source, event.source.selectedIndex);
                            item = items[15];
                            break;
                        default:
                            return;
                    }
                    popup = Widget.createItemPopup(event, this, item);
                } else if (event.source.selectedIndex >= 0) {
                    setTabs.setSelectedIndex(event.source.selectedIndex);
                }
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    @Override
    public void draw(Graphics g) {
        try {
            super.draw(g);
            if (menu.selected == 1) {
                setTabs.draw(g);
                setTabs.translate(g, x, this.y);
                int set = setTabs.model.selected;
                // Set 1 draws fashionItems and set 0 draws equipItems; any other value draws no
                // slots.
                if (set != 0) {
                    if (set == 1) {
                        drawSlots(g, Player.getInstance().fashionItems);
                    }
                } else {
                    drawSlots(g, Player.getInstance().equipItems);
                }
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    public Item[] getEquipmentFor(Item item) {
        // On tab 1, returns the current set's array, sets the item's slotGroup to 2 for equipment
        // or 3 for fashion, and rewrites each non-null entry's itemId from its template. The last
        // tab sets slotGroup to 0. Any other tab returns equipItems untouched.
        Item[] items = Player.getInstance().equipItems;
        int tab = menu.selected;
        int i = 0;
        if (tab == 1) {
            int group;
            if (setTabs.model.selected == 0) {
                items = Player.getInstance().equipItems;
                group = 2;
            } else {
                items = Player.getInstance().fashionItems;
                group = 3;
            }
            item.slotGroup = group;
            for (; i < items.length; i++) {
                if (items[i] != null) {
                    items[i].itemId = items[i].getTemplate().itemId;
                }
            }
        } else if (tab == getLastIndex()) {
            item.slotGroup = 0;
        }
        return items;
    }

    public void drawSlots(Graphics g, Item[] items) {
        Item item = null;
        int i = 0;
        try {
            Grid[] grids = slotAreas[setTabs.model.selected];
            // The left grid draws items[0], [2], [4], [6] and [8] and the right grid the odd
            // indices, labeled from Caption.STRS4 and STRS5; a cell is highlighted when its index
            // equals its grid's selectedIndex.
            for (; i < grids[0].rows; i++) {
                if (i == 0) {
                    item = items[0];
                } else if (i == 1) {
                    item = items[2];
                } else if (i == 2) {
                    item = items[4];
                } else if (i == 3) {
                    item = items[6];
                } else if (i == 4) {
                    item = items[8];
                }
                Widget.drawItemSlot(g, grids[0].x, grids[0].rowHeight * i + grids[0].y, item,
                        i == grids[0].selectedIndex, Caption.STRS4[i]);
            }
            for (int j = 0; j < grids[1].rows; j++) {
                if (j == 0) {
                    item = items[1];
                } else if (j == 1) {
                    item = items[3];
                } else if (j == 2) {
                    item = items[5];
                } else if (j == 3) {
                    item = items[7];
                } else if (j == 4) {
                    item = items[9];
                }
                Widget.drawItemSlot(g, grids[1].x, grids[1].rowHeight * j + grids[1].y, item,
                        j == grids[1].selectedIndex, Caption.STRS5[j]);
            }
            // Columns are offset by cellSize rather than a row height and are labeled from
            // Caption.STRS6.
            for (int j = 0; j < grids[2].columns; j++) {
                if (j == 0) {
                    item = items[10];
                } else if (j == 1) {
                    item = items[11];
                } else if (j == 2) {
                    item = items[12];
                } else if (j == 3) {
                    item = items[13];
                }
                Widget.drawItemSlot(g, cellSize * j + grids[2].x, grids[2].y, item,
                        j == grids[2].selectedIndex, Caption.STRS6[j]);
            }
            Widget.drawItemSlot(g, grids[3].x, grids[3].y, items[14], grids[3].selectedIndex == 0, Caption.STRS71[0]);
            Widget.drawItemSlot(g, grids[4].x, grids[4].y, items[15], grids[4].selectedIndex == 0, Caption.STRS71[1]);
            Player player = Player.getInstance();
            // The avatar frame alternates every 8 game frames: frameCount 0 to 7 gives 0, and 8 to
            // 15 gives 1.
            player.drawSortedLayer(g, 190, 120, Player.getInstance().buildStatEffects(items, false),
                    Game.getInstance().frameCount / 8 % 2, Player.getInstance().avatarType, false);
            Player player2 = Player.getInstance();
            player2.drawTitle(g, 190, 68);
        } catch (Exception e) {
            Util.logError();
        }
    }

    private void selectSlot(Area area, int index) {
        // Clears the selection in every grid of both sets before marking the tapped one, so at
        // most one cell is highlighted after each tap.
        for (int i = 0; i < slotAreas.length; i++) {
            if (slotAreas[i] != null) {
                for (int j = 0; j < slotAreas[i].length; j++) {
                    if (slotAreas[i][j] != null) {
                        slotAreas[i][j].selectedIndex = -1;
                    }
                }
            }
        }
        area.selectedIndex = index;
    }
}
