/*
 * Shows a screen whose top-level menu picks either one of three item tables (modes 0 to 2, each
 * with its own strip of sub tabs) or, in mode 3, a list of scheduled entries with a detail view of
 * each entry's grouped items. Choosing a tab through setSelectedIndex and loadTab empties rows and
 * sends the tab, sub tab and footer slider value with sendTabState. readRecords fills entries from
 * a packet the first time mode 3 is shown. buildElements turns the current layout into clickable
 * UiEvents, onEvent changes the selection, detail state or popups in answer, and draw and update
 * read the same fields each frame. The static savedTab and savedTabs keep the last tab and sub
 * tabs across instances.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ItemListScreen extends ListMenu {

   /**
    * When false, the list modes draw a centred message instead of the table, buildElements adds no
    * row event and update keeps footer.pressed set.
    */
   public boolean showList = true;
   public TabBar header;
   public Area listRegion;
   /**
    * Text lines of the detail view, rebuilt on each 9980 click; a line may start with a colour
    * prefix such as "c#yellow", and each item group takes three lines, its name then two blank
    * lines where its item slots are drawn.
    */
   public Vector detailLines = new Vector();
   /**
    * Last list tab (0 to 2) chosen; static so a new screen reopens on it, and choosing mode 3
    * never overwrites it.
    */
   public static int savedTab;
   public DropdownList footer;
   /**
    * Rows of the current table, emptied on every tab change; the action popup passes a row's index
    * back as its code to look it up here.
    */
   public ItemInfo2[] rows = new ItemInfo2[0];
   /**
    * Sub tab last chosen in each of the three list tabs, indexed by menu.selected.
    */
   public static int[] savedTabs = new int[3];
   /**
    * Null until readRecords runs, which also stops setSelectedIndex from requesting the entries
    * again.
    */
   public ScheduledEntry[] entries;
   /**
    * regions[0] is the entry list, regions[1] the scrolling detail text, regions[2] the one-row
    * title bar of the detail view, which acts as a back button.
    */
   public Area[] regions;
   /**
    * Chooses between entry list and detail view in mode 3; set by event 9980 and cleared by 9981.
    */
   public boolean showDetail;
   /**
    * selectedEntry indexes entries for the detail view; groupStartLine is the index in detailLines
    * of the first group name line.
    */
   public int selectedEntry, groupStartLine;
   /**
    * Item whose popup is open; draw highlights its slot, and every event other than 6000 clears
    * it.
    */
   public Item selectedItem = null;

   public ItemListScreen(GameContext canvas) {
      super(canvas);
      regions = new Area[3];
      // Row counts start at 0 for the entry list and detail text and 1 for the title bar;
      // readRecords and event 9980 rebuild regions[0] and regions[1] with their real counts.
      regions[0] = new Area((byte) 1, 13, 40, width - 8 - 18, 162, 27, 0);
      regions[1] = new Area((byte) 1, 13, 74, width - 8 - 18, 120, 15, 0);
      regions[2] = new Area((byte) 1, 13, 40, width - 8 - 18, 27, 27, 1);
      ListConfig cfg = new ListConfig(5000);
      cfg.labels = Caption.STRS118;
      setItems(cfg, 72, 4);
      rowHeight = 4;
      setSize(315, 213);
      compact = false;
      // Slider events carry id 1002, which removeItemFromParent answers by resending the tab
      // state.
      footer = addSlider(173, 56, 80, 6, new ListConfig(1002, Caption.STRS8), this, 0);
      // Reopens the list tab recorded in savedTab, which builds header and listRegion before
      // update or draw read them.
      setSelectedIndex(savedTab);
   }

   // mode 3 requests the scheduled entries; the other modes restore the sub tab last used in the chosen tab
   @Override
   public void setSelectedIndex(int index) {
      super.setSelectedIndex(index);
      // Packet -57 is sent only while entries is null, so once readRecords has filled them,
      // returning to mode 3 sends nothing.
      if (this.menu.selected == 3) {
         if (entries == null) {
            try {
               Packet2.createRequest((byte) -57).sendIfConnected();
            } catch (Exception e) {
               Util.handleError();
            }
         }
         return;
      }
      // Only list tabs are recorded here, since mode 3 returns above.
      savedTab = index;
      switch (savedTab) {
      case 0:
         // Each tab gets its own label set; the strip's position and size are the same for all
         // three.
         header = new TabBar(new ListConfig(1001, Caption.STRS13), 3, 29, width - 8 + 2, 23,
               71 - 10, this);
         break;
      case 1:
         header = new TabBar(new ListConfig(1001, Caption.STRS67), 3, 29, width - 8 + 2, 23,
               71 - 10, this);
         break;
      case 2:
         header = new TabBar(new ListConfig(1001, Caption.STRS68), 3, 29, width - 8 + 2, 23,
               71 - 10, this);
         break;
      }
      // Reopens the sub tab last chosen in this tab, e.g. sub tab 2 when tab 1 is chosen and
      // savedTabs[1] is 2.
      loadTab(savedTabs[index]);
   }

   /**
    * Switches to sub tab val of the current tab: empties rows and rebuilds listRegion with no
    * rows, selects the sub tab and sends the new state. header must already hold this tab's
    * TabBar.
    */
   public final void loadTab(int val) {
      rows = new ItemInfo2[0];
      layoutList();
      header.setSelectedIndex(val);
      sendTabState();
      // Sub tabs past index 3 may lie outside the visible part of the strip, so the grid scrolls
      // to its end for them and to its start otherwise; with val 5 it scrolls to labels.length.
      if (val > 3) {
         header.grid.scrollTo(header.model.labels.length);
      } else {
         header.grid.scrollTo(0);
      }
   }

   public void layoutList() {
      // The list starts 28 pixels below the header, leaving room for the column header band that
      // draw paints at y -28; rows are 18 pixels high and their count is rows.length, so this must
      // run again whenever rows changes.
      listRegion = new Area((byte) 1, 4, header.getBottom() + 28, width - 8, 126, 18, rows.length);
   }

   // reads the scheduled entries and sorts each entry's items into groups by group name
   public void readRecords(Packet2 packet) {
      try {
         // Runs only for the first packet; later packets are ignored while entries is set.
         if (entries == null) {
            // Per entry the packet holds two strings (the title drawn from texts[0], the
            // description split from texts[1]), start and end times as longs, a byte item count,
            // then for each item its group name followed by the item data.
            entries = new ScheduledEntry[packet.readByte()];
            for (int index = 0; index < entries.length; ++index) {
               entries[index] = new ScheduledEntry();
               entries[index].texts[0] = packet.readString();
               entries[index].texts[1] = packet.readString();
               entries[index].startTime = packet.readLong();
               entries[index].endTime = packet.readLong();
               entries[index].itemGroups = new String[packet.readByte()];
               Vector group = new Vector();

               // Example: group names A, B, A give groupNames [A, B] and groupItems [[item0,
               // item2], [item1]], since each item is added to the Vector at its name's index, so
               // items keep packet order within a group.
               for (int itemIndex = 0; itemIndex < entries[index].itemGroups.length; ++itemIndex) {
                  // Names are trimmed, so names differing only in surrounding spaces share a
                  // group.
                  entries[index].itemGroups[itemIndex] = packet.readString().trim();
                  Item item = new Item();
                  item.read(packet);
                  // groupNames and groupItems are parallel lists: the name at index k owns the
                  // Vector at index k. The first item opens a group with the Vector made before
                  // the loop; later items open a new one only for a name not seen yet.
                  if (itemIndex == 0) {
                     entries[index].groupNames.add(entries[index].itemGroups[itemIndex]);
                     entries[index].groupItems.add(group);
                  } else if (!entries[index].groupNames.contains(entries[index].itemGroups[itemIndex])) {
                     entries[index].groupNames.add(entries[index].itemGroups[itemIndex]);
                     group = new Vector();
                     entries[index].groupItems.add(group);
                  }

                  ((Vector) entries[index].groupItems.get(entries[index].groupNames.indexOf(entries[index].itemGroups[itemIndex]))).add(item);
               }
            }

            // Rebuilt so the entry list gets one row per entry; the other two regions return to
            // their initial layout.
            regions = new Area[3];
            regions[0] = new Area((byte) 1, 13, 40, width - 8 - 18, 162, 27, entries.length);
            regions[1] = new Area((byte) 1, 13, 74, width - 8 - 18, 120, 15, 0);
            regions[2] = new Area((byte) 1, 13, 40, width - 8 - 18, 27, 27, 1);
         }
      } catch (Exception e) {
      }

   }

   @Override
   public Vector buildElements() {
      // Starts from the base menu's elements and adds this screen's clickable areas for the
      // current state.
      Vector elements = super.buildElements();
      if (this.menu.selected == 3) {
         Area area;
         int eventId;
         // Entry list: one area event 9980, which onEvent turns into the detail view of the
         // clicked row.
         if (!showDetail) {
            area = regions[0];
            eventId = 9980;
         } else {
            // A title bar click (9981) leaves the detail view; the two 1030 events cover the strip
            // between the title bar and the text and a 50-pixel strip below the text.
            elements.addElement(regions[2].createEvent(9981, this));
            elements.addElement(new UiEvent(1030, regions[2].x, regions[2].y - 12, regions[2].x + regions[2].width,
                  regions[1].y, null, this));
            elements.addElement(new UiEvent(1030, regions[1].x, regions[1].y + regions[1].height, regions[1].x + regions[1].width,
                  regions[1].y + regions[1].height + 50, null, this));
            // One 6000 event per item, a 28-pixel square placed like draw's item slots: items of a
            // group sit in a row 35 pixels apart, and the group's name line is groupStartLine + 3
            // * group, the spacing event 9980 gives detailLines.
            for (int group = 0; group < entries[selectedEntry].groupItems.size(); ++group) {
               for (int column = 0; column < ((Vector) entries[selectedEntry].groupItems.get(group)).size(); ++column) {
                  Item item = (Item) ((Vector) entries[selectedEntry].groupItems.get(group)).get(column);
                  int itemX = regions[1].x + 4 + column * 35;
                  int top = regions[1].y - regions[1].offsetY;
                  int itemY = StringUtil.rowPosition(groupStartLine + 3 * group, regions[1].rowHeight, top, 15);
                  // An item is clickable only when the last of its group's three lines is visible,
                  // so a slot partly scrolled out of view gets no event.
                  if (regions[1].isRowVisible(groupStartLine + 3 * group + 2)) {
                     elements.addElement(new UiEvent(6000, itemX, itemY, itemX + 28, itemY + 28, regions[1], this, item));
                  }
               }
            }
            area = regions[1];
            eventId = 1030;
         }
         elements.addElement(area.createEvent(eventId, this));

      } else {
         // List modes: the tab strip, plus the row list (event 1003) only while the table is
         // shown.
         elements.addElement(header.createButton());
         if (showList) {
            elements.addElement(listRegion.createEvent(1003, this));
         }

         int selectedTab = header.model.selected;
      }
      return elements;
   }

   /**
    * Sends packet -22 with one byte for tab and sub tab and one for the footer slider. The first
    * byte is the sub tab index plus 0, 6 or 20 for tabs 0, 1 and 2, e.g. tab 1 sub tab 2 gives 8;
    * in mode 3 no case matches and only the slider byte is written.
    */
   public void sendTabState() {
      try {
         Packet2 packet = new Packet2((byte) -22);
         switch (this.menu.selected) {
         case 1:
            packet.writeByte(header.model.selected + 6);
            break;
         case 2:
            packet.writeByte(header.model.selected + 20);
            break;
         case 0:
            packet.writeByte(header.model.selected);
            break;
         }

         packet.writeByte(footer.model.selected);
         packet.sendIfConnected();
      } catch (Exception e) {
         Util.handleError();
      }

   }

   @Override
   public void onEvent(UiEvent event, int mouseX, int mouseY) {
      // selectedItem is cleared on every event, so a slot stays highlighted only until the next
      // event unless that event is 6000.
      super.onEvent(event, mouseX, mouseY);
      selectedItem = null;
      int selection;
      switch (event.id) {
      case 1001: // handles clicking tabs in item list
         // Sub tab click: stored per tab in savedTabs so setSelectedIndex can restore it, then
         // loaded; a negative index means no tab was hit.
         selection = event.source.selectedIndex;
         if (selection >= 0) {
            savedTabs[this.menu.selected] = selection;
            loadTab(selection);
         }
         break;
      case 1003: // opens the action menu for the clicked row
         selection = event.source.selectedIndex;
         if (selection >= 0) {
            Vector actions = new Vector();
            // Action ids 2002 to 2004 come back through removeItemFromParent.
            actions.addElement(new RankedItem(2002, Caption.STR197));
            actions.addElement(new RankedItem(2003, Caption.STR198));
            actions.addElement(new RankedItem(2004, Caption.STR199));
            if (actions.size() > 0) {
               String[] labels = new String[actions.size()];
               short[] ids = new short[actions.size()];

               for (int index = 0; index < actions.size(); ++index) {
                  RankedItem action = (RankedItem) actions.elementAt(index);
                  labels[index] = action.name;
                  ids[index] = (short) action.id;
               }

               // The ListConfig code is the clicked row index, which removeItemFromParent uses as
               // rows[config.code].
               popup = Widget.showMenu(this, mouseX + 25, mouseY, new ListConfig(selection, ids, labels));
            }
         }
         break;
      case 6000: // shows item details when clicked
         // Keeps the clicked item so draw highlights its slot while the popup is open.
         popup = Widget.createPopup(this, mouseX, mouseY, 28, selectedItem = (Item) event.data);
         break;
      case 9980: // opens the detail view of the clicked entry
         selection = event.source.selectedIndex;
         if (selection >= 0) {
            int line;
            String[] descriptionLines;
            selectedEntry = selection;
            // Builds detailLines for the clicked entry: the summary in yellow if not empty, each
            // description line wrapped to width - 48, a blue heading, then three lines per item
            // group.
            descriptionLines = Util.split(entries[selection].texts[1], "\\n");
            detailLines.clear();
            String summary = entries[selectedEntry].getSummary();
            if (summary.length() > 0) {
               detailLines.add("c#yellow" + summary);
            }

            for (line = 0; line < descriptionLines.length; ++line) {
               detailLines.addAll(TextRenderer.wrap(TextRenderer.defaultFont, descriptionLines[line], width - 8 - 40));
            }

            detailLines.add("c#blue" + Caption.STR577);
            groupStartLine = detailLines.size();

            for (line = 0; line < entries[selectedEntry].groupNames.size(); ++line) {
               detailLines.add("c#cyan- " + (String) entries[selectedEntry].groupNames.get(line));
               // Two blank lines leave room for the row of 28-pixel item slots drawn under the
               // group name.
               detailLines.add("");
               detailLines.add("");
            }

            // The text area is rebuilt with one row per line so drawing and scrolling cover all of
            // detailLines.
            regions[1] = new Area((byte) 1, 13, 74, width - 8 - 18, 120, 15, detailLines.size());
            showDetail = true;
         }
         break;
      case 9981: // leaves the detail view
         showDetail = false;
         break;
      default:
         break;
      }
   }

   @Override
   public void draw(Graphics g) {
      super.draw(g);
      int rowIndex;
      if (this.menu.selected == 3) {
         try {
            drawBackground(g, 7, 34, width - 8 - 6, getBottomY() - 10, 4, 55, 56);
            String status;
            Area area;
            int index;
            if (!showDetail) {
               drawSlot(g, regions[0]);
               area = regions[0];

               // One row per entry; only visible rows are drawn.
               for (index = 0; index < area.rowCount; ++index) {
                  if (area.isRowVisible(index)) {
                     drawBox(g, 0, index * area.rowHeight, area.width, 26, -17, 84, 5, 1, 1);
                     ImageRenderer.drawImage(g, 395, 0, 6, area.rowHeight * index + 8, 20);
                     // A hovered title is drawn one pixel lower.
                     int textY = area.hoverIndex == index ? area.rowHeight * index + 13 : area.rowHeight * index + 12;
                     TextRenderer.drawTitle(g, entries[index].texts[0], 8 + 14, textY, 0, -1);
                     TextRenderer font = TextRenderer.defaultFont;
                     ScheduledEntry entry = entries[index];
                     // A null entry throws a NullPointerException, which the surrounding catch
                     // drops, ending this frame's drawing of the view.
                     if (entry == null) {
                        throw null;
                     }

                     // Status from the current time, where -1 marks an unset start or end: before
                     // the start gives STR816, at or after the end STR817, between a set start and
                     // a set end STR818, otherwise nothing; e.g. no start and a future end show no
                     // status.
                     long now = Util.currentTime();
                     if (entry.startTime != -1L && now < entry.startTime) {
                        status = Caption.STR816;
                     } else if (entry.endTime != -1L && now >= entry.endTime) {
                        status = Caption.STR817;
                     } else if (entry.startTime != -1L && entry.startTime <= now && entry.endTime != -1L && now < entry.endTime) {
                        status = Caption.STR818;
                     } else {
                        status = "";
                     }

                     TextRenderer.drawText(font, g, status, width - 3 - 32, textY, 5 - 4, -1, -16777216);
                  }
               }
               drawFrame(g);
            } else {
               // Detail view: when the title bar is hovered its title moves one pixel down and its
               // icon one pixel right and down, drawn with alpha 30.
               drawSlot(g, regions[2]);
               drawBox(g, 0, regions[2].rowHeight * 0, regions[2].width, 26, -17, 84, 5, 1, 1);
               if (regions[2].hoverIndex == 0) {
                  TextRenderer.drawTitle(g, entries[selectedEntry].texts[0], 22, 13, 0, -1);
                  g.pushAlpha(4 + 26);
                  ImageRenderer.drawImage(g, 398, 0, regions[2].width - 21, 5, 20);
                  g.restore();
               } else {
                  TextRenderer.drawTitle(g, entries[selectedEntry].texts[0], 22, 12, 0, -1);
                  ImageRenderer.drawImage(g, 398, 0, regions[2].width - 22, 4, 20);
               }

               ImageRenderer.drawImage(g, 396, 0, 6, regions[2].rowHeight * 0 + 8, 20);
               drawFrame(g);
               drawSlot(g, regions[1]);

               // After event 9980 regions[1].rowCount equals detailLines.size(), so each index
               // here is a valid line.
               for (index = 0; index < regions[1].rowCount; ++index) {
                  TextRenderer.drawText(TextRenderer.defaultFont, g, (String) detailLines.get(index), 2, regions[1].rowHeight * index + 6, 0, -1, 0);
               }

               for (int group = 0; group < entries[selectedEntry].groupItems.size(); ++group) {
                  for (int column = 0; column < ((Vector) entries[selectedEntry].groupItems.get(group)).size(); ++column) {
                     Item item = (Item) ((Vector) entries[selectedEntry].groupItems.get(group)).get(column);
                     // Slots sit where buildElements places the 6000 events, 15 pixels below the
                     // group's name line; the slot equal to selectedItem is highlighted.
                     Widget.drawItemSlot(g, 4 + column * 35, (groupStartLine + 3 * group) * regions[1].rowHeight + 15, item,
                           selectedItem != null && this.selectedItem.equals(item));
                  }
               }

               drawFrame(g);
               area = regions[1];
               area.scrollBarX = -14;
               area.scrollBarY = -11;
               area.drawScrollBar(g);
            }
         } catch (Exception ex) {

         }
      } else {
         // tabs above the list
         header.draw(g);
         if (!showList) {
            // With the table hidden, one centred message replaces it.
            TextRenderer.drawStyled(TextRenderer.titleFont, g, Caption.STR776, width / 2, height / 2 + 10, 2, -2560, 2, 1, 3);
            return;
         }

         drawSlot(g, listRegion); // draw container
         // background for table header
         drawBackground(g, 0, -28, listRegion.width, 28, -11, 55, 56);

         // Column captions and cells share x positions 20, 70, 140, 208 and 274: headerX starts at
         // 20 and steps by 50, 70, 68 and 66.
         int headerX = 20;
         int headerY = -15;
         TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR191, headerX, headerY, 2, -6488, -10275328);
         ItemInfo2 info;
         int mode = this.menu.selected;
         if (mode == 0) { // renders header
            // Sub tab 4 of tab 0 uses its own columns: note, level+bonus, amount/typeIndex and
            // name.
            if (header.model.selected == 4) {
               headerX += 50;
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR192, headerX, headerY, 2,
                     -6488, -10275328);
               headerX += 70;
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR598, headerX, headerY, 2,
                     -6488, -10275328);
               headerX += 68;
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR267, headerX, headerY, 2,
                     -6488, -10275328);
               headerX += 66;
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR268, headerX, headerY, 2,
                     -6488, -10275328);
               drawSlot(g, listRegion);

               for (rowIndex = 0; rowIndex < this.listRegion.rowCount; ++rowIndex) {
                  if (this.listRegion.isRowVisible(rowIndex)) {
                     // The selected row is filled before its text so the text stays on top.
                     if (rowIndex == this.listRegion.selectedIndex) {
                        g.setColor(13136426);
                        g.fillRect(0, rowIndex * this.listRegion.rowHeight, this.listRegion.width, this.listRegion.rowHeight);
                     }
                     info = rows[rowIndex];
                     int startY = this.listRegion.rowHeight * rowIndex + 8;
                     int color = -3604601;
                     int alignFlags = 2;
                     // The first column shows the 1-based row number.
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, (rowIndex + 1) + "", 20, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.note, 70, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.level + "+" + info.bonus, 140, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.amount + "/" + info.typeIndex, 208, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.name, 274, startY, alignFlags, color, -16777216);
                  }
               }
               drawFrame(g);
               return;
            }
            headerX += 50;
            TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR599, headerX, headerY, 2,
                  -6488, -10275328);
            headerX += 70;
            // The third column's caption depends on the sub tab; the cells below show the level
            // for sub tab 0 and the formatted amount for the others.
            switch (header.model.selected) {
            case 0:
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR598, headerX, headerY, 2,
                     -6488, -10275328);
               break;
            case 1:
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STRS13[1], headerX, headerY, 2,
                     -6488, -10275328);
               break;
            case 2:
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR602, headerX, headerY, 2,
                     -6488, -10275328);
               break;
            case 3:
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR603, headerX, headerY, 2,
                     -6488, -10275328);
               break;
            }
            headerX += 68;
            TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR605, headerX, headerY, 2,
                  -6488, -10275328);
            headerX += 66;
            TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR606, headerX, headerY, 2,
                  -6488, -10275328);
            drawSlot(g, listRegion);
            for (rowIndex = 0; rowIndex < this.listRegion.rowCount; ++rowIndex) {
               if (this.listRegion.isRowVisible(rowIndex)) {
                  if (rowIndex == this.listRegion.selectedIndex) {
                     g.setColor(13136426);
                     g.fillRect(0, rowIndex * this.listRegion.rowHeight, this.listRegion.width, this.listRegion.rowHeight);
                  }
                  info = rows[rowIndex];
                  int startY = this.listRegion.rowHeight * rowIndex + 8;
                  int color = -3604601;
                  int alignFlags = 2;
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, (rowIndex + 1) + "", 20, startY, alignFlags, color, -16777216);
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.name, 70, startY, alignFlags, color, -16777216);
                  // typeIndex indexes the game's types array for the fourth column's name.
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, header.model.selected == 0 ? StringUtil.concat(new StringBuilder(), info.level, "") : Util.formatAmount(info.amount), 140, startY, alignFlags, color, -16777216);
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, Game.getInstance().types[info.typeIndex].name, 208, startY, alignFlags, color, -16777216);
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.note, 274, startY, alignFlags, color, -16777216);

               }
            }
            drawFrame(g);
            listRegion.scrollBarX = -14;
            listRegion.scrollBarY = -11;
            listRegion.drawScrollBar(g);
            return;
         } else if (mode == 1) {
            headerX += 50;
            TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR599, headerX, headerY, 2, -6488, -10275328);
            headerX += 70;
            switch (header.model.selected) {
            case 0:
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR598, headerX, headerY, 2, -6488, -10275328);
               break;
            case 1:
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR604, headerX, headerY, 2, -6488, -10275328);
               break;
            case 2:
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STRS67[2], headerX, headerY, 2, -6488, -10275328);
               break;
            case 3:
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STRS67[3], headerX, headerY, 2, -6488, -10275328);
               break;
            }
            headerX += 68;
            TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR605, headerX, headerY, 2, -6488, -10275328);
            headerX += 66;
            TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR606, headerX, headerY, 2, -6488, -10275328);
            drawSlot(g, listRegion);
            for (rowIndex = 0; rowIndex < this.listRegion.rowCount; ++rowIndex) {
               if (this.listRegion.isRowVisible(rowIndex)) {
                  if (rowIndex == this.listRegion.selectedIndex) {
                     g.setColor(13136426);
                     g.fillRect(0, rowIndex * this.listRegion.rowHeight, this.listRegion.width, this.listRegion.rowHeight);
                  }
                  info = rows[rowIndex];
                  int startY = this.listRegion.rowHeight * rowIndex + 8;
                  int color = -3604601;
                  int alignFlags = 2;
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, (rowIndex + 1) + "", 20, startY, alignFlags, color, -16777216);
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.name, 70, startY, alignFlags, color, -16777216);
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, header.model.selected == 0 ? StringUtil.concat(new StringBuilder(), info.level, "") : Util.formatAmount(info.amount), 140, startY, alignFlags, color, -16777216);
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, Game.getInstance().types[info.typeIndex].name, 208, startY, alignFlags, color, -16777216);
                  TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.note, 274, startY, alignFlags, color, -16777216);
               }
            }
            drawFrame(g);
            listRegion.scrollBarX = -14;
            listRegion.scrollBarY = -11;
            listRegion.drawScrollBar(g);
            return;
         } else {
            // Any mode other than 0 to 3 draws nothing more.
            if (mode != 2) {
               return;
            }
            // Tab 2 takes the third column's caption from STRS126 by sub tab; sub tab 3 puts the
            // note before the name and shows the formatted level in the fourth column.
            TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STRS126[header.model.selected], 140, -15, 2, -6488, -10275328);
            if (header.model.selected == 3) {
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR289, 70, -15, 2, -6488, -10275328);
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR598, 208, -15, 2, -6488, -10275328);
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR268, 274, -15, 2, -6488, -10275328);
               drawSlot(g, listRegion);
               for (rowIndex = 0; rowIndex < this.listRegion.rowCount; ++rowIndex) {
                  if (this.listRegion.isRowVisible(rowIndex)) {
                     if (rowIndex == this.listRegion.selectedIndex) {
                        g.setColor(13136426);
                        g.fillRect(0, rowIndex * this.listRegion.rowHeight, this.listRegion.width, this.listRegion.rowHeight);
                     }
                     info = rows[rowIndex];
                     int startY = this.listRegion.rowHeight * rowIndex + 8;
                     int color = -3604601;
                     int alignFlags = 2;
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, (rowIndex + 1) + "", 20, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.note, 70, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, Util.formatAmount(info.amount), 140, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, Util.formatValue(info.level), 208, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.name, 274, startY, alignFlags, color, -16777216);
                  }
               }
            } else {
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR599, 70, -15, 2, -6488, -10275328);
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR605, 208, -15, 2, -6488, -10275328);
               TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR606, 274, -15, 2, -6488, -10275328);
               drawSlot(g, listRegion);
               for (rowIndex = 0; rowIndex < this.listRegion.rowCount; ++rowIndex) {
                  if (this.listRegion.isRowVisible(rowIndex)) {
                     if (rowIndex == this.listRegion.selectedIndex) {
                        g.setColor(13136426);
                        g.fillRect(0, rowIndex * this.listRegion.rowHeight, this.listRegion.width, this.listRegion.rowHeight);
                     }
                     info = rows[rowIndex];
                     int startY = this.listRegion.rowHeight * rowIndex + 8;
                     int color = -3604601;
                     int alignFlags = 2;
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, (rowIndex + 1) + "", 20, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.name, 70, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, Util.formatAmount(info.amount), 140, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, Game.getInstance().types[info.typeIndex].name, 208, startY, alignFlags, color, -16777216);
                     TextRenderer.drawOutlined(TextRenderer.defaultFont, g, info.note, 274, startY, alignFlags, color, -16777216);
                  }
               }
            }
            drawFrame(g);
            listRegion.scrollBarX = -14;
            listRegion.scrollBarY = -11;
            listRegion.drawScrollBar(g);
         }
      }
   }

   @Override
   public void update() {
      // Animates the tab strip, the list and every non-null region each frame.
      header.refresh();
      listRegion.animate();

      for (int index = 0; index < regions.length; ++index) {
         if (regions[index] != null) {
            regions[index].animate();
         }
      }

      // footer.pressed is cleared only while the table is shown on tab 0, sub tab 0, and set in
      // every other case, mode 3 included.
      if (!showList) {
         footer.pressed = true;
      } else if (this.menu.selected == 0 && header.model.selected == 0) {
         footer.pressed = false;
      } else {
         footer.pressed = true;
      }
   }

   @Override
   public void removeItem(int id, Object data) {
   }

   /**
    * Handles the slider (1002) and the row action popup (2002 to 2004); for the actions data is
    * the popup's ListConfig, whose code is the clicked row index.
    */
   @Override
   public void removeItemFromParent(int id, Object data, Listener screen) {
      ListConfig config;
      done: {
         if (id != 1002) {
            switch (id) {
            // 2003 passes the row's name to sendChat; on success it falls through to default and
            // returns, on failure it leaves the labelled block, which also returns.
            case 2003:
               config = (ListConfig) data;

               try {
                  GameWorld.getInstance().sendChat(this.rows[config.code].name);
               } catch (Exception e) {
                  break done;
               }
            default:
               return;
            // 2002 sends a chat request for the row's name; a failure is dropped.
            case 2002:
               config = (ListConfig) data;

               try {
                  GameWorld.getInstance().sendChatRequest(this.rows[config.code].name);
                  return;
               } catch (Exception e) {
               }
               break;
            // 2004 sets FocusRect.pendingName before broadcasting the name with a Navigator of
            // kind 6, so the name stays set even if the broadcast fails.
            case 2004:
               config = (ListConfig) data;

               try {
                  FocusRect.pendingName = this.rows[config.code].name;
                  Navigator navigator = new Navigator(GameWorld.getInstance(), 6);
                  GameWorld.getInstance().broadcastMessage(this.rows[config.code].name, navigator);
                  return;
               } catch (Exception e) {
                  return;
               }
            }
         } else {
            // The slider changed, so the whole tab state is resent with its new value.
            sendTabState();
         }

         return;
      }
   }
}
