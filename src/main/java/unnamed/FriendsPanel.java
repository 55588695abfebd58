/*
 * Runs a tabbed social panel. Tab 0 is a group view with three sub-tabs: the members of
 * GameWorld.buildRequirement, the requestList rows, and the current player followed by
 * GameWorld.activePlayers. Tab 1 is a friend list and tab 2 an enemy list, and both have a check
 * box on every row. The refresh methods copy GameWorld data into local Vectors and rebuild
 * matching Area grids; buildElements turns those grids into touch events and draw paints them
 * every frame. Tapping a row (event 1003) opens a popup whose ListConfig code is the tapped row,
 * and removeItemFromParent turns the chosen command into a GameWorld call or a Packet2 carrying
 * that row's name.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Collections;
import java.util.Vector;

public class FriendsPanel extends GameSettingsScreen {

    /**
     * Static, so the group view's sub-tab choice outlives this instance. setSelectedIndex
     * reapplies it whenever tab 0 is shown, and event 1001 on tab 0 overwrites it.
     */
    public static int selectedIndex;
    /**
     * Sub-tab captions, handed to the tabBar's ListConfig in the constructor.
     */
    public String[] labels = Caption.STRS93;
    /**
     * When false, draw paints a plain titled background instead of calling super.draw, and
     * buildElements drops its first element. startChat and the 101 and 2003 handlers set it back
     * to true.
     */
    public boolean mainView = true;
    /**
     * Alias to friendList on tab 1 or enemyList on tab 2, set in setSelectedIndex. The refresh
     * methods clear and refill those same Vector objects, so the alias stays valid across a
     * refresh. getItemName, draw and the enemy popup read rows through it.
     */
    public Vector currentList;
    public Vector friendList = new Vector();
    public Vector enemyList = new Vector();
    /**
     * Each element is read as a BuildRequirement, and only the first entry of its entries is shown
     * and used as that row's ItemInfo.
     */
    public Vector requestList = new Vector();
    /**
     * Rebuilt by refreshPlayerGrid, always with the current player at index 0.
     */
    public Vector playerList = new Vector();
    public TabBar tabBar;
    public Button primaryButton;
    public Button secondaryButton;
    public CheckBox filterCheck;
    public CheckBox flagCheck;
    /**
     * itemCells[0] holds one check box per friendList row and itemCells[1] one per enemyList row,
     * index for index. A tab's row r therefore uses itemCells[menu.selected - 1][r].
     */
    public CheckBox[][] itemCells;
    /**
     * Touch areas paired index for index with itemCells. buildElements moves each one onto its
     * check box's on-screen position before emitting it as event 8000 + row.
     */
    public Area[][] itemGrids;
    /**
     * Set by button 103. The next refreshState shows STR179 once if requestList is empty, then
     * clears the flag.
     */
    public boolean showEmptyHint;
    /**
     * Row height in pixels of the friend and enemy lists, set to 21 by both list refresh methods.
     */
    public int rowHeight2;
    /**
     * Shown on tab 1, while enemyFilter is shown on tab 2. Both report command 100, which rebuilds
     * both lists. Their checked state is stored in CacheStore per player id.
     */
    public final CheckBox friendFilter;
    public final CheckBox enemyFilter;
    /**
     * areas[0][0], [0][1] and [0][2] are the member, request and player lists of the group view,
     * areas[1][0] is the friend list and areas[2][0] the enemy list. update animates all five, so
     * all of them must exist before the first update.
     */
    public Area[][] areas;

    public FriendsPanel(GameContext window) {
        super(window, 5, new String[]{Caption.STRS93[0], Caption.STRS52[0], Caption.STRS52[1]});
        this.owner = window;
        compact = false;
        // Must come before any widget is placed, because positions are computed from width and
        // height. With 300 by 220 the primary button lands at x 236 (300 - 8 - 56), y 193 (220 -
        // 27), and the secondary button at x 179 (300 - 8 - 113).
        setSize(300, 220);
        tabBar = new TabBar(new ListConfig(1001, labels), 4, 29, width - 8, 23, 66, this);
        primaryButton = addTextField(width - 8 - 56, height - 27, Caption.STRS52[2], this, 101, 15);
        primaryButton.setSize(54, 20);
        secondaryButton = addTextField(width - 8 - 113, height - 27, Caption.STR579, this, 102, 15);
        secondaryButton.setSize(54, 20);
        filterCheck = addLabel(9, height - 26, Caption.STR580, this, 104);
        flagCheck = addLabel(79, height - 26, Caption.STR581, this, 105);
        // Starts from GameWorld's flagOption; handler 105 writes the box's state back to it.
        flagCheck.checked = GameWorld.getInstance().flagOption;
        // Takes the same spot as primaryButton but is added only to sub-tab 1's row, so each of
        // those two sub-tabs shows one button there.
        Button dialogs = addTextField(width - 8 - 56, height - 27, Caption.STR582, this, 103, 15);
        dialogs.setSize(54, 20);
        // The primary and secondary buttons and both check boxes belong to sub-tab 0 only.
        tabBar.addItem(primaryButton, 0);
        tabBar.addItem(secondaryButton, 0);
        tabBar.addItem(filterCheck, 0);
        tabBar.addItem(flagCheck, 0);
        tabBar.rows[1].addElement(dialogs);
        // The three slots of areas[0] are the group sub-tabs; the friend and enemy tabs each need
        // a single list Area.
        areas = new Area[3][];
        areas[0] = new Area[3];
        areas[1] = new Area[1];
        areas[2] = new Area[1];
        // Slot 0 is for friends and slot 1 for enemies. Both are filled by refreshFriendList and
        // refreshEnemyList further down.
        itemCells = new CheckBox[2][];
        itemGrids = new Area[2][];
        // Bulk button 1004 is added to both the friend and enemy tabs. Button 1005 and the colour
        // button 1002 are added to the friend tab only.
        Button button2 = addTextField(width - 70, getBottomY() + 29 - 23, Caption.STR435, this, 1004, 7);
        button2.setSize(60, 20);
        items[1].addElement(button2);
        items[2].addElement(button2);
        Button button3 = addTextField(width - 134, getBottomY() + 29 - 23, Caption.STR933, this, 1005, 7);
        button3.setSize(60, 20);
        items[1].addElement(button3);
        friendFilter = createLabel(34, getBottomY() + 29 - 20, Caption.STR411, 100);
        // The saved filter state is restored before refreshFriendList runs, because that method
        // filters on it and writes it back under the same key.
        friendFilter.checked = CacheStore.getBoolean(StringUtil.builder("friend").append(Player.getCurrent().id).toString());
        addItem(friendFilter, 1);
        enemyFilter = createLabel(9, getBottomY() + 29 - 20, Caption.STR411, 100);
        enemyFilter.checked = CacheStore.getBoolean(StringUtil.builder("enermy").append(Player.getCurrent().id).toString());
        addItem(enemyFilter, 2);
        Button colorButton = addTextField(9, getBottomY() + 29 - 22, "", this, 1002, 65);
        items[1].addElement(colorButton);
        // These run after filterCheck and the areas arrays exist, because they write into both.
        // refreshPrimaryGrid reads buildRequirement.members directly, so buildRequirement has to
        // be non-null when the panel is built.
        refreshPrimaryGrid();
        refreshRequestGrid();
        refreshPlayerGrid();
        // Collects the sub-tab widgets only after every addItem call, so all four sub-tab 0
        // widgets are included.
        tabBar.collectItems(items[0]);
        refreshFriendList();
        refreshEnemyList();
        // On tab 0 this reapplies the static sub-tab remembered from an earlier panel.
        setSelectedIndex(0);
        // Sets the primary and secondary button labels and enabled state from the current group.
        refreshState();
        new Packet2((byte) 43).sendIfConnected();
    }

    /**
     * Sends packet 45 only while the request sub-tab (index 1) is shown; button 103 sends the same
     * packet. A send failure is logged and not rethrown.
     */
    private void notifyTabChanged() {
        if (tabBar == null || tabBar.model.selected != 1) return;
        try {
            new Packet2((byte) 45).sendIfConnected();
        } catch (Exception ex) {
            Util.logError();
        }
    }

    @Override
    public void setSelectedIndex(int value) {
        super.setSelectedIndex(value);
        // Skips the panel-specific work while tabBar is not yet built, since the super call may
        // run before the constructor has created it.
        if (tabBar != null) {
            if (menu.selected == 0) {
                tabBar.setSelectedIndex(selectedIndex);
                notifyTabChanged();
            }
            if (menu.selected == 1)
                currentList = friendList;
            if (menu.selected == 2)
                currentList = enemyList;
            else if (menu.selected == getLastIndex()) {
                tabList.setSelectedIndex(3);
                applySelection();
            }
        }
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        // Outside the main view the first inherited element is left out.
        if (!mainView) elements.removeElementAt(0);
        if (menu.selected == 0) {
            elements.addElement(tabBar.createButton());
            // The group view emits only the tab bar and the current sub-tab's list area; its rows
            // have no check boxes.
            elements.addElement(areas[menu.selected][tabBar.model.selected].createEvent(1003, this));
            return elements;
        }
        // Tabs 3 and up add nothing beyond the inherited elements.
        if (menu.selected >= 3)
            return elements;
        // every check box lying fully inside the visible list gets a touch area with id 8000 + row
        for (int i = 0; i < itemGrids[menu.selected - 1].length; i++) {
            // pX and pY are the check box's on-screen corner. offsetY is subtracted so that
            // scrolling the list moves the boxes up with their rows.
            int pX = areas[menu.selected][0].x + itemCells[menu.selected - 1][i].x;
            int pY = areas[menu.selected][0].y - areas[menu.selected][0].offsetY + itemCells[menu.selected - 1][i].y;
            // A box is emitted only if both its top-left and bottom-right corners are inside the
            // list. With offsetY 0 the list spans y 37 to 184 (37 + 147), and row 7 has pY = 37 +
            // 149 = 186, so it is skipped until the list scrolls.
            if (!Util.contains(areas[menu.selected][0].x, areas[menu.selected][0].y, areas[menu.selected][0].x
                    + areas[menu.selected][0].width, areas[menu.selected][0].y + areas[menu.selected][0].height,
                    pX, pY))
                continue;
            if (!Util.contains(areas[menu.selected][0].x, areas[menu.selected][0].y, areas[menu.selected][0].x
                            + areas[menu.selected][0].width, areas[menu.selected][0].y + areas[menu.selected][0].height,
                    pX + itemCells[menu.selected - 1][i].width, pY + itemCells[menu.selected - 1][i].height))
                continue;
            // The grid is repositioned on every build, because its on-screen spot changes with
            // scrolling.
            itemGrids[menu.selected - 1][i].x = (short) pX;
            itemGrids[menu.selected - 1][i].y = (short) pY;
            elements.addElement(itemGrids[menu.selected - 1][i].createEvent(8000 + i, this));
        }

        // The whole list area is added after the check box areas and reports 1003, which opens the
        // row popup.
        elements.addElement(areas[menu.selected][0].createEvent(1003, this));
        return elements;
    }

    /**
     * A negative row gives null. On sub-tab 1 the row is taken from requestList; on any other
     * sub-tab it indexes buildRequirement.members, so callers on the player sub-tab use playerList
     * instead.
     */
    public ItemInfo getMember(int i) {
        return i < 0 ? null : (ItemInfo) (tabBar.model.selected == 1 ? ((BuildRequirement) requestList.elementAt(i)).entries
                .firstElement() : GameWorld.getInstance().buildRequirement.members.elementAt(i));
    }

    /**
     * action.code is the list row the popup was opened on, because onEvent builds the popup's
     * ListConfig from selectedRow.
     */
    public void sendMessage(ListConfig action) {
        try {
            if (menu.selected == 0)
                GameWorld.getInstance().addChatLine(getMember(action.code).name);
            else
                GameWorld.getInstance().addChatLine(getItemName(action.code));
        } catch (Exception ex) {
            Util.logError();
        }
    }

    /**
     * On tab 0 only the player sub-tab offers command 2006, so the row indexes playerList. On tabs
     * 1 and 2 the name comes from currentList through getItemName. The name is passed to
     * GameWorld.sendChat.
     */
    public void addFriend(ListConfig action) {
        try {
            if (menu.selected == 0)
                GameWorld.getInstance().sendChat(((Player) playerList.elementAt(action.code)).playerName);
            else
                GameWorld.getInstance().sendChat(getItemName(action.code));
        } catch (Exception ex) {
            Util.logError();
        }
    }

    /**
     * On tab 0 the row is read from playerList; on tabs 1 and 2 it goes through getItemName.
     * Failures are not caught here.
     */
    public final void showProfile(ListConfig action) {
        if (menu.selected == 0) {
            GameWorld.getInstance().showProfile(((Player) playerList.elementAt(action.code)).playerName);
        } else {
            GameWorld.getInstance().showProfile(getItemName(action.code));
        }
    }

    /**
     * Command 2008 comes from the player sub-tab and 2009 from the member and request sub-tabs.
     * The sub-tab test here chooses between playerList and getMember to match.
     */
    public final void blockPlayer(ListConfig action) {
        if (menu.selected == 0) {
            GameWorld.getInstance().sendStringPacket(tabBar.model.selected == 2 ? ((Player) playerList.elementAt(action.code)).playerName : getMember(action.code).name);
        } else {
            GameWorld.getInstance().sendStringPacket(getItemName(action.code));
        }
    }

    /**
     * Reached through command 2005. On tab 0 only the player sub-tab offers it, so the row indexes
     * playerList.
     */
    public void ignoreItem(ListConfig action) {
        try {
            if (menu.selected == 0)
                GameWorld.getInstance().sendTextCommand(((Player) playerList.elementAt(action.code)).playerName);
            else
                GameWorld.getInstance().sendTextCommand(getItemName(action.code));
        } catch (Exception ex) {
            Util.logError();
        }
    }

    /**
     * Returns to the main view and resets the list model before GameWorld.broadcastMessage, then
     * jumps to the last tab. Handler 2003 on the player sub-tab performs the same steps but calls
     * broadcastMessage last.
     */
    public void startChat(ListConfig action) {
        try {
            mainView = true;
            resetListModel();
            if (menu.selected == 0)
                GameWorld.getInstance().broadcastMessage(getMember(action.code).name, this);
            else
                GameWorld.getInstance().broadcastMessage(getItemName(action.code), this);
            setSelectedIndex(getLastIndex());
        } catch (Exception ex) {
            Util.logError();
        }
    }

    /**
     * Passes the row's name to GameWorld.sendChatRequest. On tab 0 the name comes from getMember,
     * so this path serves the member and request sub-tabs.
     */
    public void deleteItem(ListConfig action) {
        try {
            if (menu.selected == 0)
                GameWorld.getInstance().sendChatRequest(getMember(action.code).name);
            else
                GameWorld.getInstance().sendChatRequest(getItemName(action.code));
        } catch (Exception ex) {
            Util.logError();
        }
    }

    @Override
    public void draw(Graphics g) {
        // translate sets an absolute translation, so the original values are kept for restoring it
        // after the title is drawn.
        int ox = g.translateX;
        int oy = g.translateY;
        if (mainView) {
            super.draw(g);
        } else {
            drawTitledBackground(g, x, y, width, height, "", (byte) 2, compact);

            translate(g, x, y);
            TextRenderer.drawShadowString(TextRenderer.titleFont, g, Caption.STR163, width / 2, 15, 2, -2560, 0);
            translate(g, ox, oy);
        }
        // Group view. The list sits 22 px below the tab bar, at y + 51.
        if (menu.selected == 0) {
            tabBar.draw(g);
            translate(g, x + 4, y + 29 + 22);
            drawBackground(g, -1, 0, width - 8 + 1, getBottomY() - 48, 4, 55, 56);
            drawSlot(g, areas[menu.selected][tabBar.model.selected]);
            if (tabBar.model.selected == 0)
                for (int i = 0; i < areas[menu.selected][tabBar.model.selected].rowCount; i++) {
                    if (!areas[menu.selected][tabBar.model.selected].isRowVisible(i))
                        continue;
                    // Each row has its own try block, so a row whose lookup fails is skipped
                    // silently and the rows after it are still drawn.
                    try {
                        if (i == areas[menu.selected][tabBar.model.selected].selectedIndex) {
                            g.setColor(-3640790);
                            g.fillRect(1, areas[menu.selected][tabBar.model.selected].rowHeight * i + 1,
                                    areas[menu.selected][tabBar.model.selected].width - 2, areas[menu.selected][tabBar.model.selected].rowHeight - 3);
                        }
                        ItemInfo info = (ItemInfo) GameWorld.getInstance().buildRequirement.members.elementAt(i);
                        drawBox(g, 0, i * areas[menu.selected][tabBar.model.selected].rowHeight,
                                areas[menu.selected][tabBar.model.selected].width, areas[menu.selected][tabBar.model.selected].rowHeight - 2, -13, 84, 5, 1, 1);
                        PixmapUtils.drawIcon(g, info.getTypeValue(), 0, 6, areas[menu.selected][tabBar.model.selected].rowHeight * i + 3, 40);
                        // These locals shadow the panel's x and y only inside the loop. The
                        // translate after the loops therefore uses the panel position again.
                        int x = 25;
                        int y = areas[menu.selected][tabBar.model.selected].rowHeight * i + 9;
                        int color = i == areas[menu.selected][tabBar.model.selected].selectedIndex ? -2560 : -1;
                        // The hovered row's text shifts one pixel right and down, except when the
                        // row is the player's own name.
                        if (i == areas[menu.selected][tabBar.model.selected].hoverIndex) {
                            if (!info.name.equals(Player.getCurrent().playerName)) {
                                x = 26;
                                y++;
                            }
                        }
                        TextRenderer.drawString(TextRenderer.smallFont, g, Caption.STRS52[3] + " "
                                + info.name + ", " + Caption.STRS52[5] + " "
                                + info.level + ", " + Caption.STRS52[4] + " "
                                + Game.getInstance().ranks[info.type].name, x, y, 0, color);
                        // Row 0 of the member list gets an extra STR586 tag near the right edge.
                        if (i == 0) {
                            TextRenderer.drawString(TextRenderer.smallFont, g, "(" + Caption.STR586 + ")", width - 8 - 18,
                                    areas[menu.selected][tabBar.model.selected].rowHeight * i + 10, 1, -7812062);
                        }
                    } catch (Exception ex) {
                    }
                }
            else if (tabBar.model.selected == 1) {
                for (int i = 0; i < areas[menu.selected][tabBar.model.selected].rowCount; i++) {
                    if (!areas[menu.selected][tabBar.model.selected].isRowVisible(i))
                        continue;
                    try {
                        if (i == areas[menu.selected][tabBar.model.selected].selectedIndex) {
                            g.setColor(-3640790);
                            g.fillRect(1, areas[menu.selected][tabBar.model.selected].rowHeight * i + 1,
                                    areas[menu.selected][tabBar.model.selected].width - 2, areas[menu.selected][tabBar.model.selected].rowHeight - 3);
                        }
                        // Each request row shows the first entry of its BuildRequirement; the
                        // level slot shows that entry's sizeX.
                        BuildRequirement req = (BuildRequirement) requestList.elementAt(i);
                        final ItemInfo itemInfo = (ItemInfo) req.entries.firstElement();
                        drawBox(g, 0, i * areas[menu.selected][tabBar.model.selected].rowHeight,
                                areas[menu.selected][tabBar.model.selected].width, areas[menu.selected][tabBar.model.selected].rowHeight - 2, -13, 84, 5, 1, 1);
                        PixmapUtils.drawIcon(g, itemInfo.getTypeValue(), 0, 6, areas[menu.selected][tabBar.model.selected].rowHeight * i + 3, 40);
                        int x = 25;
                        int y = areas[menu.selected][tabBar.model.selected].rowHeight * i + 9;
                        int color = i == areas[menu.selected][tabBar.model.selected].selectedIndex ? -2560 : -1;
                        if (i == areas[menu.selected][tabBar.model.selected].hoverIndex) {
                            if (!itemInfo.name.equals(Player.getCurrent().playerName)) {
                                x = 26;
                                y++;
                            }
                        }
                        TextRenderer.drawString(TextRenderer.smallFont, g, Caption.STRS52[3] + " "
                                + itemInfo.name + ", " + Caption.STRS52[5] + " "
                                + (int) itemInfo.sizeX + ", " + Caption.STRS52[4] + " "
                                + Game.getInstance().ranks[itemInfo.type].name, x, y, 0, color);
                        int textX = width - 8 - 18;
                        String suffix;
                        // Six or more gives the red STR587 text. onEvent uses the same threshold
                        // of 6 to withhold command 55.
                        if (req.count >= 6) {
                            TextRenderer.drawString(TextRenderer.smallFont, g, Caption.STR587, textX,
                                    areas[menu.selected][tabBar.model.selected].rowHeight * i + 10, 1, -65536);
                            suffix = Caption.STR587;
                        } else {
                            TextRenderer.drawString(TextRenderer.smallFont, g, "(" + req.count + Caption.STR588, textX,
                                    areas[menu.selected][tabBar.model.selected].rowHeight * i + 10, 1, -1);
                            suffix = Caption.STR588;
                        }
                        // The mark icon is placed left of the suffix text. For example, with the
                        // panel width of 300 textX is 274, and a 30 px suffix puts iconX at 244
                        // and the image at 226.
                        int iconX = textX - TextRenderer.stringWidth(TextRenderer.smallFont, suffix);
                        if (req.marked) {
                            ImageRenderer.drawImage(g, 44, 0, iconX - 18, y - 4, 0);
                        }
                    } catch (Exception ex) {
                    }
                }
            } else if (tabBar.model.selected == 2)
                drawPlayerList(g);
            drawFrame(g);

            // Resets the origin to the top of the tab area for the footer, so the player count
            // sits at getBottomY() - 10 relative to it.
            translate(g, x + 4, y + 29);
            if (tabBar.model.selected == 2)
                TextRenderer.drawString(TextRenderer.smallFont, g, Caption.STR412 + playerList.size(), 10, getBottomY() - 10, 0, -1);
        } else if (menu.selected <= 2) {
            // The friend and enemy tabs have no tab bar, so their list origin is y + 29 rather
            // than y + 51.
            translate(g, x + 4, y + 29);
            drawBackground(g, -1, 0, width - 8 + 1, getBottomY() - 26, 4, 55, 56);
            drawSlot(g, areas[menu.selected][0]);
            for (int i = 0; i < areas[menu.selected][0].rowCount; i++) {
                if (!areas[menu.selected][0].isRowVisible(i))
                    continue;
                if (i == areas[menu.selected][0].selectedIndex) {
                    g.setColor(13136426);
                    g.fillRect(0, areas[menu.selected][0].rowHeight * i,
                            areas[menu.selected][0].width, areas[menu.selected][0].rowHeight - 1);
                    g.fillRect(0, areas[menu.selected][0].rowHeight * i,
                            areas[menu.selected][0].width, areas[menu.selected][0].rowHeight - 1);
                }
                if (menu.selected == 1) {
                    SortableItem info = (SortableItem) currentList.elementAt(i);
                    try {
                        // Icon 302 marks an enabled entry, 304 kind 1 and 303 any other kind. Kind
                        // 2 also gets STR413 appended to the name.
                        ImageRenderer.drawImage(g, info.enabled ? 302 : info.kind == 1 ? 304 : 303, 0, 22, areas[menu.selected][0].rowHeight * i + 6, 20);
                        if (i == areas[menu.selected][0].hoverIndex)
                            TextRenderer.drawOutlinedString(TextRenderer.smallFont, g, info.name + (info.kind == 2 ? Caption.STR413 : ""), 35, areas[menu.selected][0].rowHeight * i + 10, 0, -3089954, -16777216);
                        else
                            TextRenderer.drawOutlinedString(TextRenderer.smallFont, g, info.name + (info.kind == 2 ? Caption.STR413 : ""), 34, areas[menu.selected][0].rowHeight * i + 11, 0, -3089954, -16777216);
                        // Each row's check box is drawn at its own offset inside the row, and the
                        // previous translation is restored afterwards.
                        int cx = g.translateX;
                        int cy = g.translateY;
                        translate(g, cx + itemCells[0][i].x, cy + itemCells[0][i].y);
                        itemCells[0][i].draw(g);
                        translate(g, cx, cy);
                    } catch (Exception ex) {
                        Util.logError();
                    }
                } else if (menu.selected == 2) {
                    drawEnemyRow(g, i, (SortEntry) currentList.elementAt(i));
                }
            }
            drawFrame(g);
            translate(g, x + 4, y + 29);
            switch (menu.selected) {
                case 1:
                    TextRenderer.drawString(TextRenderer.smallFont, g, Caption.STR864 + currentList.size(), 112, getBottomY() - 13, 0, -1);
                    // The scroll bar offset is set again on every frame, because the refresh
                    // methods replace this Area with a new one.
                    areas[menu.selected][0].scrollBarX = -17;
                    areas[menu.selected][0].scrollBarY = -40;
                    areas[menu.selected][0].drawScrollBar(g);
                    break;
                case 2:
                    TextRenderer.drawString(TextRenderer.smallFont, g, Caption.STR864 + currentList.size(), 112, getBottomY() - 13, 0, -1);
                    areas[menu.selected][0].scrollBarX = -17;
                    areas[menu.selected][0].scrollBarY = -40;
                    areas[menu.selected][0].drawScrollBar(g);
                    break;
            }
        }
    }

    /**
     * Like a friend row but with no kind suffix: icon 302 for a flagged entry and 304 otherwise.
     * The row's check box is drawn at its own offset and the translation restored.
     */
    public void drawEnemyRow(Graphics g, int i, SortEntry entry) {
        ImageRenderer.drawImage(g, entry.flagged ? 302 : 304, 0, 22, areas[menu.selected][0].rowHeight * i + 6, 20);
        if (i == areas[menu.selected][0].hoverIndex)
            TextRenderer.drawOutlinedString(TextRenderer.smallFont, g, entry.name, 35, areas[menu.selected][0].rowHeight * i + 10, 0, -1, -16777216);
        else
            TextRenderer.drawOutlinedString(TextRenderer.smallFont, g, entry.name, 34, areas[menu.selected][0].rowHeight * i + 11, 0, -1, -16777216);
        int cx = g.translateX;
        int cy = g.translateY;
        translate(g, cx + itemCells[1][i].x, cy + itemCells[1][i].y);
        itemCells[1][i].draw(g);
        translate(g, cx, cy);
    }

    /**
     * The whole loop shares one try block, so a failing row ends drawing for the rest of the list.
     */
    public void drawPlayerList(Graphics g) {
        try {
            for (int i = 0; i < areas[menu.selected][tabBar.model.selected].rowCount; i++) {
                if (!areas[menu.selected][tabBar.model.selected].isRowVisible(i))
                    continue;
                if (i == areas[menu.selected][tabBar.model.selected].selectedIndex) {
                    g.setColor(-3640790);
                    g.fillRect(1, areas[menu.selected][tabBar.model.selected].rowHeight * i + 1,
                            areas[menu.selected][tabBar.model.selected].width - 2, areas[menu.selected][tabBar.model.selected].rowHeight - 3);
                }
                final Player player = (Player) playerList.get(i);
                drawBox(g, 0, i * areas[menu.selected][tabBar.model.selected].rowHeight,
                        areas[menu.selected][tabBar.model.selected].width, areas[menu.selected][tabBar.model.selected].rowHeight - 2, -13, 84, 5, 1, 1);
                // The icon comes from the avatar table at player.avatarIndex, and the rank name
                // from Game's ranks at rankIndex.
                PixmapUtils.drawIcon(g, Game.getInstance().avatars[player.avatarIndex].iconId, 0, 6, areas[menu.selected][tabBar.model.selected].rowHeight * i + 3, 40);
                int x = 25;
                int y = areas[menu.selected][tabBar.model.selected].rowHeight * i + 9;
                int color = i == areas[menu.selected][tabBar.model.selected].selectedIndex ? -2560 : -1;
                if (i == areas[menu.selected][tabBar.model.selected].hoverIndex) {
                    if (!player.playerName.equals(Player.getCurrent().playerName)) {
                        x = 26;
                        y++;
                    }
                }
                TextRenderer.drawString(TextRenderer.smallFont, g, Caption.STRS52[3] + " "
                        + player.playerName + ", " + Caption.STRS52[5] + " "
                        + player.getLevel() + ", " + Caption.STRS52[4] + " "
                        + Game.getInstance().ranks[player.rankIndex].name, x, y, 0, color);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onEvent(UiEvent ev, int absScreenX, int absScreenY) {
        // The super call comes first, so inherited handling of the same event runs before the
        // panel's own.
        super.onEvent(ev, absScreenX, absScreenY);
        if (menu.selected == 0) {
            switch (ev.id) {
                case 1003: {
                    // A selectedIndex below 0 means no row was hit, and no popup is shown.
                    if (ev.source.selectedIndex >= 0) {
                        Vector items = new Vector();
                        RankedItem it;
                        if (tabBar.model.selected == 2) {
                            Player p = (Player) playerList.elementAt(ev.source.selectedIndex);
                            // Row 0 is always the current player and yields no items, so tapping
                            // it opens no popup.
                            if (!p.equals(Player.getCurrent())) {
                                // With a non-empty group, 2005 is offered only to its leader and
                                // only for a non-member. With no group, 2005 is offered under a
                                // different caption.
                                if (GameWorld.getInstance().buildRequirement != null && !GameWorld.getInstance().buildRequirement.isEmpty()) {
                                    if (GameWorld.getInstance().buildRequirement.isLeader() && !GameWorld.getInstance().buildRequirement.hasMember(p.playerName)) {
                                        it = new RankedItem(2005, Caption.STR281);
                                        items.addElement(it);
                                    }
                                } else {
                                    it = new RankedItem(2005, Caption.STR163);
                                    items.addElement(it);
                                }
                                items.addElement(new RankedItem(2006, Caption.STR37));
                                items.addElement(new RankedItem(2002, Caption.STR33));
                                items.addElement(new RankedItem(2003, Caption.STR199));
                                items.addElement(new RankedItem(2004, Caption.STR249));
                                it = new RankedItem(2008, Caption.STR894);
                                items.addElement(it);
                            }
                        } else {
                            ItemInfo info = getMember(ev.source.selectedIndex);
                            // Tapping the player's own name in the member or request list leaves
                            // the item list empty, so no popup appears.
                            if (!info.name.equals(Player.getCurrent().playerName)) {
                                if (tabBar.model.selected == 0 && GameWorld.getInstance().buildRequirement != null && GameWorld.getInstance().buildRequirement.isLeader()) {
                                    items.addElement(new RankedItem(56, Caption.STR589));
                                    items.addElement(new RankedItem(57, Caption.STR590));
                                }
                                if (!GameWorld.getInstance().isFriend(info.name))
                                    items.addElement(new RankedItem(51, Caption.STR279));
                                items.addElement(new RankedItem(52, Caption.STR33));
                                items.addElement(new RankedItem(53, Caption.STR199));
                                items.addElement(new RankedItem(54, Caption.STR249));
                                items.addElement(new RankedItem(2009, Caption.STR894));
                                // Command 55 is offered only on the request sub-tab, only outside
                                // a group, and only for a row whose count is under 6 and that is
                                // not yet marked.
                                if (tabBar.model.selected == 1 && (GameWorld.getInstance().buildRequirement == null
                                        || GameWorld.getInstance().buildRequirement.isEmpty())) {
                                    BuildRequirement req = (BuildRequirement) requestList.elementAt(ev.source.selectedIndex);
                                    if (!(req.count >= 6) && !req.marked) {
                                        it = new RankedItem(55, Caption.STR591);
                                        items.addElement(it);
                                    }
                                }
                            }
                        }
                        // Popup ids are stored as shorts. The ListConfig's code is the tapped row,
                        // which every handler later reads back as action.code.
                        if (items.size() > 0) {
                            String[] labels = new String[items.size()];
                            short[] values = new short[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                RankedItem it2 = (RankedItem) items.elementAt(i);
                                labels[i] = it2.name;
                                values[i] = (short) it2.id;
                            }
                            popup = Widget.showMenu(this, absScreenX + 25, absScreenY,
                                    new ListConfig(ev.source.selectedIndex, values, labels));
                        }
                    }
                    break;
                }
                case 101: {
                    // With no group this only sends packet 41. Inside a group it returns to the
                    // main view, switches to the last tab and forces modeSelector to 5 and tabList
                    // to 3 before applying.
                    if (GameWorld.getInstance().buildRequirement == null || GameWorld.getInstance().buildRequirement.isEmpty()) {
                        try {
                            new Packet2((byte) 41).sendIfConnected();
                        } catch (Exception ex) {
                            Util.logError();
                        }
                    } else {
                        mainView = true;
                        resetListModel();
                        setSelectedIndex(getLastIndex());

                        modeSelector.model.selected = 5;
                        tabList.setSelectedIndex(3);
                        applySelection();
                    }
                    break;
                }
                case 102:
                    try {
                        new Packet2((byte) 44).sendIfConnected();
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                case 103:
                    // Arms the one-shot empty-request message that refreshState shows.
                    showEmptyHint = true;
                    try {
                        new Packet2((byte) 45).sendIfConnected();
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                case 1001:
                    if (ev.source.selectedIndex >= 0) {
                        // The static field is updated before the tab bar, so a later panel reopens
                        // on this sub-tab.
                        selectedIndex = ev.source.selectedIndex;
                        tabBar.setSelectedIndex(selectedIndex);
                        notifyTabChanged();
                    }
                    break;
            }
        } else {
            // check boxes of the list rows report ids 8000 + row
            if (ev.id >= 8000 && ev.id < 9000) {
                int idx = ev.id - 8000;
                // Flips the check box of the row that produced the event, then returns without
                // reaching the switch below.
                itemCells[menu.selected - 1][idx].checked = !itemCells[menu.selected - 1][idx].checked;
                return;
            }
            switch (ev.id) {
                case 1002:
                    // The colour button on the friend tab opens a NameDialog owned by this panel.
                    owner.openDialog(new NameDialog(owner, this));
                    break;
                case 1003: {
                    if (ev.source.selectedIndex >= 0) {
                        Vector items = new Vector();
                        RankedItem it;
                        if (menu.selected == 1) {
                            // Reading friendList directly matches currentList here, since tab 1
                            // sets currentList to friendList.
                            SortableItem info = (SortableItem) friendList.elementAt(ev.source.selectedIndex);
                            // Kind 2 rows get commands 2000 and 2001 (STR414 and STR415). Kinds
                            // below 2 get only 2001, with the STR416 caption.
                            if (info.kind == 2) {
                                items.addElement(new RankedItem(2000, Caption.STR414));
                                items.addElement(new RankedItem(2001, Caption.STR415));
                            }
                            if (info.kind < 2)
                                items.addElement(new RankedItem(2001, Caption.STR416));
                            if (GameWorld.getInstance().buildRequirement != null && !GameWorld.getInstance().buildRequirement.isEmpty()) {
                                if (GameWorld.getInstance().buildRequirement.isLeader() && !GameWorld.getInstance().buildRequirement.hasMember(info.name)) {
                                    it = new RankedItem(2005, Caption.STR281);
                                    items.addElement(it);
                                }
                            } else {
                                it = new RankedItem(2005, Caption.STR280);
                                items.addElement(it);
                            }
                            items.addElement(new RankedItem(2002, Caption.STR282));
                            items.addElement(new RankedItem(2003, Caption.STR199));
                            items.addElement(new RankedItem(2004, Caption.STR197));
                            it = new RankedItem(2008, Caption.STR894);
                            items.addElement(it);
                        } else if (menu.selected == 2) {
                            SortEntry info = (SortEntry) currentList.elementAt(ev.source.selectedIndex);
                            // Command 2001 on the enemy tab sends packet -18 instead of 0x4C, as
                            // decided in removeItemFromParent.
                            items.addElement(new RankedItem(2001, Caption.STR417));
                            if (GameWorld.getInstance().buildRequirement != null && !GameWorld.getInstance().buildRequirement.isEmpty()) {
                                if (GameWorld.getInstance().buildRequirement.isLeader() && !GameWorld.getInstance().buildRequirement.hasMember(info.name)) {
                                    it = new RankedItem(2005, Caption.STR281);
                                    items.addElement(it);
                                }
                            } else {
                                it = new RankedItem(2005, Caption.STR163);
                                items.addElement(it);
                            }
                            items.addElement(new RankedItem(2002, Caption.STR282));
                            items.addElement(new RankedItem(2003, Caption.STR199));
                            items.addElement(new RankedItem(2004, Caption.STR197));
                            it = new RankedItem(2008, Caption.STR894);
                            items.addElement(it);
                        }
                        if (items.size() > 0) {
                            String[] labels = new String[items.size()];
                            short[] values = new short[items.size()];
                            for (int i = 0; i < items.size(); i++) {
                                RankedItem it2 = (RankedItem) items.elementAt(i);
                                labels[i] = it2.name;
                                values[i] = (short) it2.id;
                            }
                            popup = Widget.showMenu(this, absScreenX + 25, absScreenY,
                                    new ListConfig(ev.source.selectedIndex, values, labels));
                        }
                    }
                    break;
                }
                case 1001:
                    if (ev.source.selectedIndex >= 0) {
                        tabBar.setSelectedIndex(ev.source.selectedIndex);
                        notifyTabChanged();
                    }
                    break;
                case 1004: {
                    // Sends the row action for every ticked box on the current tab. For example,
                    // if rows 0 and 2 are ticked, two packets go out, count is 2 and no message
                    // appears. With nothing ticked the red STR883 message is shown.
                    int count = 0;
                    for (int i = 0; i < itemCells[menu.selected - 1].length; i++) {
                        if (itemCells[menu.selected - 1][i].checked) {
                            sendItemAction(i);
                            count++;
                        }
                    }
                    if (count == 0) {
                        Game.getInstance().screen.showMessage(Caption.STR883, -65536);
                    }
                    break;
                }
                case 1005: {
                    int count = 0;
                    // Index i walks friendList, and sendItemAction resolves it through
                    // currentList. These are the same Vector on tab 1, the only tab that has this
                    // button. The result count is shown even when it is 0.
                    for (int i = 0; i < friendList.size(); i++) {
                        if (((SortableItem) friendList.get(i)).kind == 2) {
                            sendItemAction(i);
                            count++;
                        }
                    }
                    Game.getInstance().screen.showMessage(Util.format(Caption.STR934, String.valueOf(count)), -1);
                    break;
                }
            }
        }
    }

    /**
     * Returns "" for tab 0 and beyond, and also when the row lookup throws; the throw is logged
     * first.
     */
    public String getItemName(int index) {
        try {
            if (menu.selected == 1)
                return ((SortableItem) currentList.elementAt(index)).name;
            if (menu.selected == 2)
                return ((SortEntry) currentList.elementAt(index)).name;
        } catch (Exception ex) {
            Util.logError();
        }
        return "";
    }

    @Override
    public void removeItemFromParent(int cmd, final Object item, Listener source) {
        super.removeItemFromParent(cmd, item, source);

        if (menu.selected == 0) {
            switch (cmd) {
                // Command 51, offered when the member is not yet a friend, passes the member's
                // name to GameWorld.sendChat.
                case 51: {
                    ListConfig action = (ListConfig) item;
                    try {
                        ItemInfo info = getMember(action.code);
                        GameWorld.getInstance().sendChat(info.name);
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                }
                case 52:
                    sendMessage((ListConfig) item);
                    break;
                case 53:
                    startChat((ListConfig) item);
                    break;
                case 54:
                    deleteItem((ListConfig) item);
                    break;
                // Commands 55, 56 and 57 each send one packet carrying the member's name: 39, 46
                // and 47 respectively.
                case 55: {
                    ListConfig action = (ListConfig) item;
                    try {
                        ItemInfo info = getMember(action.code);
                        Packet2 req = new Packet2((byte) 39);
                        req.writer.writeString(info.name);
                        req.sendIfConnected();
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                }
                case 56: {
                    ListConfig action = (ListConfig) item;
                    try {
                        ItemInfo info = getMember(action.code);
                        Packet2 req = new Packet2((byte) 46);
                        req.writer.writeString(info.name);
                        req.sendIfConnected();
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                }
                case 57: {
                    ListConfig action = (ListConfig) item;
                    try {
                        ItemInfo info = getMember(action.code);
                        Packet2 req = new Packet2((byte) 47);
                        req.writer.writeString(info.name);
                        req.sendIfConnected();
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                }
                case 2007:
                    showProfile((ListConfig) item);
                    break;
                // Command 104 comes from filterCheck and sends packet 42 with no payload.
                case 104:
                    try {
                        Packet2 req = new Packet2((byte) 42);
                        req.sendIfConnected();
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                case 105:
                    flagCheck.checked = flagCheck.checked;
                    // Command 105 comes from flagCheck and copies its state into GameWorld's
                    // flagOption.
                    GameWorld.getInstance().flagOption = flagCheck.checked;
                    break;
                // Command 106 rebuilds all three group sub-tab grids.
                case 106: {
                    refreshPrimaryGrid();
                    refreshRequestGrid();
                    refreshPlayerGrid();
                    break;
                }
                // Commands 2002 to 2004 on tab 0 come only from the player sub-tab, so their rows
                // index playerList rather than the member list.
                case 2002: {
                    Player player = (Player) playerList.get(((ListConfig) item).code);
                    try {
                        GameWorld.getInstance().addChatLine(player.playerName);
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                }
                case 2003: {
                    Player player = (Player) playerList.get(((ListConfig) item).code);
                    try {
                        mainView = true;
                        resetListModel();
                        setSelectedIndex(getLastIndex());
                        GameWorld.getInstance().broadcastMessage(player.playerName, this);
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                }
                case 2004: {
                    Player player = (Player) playerList.get(((ListConfig) item).code);
                    try {
                        GameWorld.getInstance().sendChatRequest(player.playerName);
                    } catch (Exception ex) {
                        Util.logError();
                    }
                    break;
                }
                case 2005:
                    ignoreItem((ListConfig) item);
                    break;
                case 2006:
                    addFriend((ListConfig) item);
                    break;
                case 2008:
                case 2009:
                    blockPlayer((ListConfig) item);
                    break;
            }
            // Tab 0 commands never fall through to the friend and enemy handling below.
            return;
        }
        // Command 100 comes from either filter check box. Both lists are rebuilt, which also saves
        // both filter states and replaces all row check boxes.
        if (cmd == 100) {
            refreshFriendList();
            refreshEnemyList();
            return;
        }
        switch (cmd) {
            // Command 2000 is offered only for kind 2 friends. On tab 1 it sends packet 0x4F with
            // the friend's name.
            case 2000: {
                ListConfig action = (ListConfig) item;
                try {
                    Packet2 req;
                    if (menu.selected == 1) {
                        SortableItem info = (SortableItem) friendList.elementAt(action.code);
                        req = new Packet2((byte) 0x4F);
                        req.writer.writeString(info.name);
                    } else if (menu.selected == 2) {
                        Player player = (Player) playerList.elementAt(action.code);
                        req = new Packet2((byte) 0x4F);
                        req.writer.writeString(player.playerName);
                    } else {
                        return;
                    }
                    req.sendIfConnected();
                } catch (Exception ex) {
                    Util.logError();
                }
                break;
            }
            // Does for one popup row what sendItemAction does for a ticked row: packet 0x4C on the
            // friend tab and -18 on the enemy tab, each carrying the row's name.
            case 2001: {
                ListConfig action = (ListConfig) item;
                try {
                    Packet2 req;
                    if (menu.selected == 1) {
                        req = new Packet2((byte) 0x4C);
                        req.writer.writeString(getItemName(action.code));
                    } else if (menu.selected == 2) {
                        req = new Packet2((byte) -18);
                        req.writer.writeString(getItemName(action.code));
                    } else {
                        return;
                    }
                    req.sendIfConnected();
                } catch (Exception ex) {
                    Util.logError();
                }
                break;
            }
            case 2002:
                sendMessage((ListConfig) item);
                break;
            case 2003:
                startChat((ListConfig) item);
                break;
            case 2004:
                deleteItem((ListConfig) item);
                break;
            case 2005:
                ignoreItem((ListConfig) item);
                break;
            case 2006:
                addFriend((ListConfig) item);
                break;
            case 2007:
                showProfile((ListConfig) item);
                break;
            case 2008:
                blockPlayer((ListConfig) item);
                break;
        }
    }

    /**
     * The row index is resolved through currentList by getItemName, so it must be a row of the tab
     * that is currently shown. On tab 0 nothing is sent.
     */
    public void sendItemAction(int index) {
        try {
            Packet2 req;
            if (menu.selected == 1) {
                req = new Packet2((byte) 0x4C);
                req.writer.writeString(getItemName(index));
            } else if (menu.selected == 2) {
                req = new Packet2((byte) -18);
                req.writer.writeString(getItemName(index));
            } else {
                return;
            }
            req.sendIfConnected();
        } catch (Exception ex) {
            Util.logError();
        }
    }

    /**
     * Rebuilds the three group grids and then the button states. Outside a group the secondary
     * button is enabled; inside one it is disabled and its label depends on whether the group has
     * exactly one member.
     */
    public void refreshState() {
        refreshPrimaryGrid();
        refreshRequestGrid();
        refreshPlayerGrid();
        if (GameWorld.getInstance().buildRequirement == null || GameWorld.getInstance().buildRequirement.isEmpty()) {
            secondaryButton.enabled = true;
            primaryButton.label = Caption.STR583;
        } else {
            if (GameWorld.getInstance().buildRequirement.members.size() == 1)
                secondaryButton.label = Caption.STR584;
            else
                secondaryButton.label = Caption.STR579;
            secondaryButton.enabled = false;
            primaryButton.label = Caption.STR585;
        }
        // One-shot: the message shows only after button 103 set the flag, and the flag is then
        // cleared even if no message was shown.
        if (showEmptyHint && requestList.size() == 0) {
            owner.showMessage(Caption.STR179, -1);
            showEmptyHint = false;
        }
    }

    /**
     * Rebuilds enemyList from GameWorld.enemies, keeping only flagged entries when enemyFilter is
     * ticked. For example, 10 enemies with 3 flagged give 3 rows. The list is then sorted, and a
     * new Area and new check boxes are made.
     */
    public void refreshEnemyList() {
        enemyList.clear();
        if (enemyFilter.checked) {
            for (int i = 0; i < GameWorld.getInstance().enemies.size(); i++) {
                SortEntry entry = (SortEntry) GameWorld.getInstance().enemies.elementAt(i);
                if (entry.flagged) enemyList.add(entry);
            }
        } else {
            enemyList.addAll(GameWorld.getInstance().enemies);
        }
        // The filter state is saved on every rebuild, under a key made of the word "enermy" and
        // the player id.
        CacheStore.putBoolean(StringUtil.builder("enermy").append(Player.getCurrent().id).toString(), enemyFilter.checked);
        Collections.sort(enemyList, SortEntry.ORDER);
        rowHeight2 = 21;
        // The list starts at (8, 37) and is 282 px wide for a panel width of 300. Its height of
        // 147 shows seven 21 px rows, and any rows beyond that need scrolling.
        areas[2][0] = new Area((byte) 1, 8, 37, width - 8 - 10, 21 * 7,
                rowHeight2, enemyList.size());
        // The check boxes and touch areas are made new, so ticks from before the rebuild do not
        // carry over. Each box sits at x 2, y row * 21 + 2.
        itemCells[1] = new CheckBox[enemyList.size()];
        itemGrids[1] = new Area[enemyList.size()];
        for (int i = 0; i < enemyList.size(); i++) {
            itemCells[1][i] = new CheckBox(2, areas[2][0].rowHeight * i + 2, "", this, 0);
            itemGrids[1][i] = new SubListLayout((byte) 1, 0, 0, itemCells[1][i].width,
                    itemCells[1][i].height, itemCells[1][i].height, 1, areas[2][0]);
        }
    }

    /**
     * Mirrors refreshEnemyList for friends: it keeps only enabled entries when the filter is
     * ticked, saves the filter under the "friend" key, and sorts with SortableItem.COMPARATOR.
     */
    public void refreshFriendList() {
        friendList.clear();
        if (friendFilter.checked) {
            for (int i = 0; i < GameWorld.getInstance().friends.size(); i++) {
                SortableItem entry = (SortableItem) GameWorld.getInstance().friends.elementAt(i);
                if (entry.enabled) friendList.add(entry);
            }
        } else {
            friendList.addAll(GameWorld.getInstance().friends);
        }
        CacheStore.putBoolean(StringUtil.builder("friend").append(Player.getCurrent().id).toString(), friendFilter.checked);
        Collections.sort(friendList, SortableItem.COMPARATOR);
        rowHeight2 = 21;
        areas[1][0] = new Area((byte) 1, 8, 37, width - 8 - 10, 21 * 7,
                rowHeight2, friendList.size());
        itemCells[0] = new CheckBox[friendList.size()];
        itemGrids[0] = new Area[friendList.size()];
        for (int i = 0; i < friendList.size(); i++) {
            itemCells[0][i] = new CheckBox(2, areas[1][0].rowHeight * i + 2, "", this, 0);
            itemGrids[0][i] = new SubListLayout((byte) 1, 0, 0, itemCells[0][i].width,
                    itemCells[0][i].height, itemCells[0][i].height, 1, areas[1][0]);
        }
    }

    /**
     * The member list area is 132 px tall with 22 px rows, so six rows fit, and its row count
     * follows buildRequirement.members. The group's filterEnabled value also sets filterCheck.
     */
    public final void refreshPrimaryGrid() {
        areas[0][0] = new Area((byte) 1, 8, 55, width - 18, 132, 22,
                GameWorld.getInstance().buildRequirement.members.size());
        filterCheck.checked = GameWorld.getInstance().buildRequirement.filterEnabled;
    }

    /**
     * The request list uses the same geometry as the member list, with one row per requestList
     * element.
     */
    public final void refreshRequestGrid() {
        areas[0][1] = new Area((byte) 1, 8, 55, width - 18, 132, 22,
                requestList.size());
    }

    /**
     * The current player is added first, so row 0 of the player sub-tab is always the player; the
     * tap handler relies on that to offer no popup for row 0. The count in the footer includes
     * this row.
     */
    public void refreshPlayerGrid() {
        playerList.clear();
        playerList.add(Player.getCurrent());
        playerList.addAll(GameWorld.getInstance().activePlayers);
        areas[0][2] = new Area((byte) 1, 8, 55, width - 8 - 10, 132, 22,
                playerList.size());
    }

    /**
     * Left empty, so removeItem calls on this panel have no effect.
     */
    @Override
    public void removeItem(int command, Object source) {
    }

    @Override
    public void update() {
        super.update();
        if (menu.selected == 0) {
            tabBar.refresh();
            filterCheck.enabled = true;
            flagCheck.enabled = true;
            // On tab 0 both check boxes stay enabled unless the player leads a non-empty group, in
            // which case both are disabled.
            if (GameWorld.getInstance().buildRequirement != null && !GameWorld.getInstance().buildRequirement.isEmpty()
                    && GameWorld.getInstance().buildRequirement.isLeader()) {
                filterCheck.enabled = false;
                flagCheck.enabled = false;
            }
        }
        // Every list Area is animated each frame, including the lists of tabs that are not shown.
        for (int i = 0; i < areas.length; i++) {
            for (int j = 0; j < areas[i].length; j++) {
                areas[i][j].animate();
            }
        }
    }

    @Override
    public void onClose() {
        super.onClose();
    }
}
