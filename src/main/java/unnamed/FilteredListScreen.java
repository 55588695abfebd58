/*
 * Dialog that lists entries under a tab bar and a filter dropdown. allItems holds every entry.
 * refreshList fills filteredItems with all entries or only those with status 6 or 7, then rebuilds
 * listPanel to that count. applyMode selects a tab, sets the dropdown's pressed flag and sends
 * both selections in a packet. Tapping a row opens a three-entry menu, and the chosen command
 * comes back through removeItemFromParent, where the row index carried in the ListConfig selects
 * the entry name to act on.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class FilteredListScreen extends BaseDialog {

    public FilteredListScreen(GameContext viewport) {
        // Both arrays start empty, so refreshList and draw work before any data has been filled
        // in.
        allItems = new ItemInfo2[0];
        filteredItems = new ItemInfo2[0];
        owner = viewport;
        setSize(316, 213);
        compact = false;
        // The tab bar uses event id 1001, which onEvent matches. It must exist before the dropdown
        // and listPanel, because both are placed from its getBottom().
        filterSelector = new TabBar(new ListConfig(1001, Caption.STRS83), 4, 29, width - 8, 23, 76, this);
        // The dropdown sits 4 px below the tab bar. Its id 1002 comes back through
        // removeItemFromParent, which refilters the list.
        modeSelector = addSlider(225, filterSelector.getBottom() + 4, 80, 3, new ListConfig(1002, Caption.STRS84), this, 0);
        // refreshList is the only place listPanel is created, and buildElements, draw and update
        // all dereference listPanel. It therefore has to run in the constructor.
        refreshList();
        // savedMode is static, so a new dialog reopens on the tab that was chosen last.
        applyMode(savedMode);
    }

    @Override
    public Vector buildElements() {
        Vector vector = super.buildElements();
        vector.addElement(filterSelector.createButton());
        vector.addElement(listPanel.createEvent(1003, this));
        int i = filterSelector.model.selected;
        return vector;
    }

    @Override
    public void removeItem(int i, Object obj) {
    }

    @Override
    public void onEvent(UiEvent event, int i, int j) {
        switch (event.id) {
            case 1001:
                // A negative index means no tab was hit, and the event is ignored.
                int k = event.source.selectedIndex;
                if (k >= 0) {
                    savedMode = k;
                    applyMode(k);
                }
                break;

            case 1003:
                // k is passed in the ListConfig and comes back as its code in onMenuCommand,
                // where it selects the row in filteredItems.
                k = event.source.selectedIndex;
                if (k >= 0) {
                    Vector vector = new Vector();
                    vector.addElement(new RankedItem(2002, Caption.STR197));
                    vector.addElement(new RankedItem(2003, Caption.STR198));
                    vector.addElement(new RankedItem(2004, Caption.STR199));
                    if (vector.size() > 0) {
                        String as[] = new String[vector.size()];
                        short[] a = new short[vector.size()];
                        // The labels and the ids 2002, 2003 and 2004 are built as parallel arrays
                        // at matching positions.
                        for (int l = 0; l < vector.size(); l++) {
                            RankedItem r = (RankedItem) vector.elementAt(l);
                            as[l] = r.name;
                            a[l] = (short) r.id;
                        }

                        // The menu opens 25 px to the right of the touch point.
                        popup = Widget.showMenu(this, i + 25, j, new ListConfig(k, a, as));
                    }
                }
                break;
        }
    }

    @Override
    public void draw(Graphics gm) {
        // The column headers sit at x 20, 70, 130 and 190. The level column at 130 is drawn only
        // on tab 0, both here and in each row.
        drawTitledBackground(gm, x, y, width, height, Caption.STR190, (byte) 2, compact);
        filterSelector.draw(gm);
        drawSlotAt(gm, listPanel);
        drawBackground(gm, 0, -28, listPanel.width, 28, -11, 55, 56);
        TextRenderer.drawText(TextRenderer.font, gm, Caption.STR191, 20, -15, 2, -6488, -10275328);
        TextRenderer.drawText(TextRenderer.font, gm, Caption.STR192, 70, -15, 2, -6488, -10275328);
        if (filterSelector.model.selected == 0) {
            TextRenderer.drawText(TextRenderer.font, gm, Caption.STR193, 130, -15, 2, -6488, -10275328);
        }
        TextRenderer.drawText(TextRenderer.font, gm, Caption.STR36, 190, -15, 2, -6488, -10275328);
        drawSlot(gm, listPanel);
        // Only visible rows are drawn, with text at y = rowHeight * i + 8. For example, with
        // rowHeight 18, row 2 is drawn at y 44.
        for (int i = 0; i < listPanel.rowCount; i++) {
            if (!listPanel.isRowVisible(i)) {
                continue;
            }
            // The selected row's highlight is filled before its text, so the text is drawn on top
            // of it.
            if (i == listPanel.selectedIndex) {
                gm.setColor(13136426);
                gm.fillRect(0, i * listPanel.rowHeight, listPanel.width, listPanel.rowHeight);
            }
            ItemInfo2 _item = filteredItems[i];
            // The number shown is the 1-based position in filteredItems, not in allItems.
            TextRenderer.drawText(TextRenderer.body, gm, "" + (i + 1), 20, listPanel.rowHeight * i + 8, 2, -3604601, -16777216);
            TextRenderer.drawText(TextRenderer.body, gm, _item.name, 70, listPanel.rowHeight * i + 8, 2, -3604601, -16777216);
            if (filterSelector.model.selected == 0) {
                TextRenderer.drawText(TextRenderer.body, gm, Util.formatLevel(_item.level), 130, listPanel.rowHeight * i + 8, 2, -3604601, -16777216);
            }
            TextRenderer.drawText(TextRenderer.body, gm, _item.detail, 190, listPanel.rowHeight * i + 8, 2, -3604601, -16777216);
            // Column 255 shows STR195 for status 6 and STR196 for status 7; any other status
            // leaves that column empty.
            if (_item.status == 6) {
                TextRenderer.drawText(TextRenderer.body, gm, Caption.STR195, 255, listPanel.rowHeight * i + 8, 2, -3604601, -16777216);
                continue;
            }
            if (_item.status == 7) {
                TextRenderer.drawText(TextRenderer.body, gm, Caption.STR196, 255, listPanel.rowHeight * i + 8, 2, -3604601, -16777216);
            }
        }

        drawFrame(gm);
    }

    @Override
    public void removeItemFromParent(int i, Object obj, Listener screen) {
        switch (i) {
            case 2002:
                ListConfig s = ((ListConfig) obj);
                try {
                    // s.code is the row index that the menu was opened with. Any exception, such
                    // as an index past the current filteredItems, is swallowed, and the command
                    // then does nothing.
                    GameWorld.getInstance().sendChatRequest(filteredItems[s.code].name);
                } catch (Exception e) {
                }
                break;

            case 2003:
                ListConfig _lst = ((ListConfig) obj);
                try {
                    GameWorld.getInstance().sendChat(filteredItems[_lst.code].name);
                } catch (Exception e) {
                }
                break;

            case 2004:
                ListConfig _lst1 = ((ListConfig) obj);
                try {
                    // Sets ChannelState.target to the entry name before broadcasting to that name
                    // with a Navigator built with 6.
                    ChannelState.target = filteredItems[_lst1.code].name;
                    Navigator navigator = new Navigator(GameWorld.getInstance(), 6);
                    GameWorld.getInstance().broadcastMessage(filteredItems[_lst1.code].name, navigator);
                } catch (Exception e) {
                }
                break;

            case 1002:
                // A dropdown change refilters the list and replaces listPanel with a new Area
                // sized to the new count.
                refreshList();
                break;
        }
    }

    @Override
    public void update() {
        // On each update, the tab bar is refreshed and listPanel is cleared.
        filterSelector.refresh();
        listPanel.clear();
    }

    public final void applyMode(final int mode) {
        filterSelector.setSelectedIndex(mode);
        // pressed is true for any nonzero mode.
        modeSelector.pressed = mode != 0;
        try {
            // Sends packet type -53 carrying the tab index and then the dropdown index. A failure
            // is logged and not rethrown.
            Packet2 packet = new Packet2((byte) -53);
            packet.writeByte(filterSelector.model.selected);
            packet.writeByte(modeSelector.model.selected);
            packet.sendIfConnected();
        } catch (Exception e) {
            Util.logError();
        }
    }

    public void refreshList() {
        // Mode 0 shares the allItems array itself. Modes 1 and 2 keep only status 6 or status 7
        // entries. For example, statuses [6, 7, 6] in mode 1 give two entries. Any other mode
        // leaves filteredItems unchanged.
        switch (modeSelector.model.selected) {
            case 0:
                filteredItems = allItems;
                break;

            case 1:
                Vector vector = new Vector();
                for (int i = 0; i < allItems.length; i++) {
                    if (allItems[i].status == 6) {
                        vector.add(allItems[i]);
                    }
                }

                filteredItems = new ItemInfo2[vector.size()];
                for (int j = 0; j < filteredItems.length; j++) {
                    filteredItems[j] = (ItemInfo2) vector.get(j);
                }

                break;

            case 2:
                Vector vector1 = new Vector();
                for (int k = 0; k < allItems.length; k++) {
                    if (allItems[k].status == 7) {
                        vector1.add(allItems[k]);
                    }
                }

                filteredItems = new ItemInfo2[vector1.size()];
                for (int l = 0; l < filteredItems.length; l++) {
                    filteredItems[l] = (ItemInfo2) vector1.get(l);
                }

                break;
        }
        // The list starts 28 px below the tab bar, which leaves room for the header strip that
        // draw paints at y -28.
        listPanel = new Area((byte) 1, 4, filterSelector.getBottom() + 28, width - 8, 126, 18, filteredItems.length);
    }

    public static int savedMode = 0;
    public TabBar filterSelector;
    public DropdownList modeSelector;
    public Area listPanel;
    public ItemInfo2 allItems[];
    public ItemInfo2 filteredItems[];
}
