/*
 * Shows a 300 by 220 window with three tabs: friends, enemies, and the player's own entry followed
 * by Game2's active players. Row clicks become popup menus whose choices send packets or call
 * Game2. The constructor builds the tab bar, the two filter check boxes, the compact check box and
 * two action buttons, then the load methods fill the three Vectors and build one scrolling Area
 * per tab, plus one check box per entry for the first two tabs. syncCurrentList points currentList
 * at the selected tab's Vector, and drawing, getNameAt and openMessageTo read the tab index
 * tabs.model.selected, so a row index means something only for the tab that was selected when it
 * was produced. buildElements registers hit areas with ids 1001, 1003 and 8000 plus the row,
 * onEvent handles them, and removeItemFromParent handles check box ids 100 and 106 and the menu
 * action ids 2000 to 2008.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Collections;
import java.util.Vector;

public class FriendListWindow extends GameSettingsScreen {

    /**
     * Vector the selected tab shows; syncCurrentList sets it to friends, enemies or people, and
     * drawing and getNameAt on tabs 0 and 1 index into it, so it must be re-synced whenever the
     * tab changes.
     */
    public Vector currentList;
    /**
     * Row height of the friends and enemies lists; both loadFriends and loadEnemies set it to 21
     * before building their Area.
     */
    public int rowHeight3;
    public String[] tabLabels;
    /**
     * One scrolling list Area per tab, indexed by tab number 0 to 2; each load method replaces its
     * own slot, and update animates all three, so all must be built before the first update.
     */
    public Area[] areas;
    /**
     * Set by the 2003 menu action; while true, draw uses the base class drawing and buildElements
     * keeps the base class's first element instead of removing it.
     */
    public boolean busy;
    public TabBar tabs;
    /**
     * Tab 0 contents: a filtered, sorted copy of Game2's friends list, rebuilt by loadFriends.
     */
    public Vector friends;
    public Vector enemies;
    /**
     * Tab 2 contents: the player's own entry first, then Game2's active players, so after
     * loadPeople it holds at least one entry.
     */
    public Vector people;
    /**
     * When checked, loadFriends keeps only enabled friends; its state is stored in CacheStore
     * under a key made from the player id.
     */
    public CheckBox friendOnlyBox;
    public CheckBox enemyOnlyBox;
    /**
     * Switches tab 2 between 42-pixel and 22-pixel rows; its state is mirrored in settings flag
     * 24.
     */
    public CheckBox compactBox;
    /**
     * Row check boxes for tabs 0 and 1, indexed [tab][row]; each array is sized from Game2's full
     * list rather than the filtered Vector, and is recreated on every reload, which clears earlier
     * check marks.
     */
    public CheckBox[][] cells;
    /**
     * Hit areas paired one to one with cells; buildElements moves each to its check box's
     * on-screen position and turns it into an event with id 8000 plus the row.
     */
    public Area[][] cellGroups;
    /**
     * Static, so the last chosen tab outlives this window and is restored by setSelectedIndex in
     * the next instance.
     */
    public static int selectedRow;

    /**
     * The null check lets this run before the constructor has created tabs; tab numbers above 2
     * leave currentList unchanged.
     */
    private void syncCurrentList() {
        if (tabs == null) {
            return;
        }
        switch (tabs.model.selected) {
            case 0:
                currentList = friends;
                break;
            case 1:
                currentList = enemies;
                break;
            case 2:
                currentList = people;
                break;
            default:
                break;
        }
    }

    /**
     * After the base class changes the selection, returning to index 0 restores the tab from the
     * static selectedRow and re-points currentList; the constructor's final setSelectedIndex(0)
     * goes through here to bring back the previously chosen tab.
     */
    @Override
    public void setSelectedIndex(int i) {
        super.setSelectedIndex(i);
        if (tabs != null && menu.selected == 0) {
            tabs.setSelectedIndex(selectedRow);
            syncCurrentList();
        }
    }

    public FriendListWindow(GameContext gameMenu, int i) {
        super(gameMenu, i, new String[]{Caption.STR34});
        // The Vectors are created before the load methods below, which clear and refill them.
        friends = new Vector();
        enemies = new Vector();
        people = new Vector();
        tabLabels = Caption.STRS89;
        this.owner = gameMenu;
        compact = false;
        // Later layout assumes this width: cw becomes 292, and the list Areas get width 300 - 18 =
        // 282.
        setSize(300, 220);
        int cx = 4;
        int cw = width - 8;
        int cy = 29;
        // Tab bar for the three labels in tabLabels, placed at (4, 29) and 23 pixels high; onEvent
        // treats id 1001 as a tab change.
        tabs = new TabBar(new ListConfig(1001, tabLabels), cx, cy, cw, 23, 66, this, false);
        friendOnlyBox = createLabel(34, getBottomY() + 29 - 20, Caption.STR411, 100);
        int w = 60;
        // Button with id 1004 sends to every checked row; rows[0] and rows[1] hold per-tab
        // elements, so it is added to tabs 0 and 1.
        Button addButton = addTextField(width - 70, getBottomY() + 29 - 23, Caption.STR435, this, 1004, 7);
        addButton.setSize(w, 20);
        tabs.rows[0].addElement(addButton);
        tabs.rows[1].addElement(addButton);
        // Button with id 1005, added to tab 0 only, sends to every friend whose kind is 2.
        Button gmButton = addTextField(width - 134, getBottomY() + 29 - 23, Caption.STR933, this, 1005, 7);
        gmButton.setSize(w, 20);
        tabs.rows[0].addElement(gmButton);
        // The key is "friend" plus the player id, the same key loadFriends writes, so the filter
        // choice is kept per player.
        friendOnlyBox.checked = CacheStore.getBoolean(StringUtil.builder("friend").append(Player.current().id).toString());
        tabs.addItem(friendOnlyBox, 0);
        enemyOnlyBox = createLabel(9, getBottomY() + 29 - 20, Caption.STR411, 100);
        // The key spelling "enermy" must match the one written in loadEnemies, or the stored state
        // is never read back.
        enemyOnlyBox.checked = CacheStore.getBoolean(StringUtil.builder("enermy").append(Player.current().id).toString());
        tabs.addItem(enemyOnlyBox, 1);
        Button cb = addTextField(9, getBottomY() + 29 - 22, "", this, 1002, 65);
        tabs.rows[0].addElement(cb);
        compactBox = createLabel(59, getBottomY() + 29 - 20, Caption.STR984, 106);
        // Settings flag 24 holds the compact layout choice that removeItemFromParent writes back
        // when id 106 arrives.
        compactBox.checked = Settings.getInstance().isFlagSet(24);
        tabs.addItem(compactBox, 2);
        // These arrays must exist before the load methods, which fill cells[0], cells[1] and
        // areas[0] to areas[2]; the loads also read the check boxes created above, so this order
        // is required.
        cells = new CheckBox[2][];
        cellGroups = new Area[2][];
        areas = new Area[3];
        loadFriends();
        loadEnemies();
        loadPeople();
        tabs.collectItems(items[0]);
        // Runs the override above, which restores the saved tab and sets currentList.
        setSelectedIndex(0);
    }

    @Override
    public Vector buildElements() {
        // Unless busy, the first element from the base class is dropped.
        Vector vector = super.buildElements();
        if (!busy) {
            vector.removeElementAt(0);
        }
        if (menu.selected == 0) {
            if (tabs.model.selected < 2) {
                // Only tabs 0 and 1 have check boxes. Each box's window position is the area
                // origin plus its row offset minus the scroll offset; for example, with the area
                // at y 59, the row 3 box at y 21*3+2 = 65 and offsetY 21, py = 59 + 65 - 21 = 103.
                for (int i1 = 0; i1 < cellGroups[tabs.model.selected].length; i1++) {
                    int px = areas[tabs.model.selected].x + cells[tabs.model.selected][i1].x;
                    int py = areas[tabs.model.selected].y + cells[tabs.model.selected][i1].y - areas[tabs.model.selected].offsetY;

                    // only check boxes lying fully inside the list area become elements
                    if (Utils.inRect(areas[tabs.model.selected].x, areas[tabs.model.selected].y, (areas[tabs.model.selected].x + areas[tabs.model.selected].width), (areas[tabs.model.selected].y + areas[tabs.model.selected].height), px, py) && Utils.inRect(areas[tabs.model.selected].x, areas[tabs.model.selected].y, (areas[tabs.model.selected].x + areas[tabs.model.selected].width), (areas[tabs.model.selected].y + areas[tabs.model.selected].height), px + cells[tabs.model.selected][i1].width, py + cells[tabs.model.selected][i1].height)) {
                        // Moves the hit area onto the check box's current place so presses land on
                        // the visible box; the coordinates are narrowed to short.
                        cellGroups[tabs.model.selected][i1].x = (short) px;
                        cellGroups[tabs.model.selected][i1].y = (short) py;
                        // onEvent subtracts 8000 from this id to get back the row index.
                        vector.addElement(cellGroups[tabs.model.selected][i1].createEvent(i1 + 8000, this));
                    }
                }
            }
            // The tab bar's element, then the whole list area with id 1003, which onEvent turns
            // into a row menu.
            vector.addElement(tabs.createButton());
            vector.addElement(areas[tabs.model.selected].createEvent(1003, this));
        }
        return vector;
    }

    /**
     * Maps a row index to a name for the selected tab: tabs 0 and 1 read currentList, tab 2 reads
     * people. Any exception, such as an index out of range or a failed cast, goes to
     * Utils.handleError and yields "", as does a tab number above 2.
     */
    public String getNameAt(int i) {
        try {
            switch (tabs.model.selected) {
                case 0:
                    return ((SortableItem) currentList.elementAt(i)).name;
                case 1:
                    return ((SortEntry) currentList.elementAt(i)).name;
                case 2:
                    return ((Player) people.elementAt(i)).playerName;
                default:
					break;
            }
        } catch (Exception ioe) {
            Utils.handleError();
        }
        return "";
    }

    /**
     * Draws friend row i relative to the list origin: status icon, name, then the row's check box.
     * The icon is 302 for enabled friends, otherwise 304 for kind 1 and 303 for any other kind;
     * kind 2 names get STR413 appended.
     */
    public void drawFriendRow(Graphics g, int i, SortableItem friend) {
        try {
            int key = (friend.enabled) ? 302 : (friend.kind == 1) ? 304 : 303;
            ImageRenderer.drawImage(g, key, 0, 22, areas[tabs.model.selected].rowHeight * i + 3 * 2, 20);
            if (i == areas[tabs.model.selected].hoverIndex) {
                // The hover row's text sits one pixel right and one pixel up; for row 2 with
                // height 21 it is drawn at (35, 52) instead of (34, 53).
                TextRenderer.drawOutlined(TextRenderer.defaultFont, g, friend.name + ((friend.kind == 2) ? Caption.STR413 : ""), 4 * 8 + 3, areas[tabs.model.selected].rowHeight * i + 5 * 2, 0, -3089954, -16777216);
            } else {
                TextRenderer.drawOutlined(TextRenderer.defaultFont, g, friend.name + ((friend.kind == 2) ? Caption.STR413 : ""), 4 * 8 + 2, areas[tabs.model.selected].rowHeight * i + 6 * 2 - 1, 0, -3089954, -16777216);
            }
            // translate takes an absolute origin here, so the current one is saved and restored
            // around drawing the check box at its own offset.
            int dx = g.translateX;
            int dy = g.translateY;
            translate(g, dx + cells[tabs.model.selected][i].x, dy + cells[tabs.model.selected][i].y);
            cells[tabs.model.selected][i].draw(g);
            translate(g, dx, dy);
        } catch (Exception e1) {
            Utils.handleError();
        }
    }

    @Override
    public void onEvent(UiEvent event, int i, int i1) {
        super.onEvent(event, i, i1);
        // ids 8000..8999 come from the row check boxes
        if (event.id >= 8000 && event.id < 9000) {
            // x is the row on the current tab; the toggle happens on any page and returns before
            // the page check below.
            int x = event.id - 8000;
            cells[tabs.model.selected][x].checked = !cells[tabs.model.selected][x].checked;
            return;
        }
        if (menu.selected == 0) {
            switch (event.id) {
                case 1001: {
                    // The tab bar reports the chosen tab, with a negative value meaning none;
                    // storing it in the static selectedRow lets later windows reopen on it.
                    int row = event.source.selectedIndex;
                    if (row >= 0) {
                        selectedRow = row;
                        tabs.setSelectedIndex(row);
                        syncCurrentList();
                    }
                    break;
                }
                case 1003: {
                    // Clicked row; each menu entry built below pairs a label with an action id
                    // from 2000 to 2008, which removeItemFromParent carries out.
                    int row = event.source.selectedIndex;
                    if (row >= 0) {
                        Vector vector = new Vector();
                        if (tabs.model.selected == 0) {
                            // On tab 0 the row is read from friends, which currentList points to
                            // after syncCurrentList. Kind 2 adds entries 2000 and 2001 (labelled
                            // STR415), and kinds below 2 add 2001 labelled STR416.
                            SortableItem friend = (SortableItem) friends.elementAt(row);
                            if (friend.kind == 2) {
                                vector.addElement(new RankedItem(2000, Caption.STR414));
                                vector.addElement(new RankedItem(2001, Caption.STR415));
                            }
                            if (friend.kind < 2) {
                                vector.addElement(new RankedItem(2001, Caption.STR416));
                            }
                            // Entry 2005 is offered when buildRequirement is null or empty, or
                            // with a different label when isLeader() is true and the name is not
                            // yet contained; otherwise it is left out.
                            if (Game2.getInstance().buildRequirement == null || Game2.getInstance().buildRequirement.isEmpty()) {
                                vector.addElement(new RankedItem(2005, Caption.STR280));
                            } else if (Game2.getInstance().buildRequirement.isLeader() && !Game2.getInstance().buildRequirement.contains(friend.name)) {
                                vector.addElement(new RankedItem(2005, Caption.STR281));
                            }
                            vector.addElement(new RankedItem(2002, Caption.STR282));
                            vector.addElement(new RankedItem(2003, Caption.STR199));
                            vector.addElement(new RankedItem(2004, Caption.STR197));
                            vector.addElement(new RankedItem(2008, Caption.STR894));

                        } else if (tabs.model.selected == 1) {
                            SortEntry enemy = (SortEntry) currentList.elementAt(row);
                            vector.addElement(new RankedItem(2001, Caption.STR417));
                            if (Game2.getInstance().buildRequirement == null || Game2.getInstance().buildRequirement.isEmpty()) {
                                vector.addElement(new RankedItem(2005, Caption.STR163));
                            } else if (Game2.getInstance().buildRequirement.isLeader() && !Game2.getInstance().buildRequirement.contains(enemy.name)) {
                                vector.addElement(new RankedItem(2005, Caption.STR281));
                            }
                            vector.addElement(new RankedItem(2002, Caption.STR282));
                            vector.addElement(new RankedItem(2003, Caption.STR199));
                            vector.addElement(new RankedItem(2004, Caption.STR197));
                            vector.addElement(new RankedItem(2008, Caption.STR894));

                        } else if (tabs.model.selected == 2) {
                            // For the player's own entry no actions are added, so the vector stays
                            // empty and no menu opens.
                            Player player = (Player) currentList.elementAt(row);
                            if (!player.equals(Player.current())) {
                                if (Game2.getInstance().buildRequirement == null || Game2.getInstance().buildRequirement.isEmpty()) {
                                    vector.addElement(new RankedItem(2005, Caption.STR163));
                                } else if (Game2.getInstance().buildRequirement.isLeader() && !Game2.getInstance().buildRequirement.contains(player.playerName)) {
                                    vector.addElement(new RankedItem(2005, Caption.STR281));
                                }
                                vector.addElement(new RankedItem(2006, Caption.STR37));
                                vector.addElement(new RankedItem(2002, Caption.STR282));
                                vector.addElement(new RankedItem(2003, Caption.STR199));
                                vector.addElement(new RankedItem(2004, Caption.STR197));
                                vector.addElement(new RankedItem(2008, Caption.STR894));
                            }
                        }
                        // Labels and ids go into parallel arrays, with ids narrowed to short; the
                        // row is passed as the ListConfig's first argument and comes back as code
                        // in removeItemFromParent. The menu opens 25 pixels to the right of (i,
                        // i1) and is kept in popup.
                        if (vector.size() > 0) {
                            String[] strings = new String[vector.size()];
                            short[] icons = new short[vector.size()];
                            for (int i2 = 0; i2 < vector.size(); i2++) {
                                RankedItem item = (RankedItem) vector.elementAt(i2);
                                strings[i2] = item.name;
                                icons[i2] = (short) item.id;
                            }
                            MessageDialog dropdownMenu = Widget.showMenu(this, i + 25, i1, new ListConfig(row, icons, strings));
                            popup = dropdownMenu;
                        }
                    }
                    break;
                }
                case 1004: {
                    // Each checked box index is passed to openMessageTo, which reads it as a row
                    // of currentList through getNameAt; if none is checked, STR883 is shown
                    // instead.
                    int count = 0;
                    for (int i3 = 0; i3 < cells[tabs.model.selected].length; i3++) {
                        if (cells[tabs.model.selected][i3].checked) {
                            openMessageTo(i3);
                            ++count;
                        }
                    }
                    if (count == 0) {
                        Game.getInstance().titleIndex.showMessage(Caption.STR883, -65536);
                    }
                    break;
                }
                case 1005: {
                    // Counts every kind-2 friend and passes its index in friends to openMessageTo;
                    // the total is formatted into STR934, e.g. three such friends give STR934 with
                    // "3".
                    int count1 = 0;
                    for (int i4 = 0; i4 < friends.size(); ++i4) {
                        if (((SortableItem) friends.get(i4)).kind == 2) {
                            openMessageTo(i4);
                            ++count1;
                        }
                    }
                    Game.getInstance().titleIndex.showMessage(Utils.format(Caption.STR934, String.valueOf(count1)), -1);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Enemy rows use icon 302 when flagged and 304 otherwise, text colour -1, and the same
     * one-pixel hover shift as drawFriendRow. There is no try block here, so exceptions reach the
     * catch in draw.
     */
    public void drawEnemyRow(Graphics g, int i, SortEntry enemy) {
        int img;
        img = enemy.flagged ? 302 : 304;
        String str = enemy.name;
        ImageRenderer.drawImage(g, img, 0, 22, areas[tabs.model.selected].rowHeight * i + 3 * 2, 20);
        if (i == areas[tabs.model.selected].hoverIndex) {
            TextRenderer.drawOutlined(TextRenderer.defaultFont, g, str, 4 * 8 + 3, areas[tabs.model.selected].rowHeight * i + 5 * 2, 0, -1, -16777216);
        } else {
            TextRenderer.drawOutlined(TextRenderer.defaultFont, g, str, 4 * 8 + 2, areas[tabs.model.selected].rowHeight * i + 6 * 2 - 1, 0, -1, -16777216);
        }
        int dx = g.translateX;
        int dy = g.translateY;
        translate(g, dx + cells[tabs.model.selected][i].x, dy + cells[tabs.model.selected][i].y);
        cells[tabs.model.selected][i].draw(g);
        translate(g, dx, dy);
    }

    /**
     * flag is true for the selected row, whose fill is drawn before the box frame. The layout
     * follows compactBox.
     */
    public void drawPersonRow(Graphics g, int i, Player player, boolean flag) {
        if (flag) {
            g.setColor(-3640790);
            g.fillRect(1, areas[tabs.model.selected].rowHeight * i + 1, areas[tabs.model.selected].width - 2, areas[tabs.model.selected].rowHeight - 2);
        }
        drawBox(g, 0, areas[tabs.model.selected].rowHeight * i, areas[tabs.model.selected].width, areas[tabs.model.selected].rowHeight - 2, -16 + 3, -16 + 100, -16 + 21, -16 + 17, -16 + 17);
        int color = -1;
        int textX;
        int textY;
        String s;
        if (!compactBox.checked) {
            ActiveInput.drawImage(g, Game.getInstance().avatars[player.avatarIndex].image, 0, 10, areas[tabs.model.selected].rowHeight * i + 5, 83);
            if (i == areas[tabs.model.selected].selectedIndex) {
                color = -2560;
            }
            textY = areas[tabs.model.selected].rowHeight * i + 5 * 2;
            // a pressed row other than the own player is drawn shifted by one pixel
            if (i == areas[tabs.model.selected].hoverIndex && !player.playerName.equals(Player.current().playerName)) {
                textY++;
                textX = 47;
            } else {
                textX = 46;
            }
            TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STRS52[3] + " " + player.playerName, textX, textY, 0, color);
            TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STRS52[5] + " " + player.getLevelText(), textX, textY + 10, 0, color);
            StringBuilder builder = new StringBuilder();
            // appendColored adds the STRS52[4] label to builder, and the title of entry
            // player.entryIndex, read from the object it returns, is appended after it.
            s = builder.append(StringUtil.appendColored(builder, Caption.STRS52[4], " ").entries[player.entryIndex].title).toString();
            textY += 20;
        } else {
            // Compact layout: smaller avatar and a single comma-separated line; for row 3 with
            // height 22 the text is drawn at y 10 + 66 = 76.
            ActiveInput.drawImage(g, Game.getInstance().avatars[player.avatarIndex].image, 0, 6, areas[tabs.model.selected].rowHeight * i + 3, 40);
            if (i == areas[tabs.model.selected].selectedIndex) {
                color = -2560;
            }
            textY = 10 + areas[tabs.model.selected].rowHeight * i;
            if (i == areas[tabs.model.selected].hoverIndex && !player.playerName.equals(Player.current().playerName)) {
                textY++;
                textX = 26;
            } else {
                textX = 25;
            }
            StringBuilder builder = new StringBuilder();
            builder.append(Caption.STRS52[3]);
            builder.append(" ");
            builder.append(player.playerName);
            builder.append(", ");
            builder.append(Caption.STRS52[5]);
            builder.append(" ");
            builder.append(player.getLevelText());
            builder.append(", ");
            s = builder.append(StringUtil.appendColored(builder, Caption.STRS52[4], " ").entries[player.entryIndex].title).toString();
        }
        // Both branches have set s, textX and textY by this point.
        TextRenderer.drawText(TextRenderer.defaultFont, g, s, textX, textY, 0, color);
    }

    /**
     * When busy, the base class draws the window; otherwise a titled background with the caption
     * centred at y 15. On index 0 it draws the tab bar, the visible rows of the selected tab
     * through the matching row method, then the frame and a footer.
     */
    @Override
    public void draw(Graphics g) {
        // Saved so the origin can be restored after the title, since translate takes an absolute
        // origin.
        int saved_x = g.translateX;
        int saved_y = g.translateY;
        if (busy) {
            super.draw(g);
        } else {
            drawTitledBackground(g, x, y, width, height, "", (byte) 2, compact);
            translate(g, x, y);
            TextRenderer.drawStyled(TextRenderer.titleFont, g, Caption.STR34, width / 2, 15, 2, -2560, 0);
            translate(g, saved_x, saved_y);
        }
        if (menu.selected == 0) {
            try {
                tabs.draw(g);
                // List origin: 4 pixels in and 51 down, which is 22 below the tab bar's top at y
                // 29; row methods draw relative to it.
                translate(g, x + 4, y + 29 + 22);
                drawBackground(g, -1, 0, width - 8 + 1, getBottomY() - 48, 4, 55, 56);
                drawSlot(g, areas[tabs.model.selected]);
                // Only rows the Area reports visible are drawn; tab 2 gets its selection highlight
                // from drawPersonRow's flag instead of the fill here.
                for (int i = 0; i < areas[tabs.model.selected].rowCount; ++i) {
                    if (areas[tabs.model.selected].isRowVisible(i)) {
                        if (i == areas[tabs.model.selected].selectedIndex && tabs.model.selected != 2) {
                            g.setColor(13136426);
                            g.fillRect(0, areas[tabs.model.selected].rowHeight * i, areas[tabs.model.selected].width, areas[tabs.model.selected].rowHeight - 1);
                            g.fillRect(0, areas[tabs.model.selected].rowHeight * i, areas[tabs.model.selected].width, areas[tabs.model.selected].rowHeight - 1);
                        }
                        switch (tabs.model.selected) {
                            case 0:
                                drawFriendRow(g, i, (SortableItem) currentList.elementAt(i));
                                break;
                            case 1:
                                drawEnemyRow(g, i, (SortEntry) currentList.elementAt(i));
                                break;
                            case 2:
                                drawPersonRow(g, i, (Player) currentList.elementAt(i), i == areas[tabs.model.selected].selectedIndex);
                                break;
                            default:
								break;
                        }
                    }
                }
            } catch (Exception ex) {
                // rendering errors are ignored
            }
            // Frame and footer are drawn outside the try, so they appear even if a row fails.
            drawFrame(g);
            translate(g, x + 4, y + 29);
            // Tabs 0 and 1 show the count of shown entries at x 112 or 97, with the scroll bar
            // placed 17 left and 40 up from this origin; tab 2 shows the people count, which
            // includes the player's own entry, and no scroll bar.
            switch (tabs.model.selected) {
                case 0:
                    TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR864 + currentList.size(), 14 * 8 + 0, getBottomY() - 13, 0, -1);
                    areas[tabs.model.selected].scrollBarX = -17;
                    areas[tabs.model.selected].scrollBarY = -40;
                    areas[tabs.model.selected].drawScrollBar(g);
                    break;
                case 1:
                    TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR864 + currentList.size(), 97, getBottomY() - 13, 0, -1);
                    areas[tabs.model.selected].scrollBarX = -17;
                    areas[tabs.model.selected].scrollBarY = -40;
                    areas[tabs.model.selected].drawScrollBar(g);
                    break;
                case 2:
                    TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR412 + people.size(), 10, getBottomY() - 10, 0, -1);
                    break;
                default:
					break;
            }
        }
    }

    /**
     * Rebuilds tab 0: copies all or only enabled friends, stores the filter state, sorts, then
     * makes a new Area and check boxes. For example, 10 friends of which 4 are enabled, with the
     * filter on, give areas[0] 4 rows while cells[0] still holds 10 boxes.
     */
    public void loadFriends() {
        friends.clear();
        if (friendOnlyBox.checked) {
            for (int i = 0; i < Game2.getInstance().friends.size(); ++i) {
                SortableItem friend = (SortableItem) Game2.getInstance().friends.elementAt(i);
                if (friend.enabled) {
                    friends.add(friend);
                }
            }
        } else {
            friends.addAll(Game2.getInstance().friends);
        }
        // Written on every load, so the filter choice persists per player id.
        CacheStore.putBoolean(StringUtil.builder("friend").append(Player.current().id).toString(), friendOnlyBox.checked);
        Collections.sort(friends, SortableItem.COMPARATOR);
        rowHeight3 = 21;
        // Area at (8, 59), 282 wide for a 300-wide window and 126 high, which is six 21-pixel
        // rows; its row count is the filtered size.
        areas[0] = new Area((byte) 1, 8, 59, width - 8 - 10, 21 * 6, rowHeight3, friends.size());
        cells[0] = new CheckBox[Game2.getInstance().friends.size()];
        cellGroups[0] = new Area[Game2.getInstance().friends.size()];
        for (int i = 0; i < Game2.getInstance().friends.size(); ++i) {
            // Box i sits at x 2, y 21*i + 2 relative to the list; its SubListLayout is a one-row
            // hit area linked to areas[0].
            cells[0][i] = new CheckBox(2, areas[0].rowHeight * i + 2, "", this, 0);
            cellGroups[0][i] = new SubListLayout((byte) 1, 0, 0, cells[0][i].width, cells[0][i].height, cells[0][i].height, 1, areas[0]);
        }
    }

    /**
     * Same steps as loadFriends for tab 1, keeping only flagged entries when the box is checked
     * and sorting with SortEntry.ORDER.
     */
    public void loadEnemies() {
        enemies.clear();
        if (enemyOnlyBox.checked) {
            for (int i = 0; i < Game2.getInstance().enemies.size(); ++i) {
                SortEntry enemy = (SortEntry) Game2.getInstance().enemies.elementAt(i);
                if (enemy.flagged) {
                    enemies.add(enemy);
                }
            }
        } else {
            enemies.addAll(Game2.getInstance().enemies);
        }
        CacheStore.putBoolean(StringUtil.builder("enermy").append(Player.current().id).toString(), enemyOnlyBox.checked);
        Collections.sort(enemies, SortEntry.ORDER);
        rowHeight3 = 21;
        areas[1] = new Area((byte) 1, 8, 59, width - 8 - 10, 21 * 6, rowHeight3, enemies.size());
        cells[1] = new CheckBox[Game2.getInstance().enemies.size()];
        cellGroups[1] = new Area[Game2.getInstance().enemies.size()];
        for (int i = 0; i < Game2.getInstance().enemies.size(); ++i) {
            cells[1][i] = new CheckBox(2, areas[1].rowHeight * i + 2, "", this, 0);
            cellGroups[1][i] = new SubListLayout((byte) 1, 0, 0, cells[1][i].width, cells[1][i].height, cells[1][i].height, 1, areas[1]);
        }
    }

    /**
     * The player's own entry goes first, so index 0 on tab 2 is the local player. Compact mode
     * uses 22-pixel rows in a 132-high area at y 55, which is six rows; otherwise 42-pixel rows in
     * 126 pixels at y 59, which is three rows.
     */
    public void loadPeople() {
        people.clear();
        people.add(Player.current());
        people.addAll(Game2.getInstance().activePlayers);
        if (compactBox.checked) {
            areas[2] = new Area((byte) 1, 8, 55, width - 8 - 10, 132, 22, people.size());
        } else {
            areas[2] = new Area((byte) 1, 8, 59, width - 8 - 10, 126, 42, people.size());
        }
    }

    /**
     * Sends the name of row i: packet 76 on the friends tab, packet -18 on the enemies tab, and
     * nothing on the other. Errors go to Utils.handleError.
     */
    public void openMessageTo(int i) {
        try {
            Packet2 msg;
            String name;
            if (tabs.model.selected == 0) {
                msg = new Packet2((byte) 76);
                // getNameAt reads currentList, so i must be a row of the current tab's filtered,
                // sorted list.
                name = getNameAt(i);
                msg.writer.writeString(name);
                msg.sendIfConnected();
            } else if (tabs.model.selected == 1) {
                msg = new Packet2((byte) -18);
                name = getNameAt(i);
                msg.writer.writeString(name);
                msg.sendIfConnected();
            }
        } catch (Exception ioe) {
            Utils.handleError();
        }
    }

    /**
     * Animates all three Areas, not just the visible one, so each must have been built by the load
     * methods first.
     */
    @Override
    public void update() {
        super.update();
        if (menu.selected == 0) {
            tabs.refresh();
            for (int i = 0; i < areas.length; ++i) {
                areas[i].animate();
            }
        }
    }

    /**
     * After the base class: id 100, given to both filter check boxes, reloads friends and enemies;
     * id 106, given to the compact box, stores flag 24 and rebuilds people; ids 2000 to 2008 carry
     * out row menu actions, with o being the menu's ListConfig and code the row it was opened for.
     */
    @Override
    public void removeItemFromParent(final int n, final Object o, final Listener listener) {
        super.removeItemFromParent(n, o, listener);
        if (menu.selected == 0) {
            switch (n) {
                case 100: {
                    loadFriends();
                    loadEnemies();
                }
                // falls through; no inner case matches 100
                default: {
                    switch (n) {
                        case 106: {
                            Settings.getInstance().setFlag(24, compactBox.checked);
                            loadPeople();
                            break;
                        }
                        case 2000: {
                            // Sends packet 79 with the name, taken from friends on tab 0 or from
                            // people on tab 2; nothing is sent on tab 1.
                            final ListConfig menu = (ListConfig) o;
                            try {
                                if (tabs.model.selected == 0) {
                                    final SortableItem friend = (SortableItem) friends.elementAt(menu.code);
                                    final Packet2 msg = new Packet2((byte) 79);
                                    msg.writer.writeString(friend.name);
                                    msg.sendIfConnected();
                                } else if (tabs.model.selected == 2) {
                                    final Player player = (Player) people.elementAt(menu.code);
                                    final Packet2 msg2 = new Packet2((byte) 79);
                                    msg2.writer.writeString(player.playerName);
                                    msg2.sendIfConnected();
                                }
                                break;
                            } catch (Exception ioe) {
                                Utils.handleError();
                                break;
                            }
                        }
                        // Sends the same packets as openMessageTo: 76 on tab 0, -18 on tab 1.
                        case 2001: {
                            final ListConfig menu2 = (ListConfig) o;
                            try {
                                if (tabs.model.selected == 0) {
                                    final Packet2 msg3 = new Packet2((byte) 76);
                                    msg3.writer.writeString(getNameAt(menu2.code));
                                    msg3.sendIfConnected();
                                } else if (tabs.model.selected == 1) {
                                    final Packet2 msg4 = new Packet2((byte) -18);
                                    msg4.writer.writeString(getNameAt(menu2.code));
                                    msg4.sendIfConnected();
                                }
                                break;
                            } catch (Exception ioe) {
                                Utils.handleError();
                                break;
                            }
                        }
                        case 2002: {
                            final ListConfig menu3 = (ListConfig) o;
                            try {
                                Game2.getInstance().addChatLine(getNameAt(menu3.code));
                                break;
                            } catch (Exception ioe) {
                                Utils.handleError();
                                break;
                            }
                        }
                        case 2003: {
                            final ListConfig menu4 = (ListConfig) o;
                            // busy is set before the list model is reset and the last index
                            // selected, so the following draws use the base class view; the name
                            // and this window then go to broadcastMessage.
                            try {
                                busy = true;
                                resetListModel();
                                setSelectedIndex(getLastIndex());
                                Game2.getInstance().broadcastMessage(getNameAt(menu4.code), this);
                                break;
                            } catch (Exception ioe) {
                                Utils.handleError();
                                break;
                            }
                        }
                        case 2004: {
                            final ListConfig menu5 = (ListConfig) o;
                            try {
                                Game2.getInstance().sendChatRequest(getNameAt(menu5.code));
                                break;
                            } catch (Exception ioe) {
                                Utils.handleError();
                                break;
                            }
                        }
                        case 2005: {
                            final ListConfig menu6 = (ListConfig) o;
                            try {
                                Game2.getInstance().sendTextCommand(getNameAt(menu6.code));
                                break;
                            } catch (Exception ioe) {
                                Utils.handleError();
                                break;
                            }
                        }
                        case 2006: {
                            final ListConfig menu7 = (ListConfig) o;
                            try {
                                Game2.getInstance().sendChat(getNameAt(menu7.code));
                                break;
                            } catch (Exception ioe) {
                                Utils.handleError();
                                break;
                            }
                        }
                        // Cases 2007 and 2008 have no try block, so their exceptions propagate to
                        // the caller.
                        case 2007: {
                            final ListConfig menu8 = (ListConfig) o;
                            Game2.getInstance().showProfile(getNameAt(menu8.code));
                            break;
                        }
                        case 2008: {
                            final ListConfig menu9 = (ListConfig) o;
                            Game2.getInstance().sendStringPacket(getNameAt(menu9.code));
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Left empty, so calls from the base class have no effect in this window.
     */
    @Override
    public void removeItem(int i, Object obj) {
    }

    @Override
    public void onClose() {
        super.onClose();
    }
}
