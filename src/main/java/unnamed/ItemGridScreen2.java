/*
 * Shows one item grid for each tab of a TabBar and routes presses on it. requestCellData marks a
 * tab as waiting in cellLoaded and sends a per-tab request whenever that tab has no items yet.
 * loadCells builds a tab's items, buttons, hit areas and scrolling Grid from GameWorld's unit
 * list. While a tab waits, buildElements, draw and update handle only the tab bar. buildElements
 * turns each fully visible cell into UiEvents with ids 2000+i for the button and 3000+i for the
 * item slot, and onEvent decodes these into a popup, a server packet or an UpgradeDialog.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Shop-style screen with four tabs. Each tab keeps its own item grid, built once from server data.
 * Every per-tab array is indexed by the tab number from grid.model.selected.
 */
public class ItemGridScreen2 extends BaseDialog {
   /**
    * This is the column pitch for tabs 0, 1 and 3; each cell background is drawn 3 pixels narrower
    * than it.
    */
   public int cellWidth = 102;
   /**
    * This is the row pitch for tabs 0 and 1; tab 3 uses a fixed 75, and tab 2 uses listRowHeight.
    */
   public int rowHeight = 50;
   public int listRowHeight = 50;
   public TabBar grid;
   /**
    * A null entry means the tab has never been built, which is what both requestCellData and
    * loadCells test.
    */
   public Item[][] cellItems;
   public Button[][] cellWidgets;
   /**
    * These are hit rectangles whose x and y buildElements rewrites on every call with the cell's
    * scrolled screen position.
    */
   public Area[][] cellLayouts;
   public Grid[] cellViews;
   /**
    * This is true while a tab waits for its data; every drawing, update and hit path skips that
    * tab's cells in the meantime.
    */
   public boolean[] cellLoaded;
   /**
    * A value of -1 means none. selectedIndex comes from slot ids 3000+i, hoverIndex from button
    * ids 2000+i, and subIndex from the Integer data of tab 2 slots; onEvent clears all three
    * before decoding an event.
    */
   public int selectedIndex;
   public int hoverIndex;
   public int subIndex;
   /**
    * Holds the rows of tab 2, one per unit, each with its own item list and enabled flag.
    */
   public MenuEntry[] items;
   /**
    * Set only after a tab 2 button press has sent its packet.
    */
   public Button pressedButton;
   /**
    * This is the row width of tab 2's single-column list: the dialog width minus 13.
    */
   public int cellSpan;
   /**
    * These are the bounds shown under tab 3; a value of -1 leaves that bound out of the label.
    */
   public long minValue;
   public long maxValue;

   public ItemGridScreen2(GameContext window) {
      this.selectedIndex = -1;
      this.hoverIndex = -1;
      this.subIndex = -1;
      this.minValue = -1L;
      this.maxValue = -1L;
      this.owner = window;
      this.compact = false;
      this.setSize(323, 220);
      this.cellSpan = this.width - 8 - 5;
      this.grid = new TabBar(new ListConfig(1001, Caption.STRS46), 4, 29, this.width - 8, 23, 62, this);
      this.cellItems = new Item[this.grid.getItemCount()][];
      this.cellWidgets = new Button[this.grid.getItemCount()][];
      this.cellLayouts = new Area[this.grid.getItemCount()][];
      this.cellViews = new Grid[this.grid.getItemCount()];
      this.cellLoaded = new boolean[this.grid.getItemCount()];
      this.grid.setSelectedIndex(0);
      // Tab 0 is built from the unit list before requestCellData runs, so requestCellData finds
      // its items already present and sends no request for it.
      this.loadCells(this.grid.model.selected, null, null);
      this.requestCellData();
      this.addTextField(this.width - 59, 32, Caption.STR176, this, 999, 457);
   }

   @Override
   public Vector buildElements() {
      Vector elements = super.buildElements();
      // A waiting tab offers only the tab bar button.
      if (this.cellLoaded[this.grid.model.selected]) {
         elements.addElement(this.grid.createButton());
         return elements;
      } else {
         // menuIndex advances alongside i in the loop header, so it always equals i, and it picks
         // tab 2's MenuEntry for that cell.
         int menuIndex = 0;

         int x;
         int y;
         for(int i = 0; i < this.cellWidgets[this.grid.model.selected].length; ++menuIndex) {
            // A cell's screen position is the view origin plus the button offset, minus the view's
            // scroll offset offsetY.
            x = this.cellViews[this.grid.model.selected].x + this.cellWidgets[this.grid.model.selected][i].x;
            y = this.cellViews[this.grid.model.selected].y + this.cellWidgets[this.grid.model.selected][i].y - this.cellViews[this.grid.model.selected].offsetY;
            // A cell counts only if both its top-left and bottom-right corners fall inside the
            // view, so a half-scrolled cell gets no hit areas.
            if (Util.isInside(this.cellViews[this.grid.model.selected].x, this.cellViews[this.grid.model.selected].y, this.cellViews[this.grid.model.selected].x + this.cellViews[this.grid.model.selected].width, this.cellViews[this.grid.model.selected].y + this.cellViews[this.grid.model.selected].height, x, y) && Util.isInside(this.cellViews[this.grid.model.selected].x, this.cellViews[this.grid.model.selected].y, this.cellViews[this.grid.model.selected].x + this.cellViews[this.grid.model.selected].width, this.cellViews[this.grid.model.selected].y + this.cellViews[this.grid.model.selected].height, x + this.cellWidgets[this.grid.model.selected][i].width, y + this.cellWidgets[this.grid.model.selected][i].height)) {
               this.cellLayouts[this.grid.model.selected][i].x = (short)x;
               this.cellLayouts[this.grid.model.selected][i].y = (short)y;
               // Disabled or invisible buttons lose their press area but keep the slot areas
               // below; tab 3 hides the buttons of zero-cost items while drawing.
               if (!this.cellWidgets[this.grid.model.selected][i].disabled && !this.cellWidgets[this.grid.model.selected][i].invisible) {
                  elements.addElement(new UiEvent(2000 + i, this.cellLayouts[this.grid.model.selected][i].x, this.cellLayouts[this.grid.model.selected][i].y, this.cellLayouts[this.grid.model.selected][i].x + this.cellLayouts[this.grid.model.selected][i].width, this.cellLayouts[this.grid.model.selected][i].y + this.cellLayouts[this.grid.model.selected][i].height, this.cellLayouts[this.grid.model.selected][i], this));
               }

               if (this.grid.model.selected == 2) {
                  // Tab 2 gets one 28-pixel square per sub item, starting 105 pixels left of the
                  // button and spaced 35 apart, each carrying its sub index as data; sub 1 spans
                  // x-70 to x-42.
                  for(int sub = 0; sub < this.items[menuIndex].items.length; ++sub) {
                     elements.addElement(new UiEvent(3000 + i, x - 35 - 70 + sub * 35, y - 9, x - 35 - 70 + sub * 35 + 28, y + 28 - 9, this.cellViews[this.grid.model.selected], this, Integer.valueOf(sub)));
                  }
               } else {
                  if (this.grid.model.selected == 3) {
                     // Tab 3's taller cells put the slot 23 pixels higher and 2 pixels further
                     // right.
                     y -= 23;
                     x += 2;
                  }

                  elements.addElement(new UiEvent(3000 + i, x - 35, y - 9, x - 35 + 28, y + 28 - 9, this.cellViews[this.grid.model.selected], this));
               }
            }

            ++i;
         }

         elements.addElement(this.grid.createButton());
         // This area covers the whole view and is added last; onEvent treats id 1002 only as a way
         // to clear the selection.
         elements.addElement(new UiEvent(1002, this.cellViews[this.grid.model.selected].x, this.cellViews[this.grid.model.selected].y, this.cellViews[this.grid.model.selected].x + this.cellViews[this.grid.model.selected].width, this.cellViews[this.grid.model.selected].y + this.cellViews[this.grid.model.selected].height, this.cellViews[this.grid.model.selected], this));
         return elements;
      }
   }

   @Override
   public void onEvent(UiEvent event, int x, int y) {
      // Every event starts by clearing all selection state, so a press outside any cell deselects.
      this.pressedButton = null;
      this.subIndex = -1;
      this.hoverIndex = -1;
      this.selectedIndex = -1;
      if (!this.cellLoaded[this.grid.model.selected]) {
         // Slot ids are tested before button ids because every id from 3000 up would also pass the
         // 2000 test.
         if (event.id >= 3000) {
            this.selectedIndex = event.id - 3000;
            int slotX;
            int slotY;
            Item item;
            if (this.grid.model.selected == 2) {
               // Only tab 2's slot events carry Integer data, so this cast depends on the tab
               // still being 2.
               this.subIndex = (Integer)event.data;
               if (this.subIndex >= 0) {
                  slotX = StringUtil.spacedX(this.subIndex, 35, StringUtil.offsetBy(this.cellViews[this.grid.model.selected].x, this.cellWidgets[this.grid.model.selected][this.selectedIndex].x, -35, -70), 30);
                  // The popup is anchored at the pressed sub slot: 9 pixels above the button row,
                  // scrolled by offsetY, then nudged 5 pixels down.
                  slotY = this.cellViews[this.grid.model.selected].y + this.cellWidgets[this.grid.model.selected][this.selectedIndex].y - this.cellViews[this.grid.model.selected].offsetY - 9;
                  item = this.items[this.selectedIndex].items[this.subIndex];
                  this.popup = Widget.createPopup(this, slotX, slotY + 5, 28, item);
               }
            } else {
               slotX = StringUtil.offsetBy(this.cellViews[this.grid.model.selected].x, this.cellWidgets[this.grid.model.selected][this.selectedIndex].x, -35, 30);
               slotY = this.cellViews[this.grid.model.selected].y + this.cellWidgets[this.grid.model.selected][this.selectedIndex].y - this.cellViews[this.grid.model.selected].offsetY - 9;
               // On the other tabs, the slot index selects the tab's item directly.
               item = this.cellItems[this.grid.model.selected][this.selectedIndex];
               this.popup = Widget.createPopup(this, slotX, slotY, 28, item);
            }
         } else if (event.id >= 2000) {
            this.hoverIndex = event.id - 2000;
            this.owner.resetInput();
            if (this.grid.model.selected == 2) {
               try {
                  // Tab 2's button sends opcode 121 with the unit's id and a count of 1. Any
                  // failure while building or sending is dropped, and pressedButton stays null.
                  Packet2 packet = new Packet2((byte)121);
                  packet.writeShort(this.cellItems[this.grid.model.selected][this.hoverIndex].id);
                  packet.writeShort(1);
                  packet.sendIfConnected();
                  this.pressedButton = this.cellWidgets[this.grid.model.selected][this.hoverIndex];
               } catch (Exception e) {
               }
            } else if (this.grid.model.selected == 3) {
               // Tab 3 and the remaining tabs open the same UpgradeDialog with a different mode
               // byte, 40 or 6.
               this.owner.openDialog(new UpgradeDialog(this.owner, this.cellItems[this.grid.model.selected][this.hoverIndex], (byte)40));
            } else {
               this.owner.openDialog(new UpgradeDialog(this.owner, this.cellItems[this.grid.model.selected][this.hoverIndex], (byte)6));
            }
         }
      }

      // These fixed ids are handled even while a tab waits; 1002 and the cell ids match no case
      // here.
      switch (event.id) {
         case 998:
            GameWorld.getInstance().sendAck(86);
            break;
         case 999:
            GameWorld.getInstance().openStoreLink();
            break;
         case 1001:
            int tab = event.source.selectedIndex;
            // A negative index from the tab bar is ignored; otherwise the tab switches, and its
            // data is requested if it has none yet.
            if (tab >= 0) {
               this.grid.setSelectedIndex(tab);
               this.requestCellData();
            }
      }

   }

   @Override
   public void draw(Graphics g) {
      this.drawTitledBackground(g, this.x, this.y, this.width, this.height, Caption.STR148, (byte)2, this.compact);
      this.grid.draw(g);
      // A waiting tab draws only the titled background and the tab bar.
      if (this.cellLoaded[this.grid.model.selected]) {
         return;
      }

      int row;
      int col;
      int count;
      int elementIndex;
      if (this.grid.model.selected == 3) {
         // An empty tab 3 shows a centred notice instead of the grid and the bounds label.
         if (this.cellItems[this.grid.model.selected].length == 0) {
            TextRenderer.drawOutlined(TextRenderer.titleFont, g, Caption.STR823, this.width / 2, this.height / 2 + 10, 2, -2560, 2, 1, 3);
            return;
         }

         String minText = "";
         String maxText = "";
         if (this.minValue >= 0L) {
            minText = Caption.STR819 + Util.formatLong(this.minValue);
         }

         if (this.maxValue >= 0L) {
            maxText = Caption.STR820 + Util.formatLong(this.maxValue);
         }

         StringBuilder builder;
         // With both bounds, the builder starts with the min text and minText is reused as the
         // separator, giving min, " - ", max. With only one bound, the other string is empty and
         // the builder starts empty.
         if (this.minValue >= 0L && this.maxValue >= 0L) {
            builder = StringUtil.newBuilder(minText);
            minText = " - ";
         } else {
            builder = new StringBuilder();
         }

         TextRenderer.drawLabel(g, StringUtil.appendAll(builder, minText, maxText), this.width / 2, this.height - 10, 2, -2560);
         this.drawSlot(g, this.cellViews[this.grid.model.selected]);
         count = 0;

         // Rows advance by 75 and columns by cellWidth. count walks the items in row order and
         // stops both loops once every button has been visited, so the last row may be partly
         // empty.
         for(elementIndex = 0; elementIndex < this.cellViews[this.grid.model.selected].rows; ++elementIndex) {
            row = elementIndex * 75;

            for(col = 0; col < this.cellViews[this.grid.model.selected].columns; ++col) {
               int offsetX = col * this.cellWidth;
               // Hidden rows still advance count, which keeps cell indexes aligned with the items.
               if (this.cellViews[this.grid.model.selected].isRowVisible(elementIndex)) {
                  this.drawBackground(g, offsetX, row, this.cellWidth - 3, 72, -22, 55, 56);
                  TextRenderer.drawText(TextRenderer.defaultFont, g, Util.truncate(this.cellItems[this.grid.model.selected][count].getTemplate().name, 30), offsetX + 5, row + 8, 0, -6488, -10275328);
                  TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STRS44[0] + Util.formatInt(this.cellItems[this.grid.model.selected][count].maxCount), offsetX + 38, row + 19, 0, -1, -10275328);
                  TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STRS44[1] + Util.formatInt(this.cellItems[this.grid.model.selected][count].getCount()), offsetX + 38, row + 28, 0, -1, -10275328);
                  // A cost of 0 shows a fixed label in place of a price and hides the button; a
                  // negative cost shows neither.
                  if (this.cellItems[this.grid.model.selected][count].cost == 0) {
                     TextRenderer.drawText(TextRenderer.accentFont, g, Caption.STRS44[3], offsetX + 38, row + 39, 0, -65536, -11184811);
                  } else if (this.cellItems[this.grid.model.selected][count].cost > 0) {
                     TextRenderer.drawText(TextRenderer.defaultFont, g, Util.formatPair(Caption.STRS44[2], "" + this.cellItems[this.grid.model.selected][count].cost), offsetX + 38, row + 37, 0, -16711681, -10275328);
                  }

                  Widget.drawItemSlot(g, offsetX + 5, row + 15, this.cellItems[this.grid.model.selected][count], this.selectedIndex == count);
                  ImageRenderer.drawSprite(g, 757, 0, offsetX + 9, row + 43, 20);
                  // Shows 100 minus the count as a percent of maxCount: a count of 30 out of 120
                  // gives 100 - 3000/120 = 75, displayed as -75%. maxCount must be non-zero,
                  // because the integer division by it throws otherwise.
                  TextRenderer.drawText(TextRenderer.defaultFont, g, StringUtil.newBuilder("-").append(100 - this.cellItems[this.grid.model.selected][count].getCount() * 100 / this.cellItems[this.grid.model.selected][count].maxCount).append("%").toString(), offsetX + 18, row + 52, 2, -1, -10275328);
                  // The graphics offset is saved, moved to the button's position and then
                  // restored, so the button draws in its own coordinates.
                  int savedX = g.offsetX;
                  int savedY = g.offsetY;
                  this.translate(g, this.cellWidgets[this.grid.model.selected][count].x + savedX, this.cellWidgets[this.grid.model.selected][count].y + savedY);
                  if (this.cellItems[this.grid.model.selected][count].cost == 0) {
                     // Marking the button invisible also drops its press area in buildElements.
                     this.cellWidgets[this.grid.model.selected][count].invisible = true;
                  } else {
                     this.cellWidgets[this.grid.model.selected][count].draw(g);
                  }

                  this.translate(g, savedX, savedY);
               }

               ++count;
               if (count >= this.cellWidgets[this.grid.model.selected].length) {
                  break;
               }
            }

            if (count >= this.cellWidgets[this.grid.model.selected].length) {
               break;
            }
         }

         this.drawFrame(g);
         this.cellViews[this.grid.model.selected].scrollBarX = -10;
         this.cellViews[this.grid.model.selected].scrollBarY = -12;
         this.cellViews[this.grid.model.selected].drawScrollBar(g);
      } else if (this.grid.model.selected == 2) {
         // Any exception while drawing tab 2 is swallowed, so the remainder of that tab's frame is
         // simply not drawn.
         try {
            this.drawSlot(g, this.cellViews[this.grid.model.selected]);
            count = 0;

            for(elementIndex = 0; elementIndex < this.cellViews[this.grid.model.selected].rows; ++elementIndex) {
               row = elementIndex * this.listRowHeight;

               for(col = 0; col < this.cellViews[this.grid.model.selected].columns; ++col) {
                  // With one column, count equals elementIndex, so visibility is still checked per
                  // row.
                  if (this.cellViews[this.grid.model.selected].isRowVisible(count)) {
                     this.drawBackground(g, 125, row, this.cellSpan - 3 - 130, this.listRowHeight - 3, -22, 55, 56);
                     // The first ten rows each get their own name colour and stroke width; rows
                     // past the tenth get no name.
                     switch(count + 1) {
                        case 1:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -3089954, 5, 0);
                           break;
                        case 2:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -5389736, 5, 0);
                           break;
                        case 3:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -16609665, 5, 0);
                           break;
                        case 4:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -37888, 4, 0);
                           break;
                        case 5:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -3407617, 5, 0);
                           break;
                        case 6:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -1506443, 4, 0);
                           break;
                        case 7:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -65536, 4, 0);
                           break;
                        case 8:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -16733953, 3, 0);
                           break;
                        case 9:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -16711774, 3, 0);
                           break;
                        case 10:
                           TextRenderer.drawStroked(TextRenderer.labelFont, g, this.items[count].name, 10, row + 25, 0, -590080, 3, 0);
                     }

                     for(int u = 0; u < this.items[count].items.length; ++u) {
                        // Sub items sit 35 pixels apart starting at x 134; the pair selectedIndex
                        // and subIndex marks the pressed one.
                        Widget.drawItemSlot(g, 129 + u * 35 + 5, row + 10, this.items[count].items[u], this.selectedIndex == count && this.subIndex == u);
                     }

                     int savedX = g.offsetX;
                     int savedY = g.offsetY;
                     this.translate(g, this.cellWidgets[this.grid.model.selected][count].x + savedX, this.cellWidgets[this.grid.model.selected][count].y + savedY);
                     TextRenderer.drawTextBox(TextRenderer.accentFont, g, Caption.STR84 + " " + Util.formatInt(this.cellItems[this.grid.model.selected][count].getAmount()), 0, -8, 0, -1);
                     this.cellWidgets[this.grid.model.selected][count].draw(g);
                     this.translate(g, savedX, savedY);
                  }

                  ++count;
                  if (count >= this.cellWidgets[this.grid.model.selected].length) {
                     break;
                  }
               }

               if (count >= this.cellWidgets[this.grid.model.selected].length) {
                  break;
               }
            }

            this.drawFrame(g);
            // Tab 2's scroll bar sits 5 pixels further left than those of the other tabs.
            this.cellViews[this.grid.model.selected].scrollBarX = -15;
            this.cellViews[this.grid.model.selected].scrollBarY = -12;
            this.cellViews[this.grid.model.selected].drawScrollBar(g);
         } catch (Exception e) {
         }
      } else {
         this.drawSlot(g, this.cellViews[this.grid.model.selected]);
         count = 0;

         for(elementIndex = 0; elementIndex < this.cellViews[this.grid.model.selected].rows; ++elementIndex) {
            // Tabs 0 and 1 use rowHeight and a 47-pixel cell background.
            row = elementIndex * this.rowHeight;

            for(col = 0; col < this.cellViews[this.grid.model.selected].columns; ++col) {
               int offsetX = col * this.cellWidth;
               if (this.cellViews[this.grid.model.selected].isRowVisible(elementIndex)) {
                  this.drawBackground(g, offsetX, row, this.cellWidth - 3, 47, -22, 55, 56);
                  Widget.drawItemSlot(g, offsetX + 5, row + 5, this.cellItems[this.grid.model.selected][count], this.selectedIndex == count);
                  int savedX = g.offsetX;
                  int savedY = g.offsetY;
                  TextRenderer.drawTextLine(TextRenderer.defaultFont, g, Util.truncate(this.cellItems[this.grid.model.selected][count].getTemplate().name, 30), offsetX + 5, row + 39, 0, -6488, -10275328);
                  this.translate(g, this.cellWidgets[this.grid.model.selected][count].x + savedX, this.cellWidgets[this.grid.model.selected][count].y + savedY);
                  TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR84 + " " + Util.formatInt(this.cellItems[this.grid.model.selected][count].getAmount()), 0, -6, 0, -1, -11184811);
                  this.cellWidgets[this.grid.model.selected][count].draw(g);
                  this.translate(g, savedX, savedY);
               }

               ++count;
               if (count >= this.cellWidgets[this.grid.model.selected].length) {
                  break;
               }
            }

            if (count >= this.cellWidgets[this.grid.model.selected].length) {
               break;
            }
         }

         this.drawFrame(g);
         this.cellViews[this.grid.model.selected].scrollBarX = -10;
         this.cellViews[this.grid.model.selected].scrollBarY = -12;
         this.cellViews[this.grid.model.selected].drawScrollBar(g);
      }

   }

   @Override
   public void update() {
      // The tab bar refreshes even while the tab waits.
      this.grid.refresh();
      if (this.cellLoaded[this.grid.model.selected]) {
         return;
      }

      this.cellViews[this.grid.model.selected].animate();

      for(int i = 0; i < this.cellWidgets[this.grid.model.selected].length; ++i) {
         this.cellWidgets[this.grid.model.selected][i].update();
         this.cellLayouts[this.grid.model.selected][i].animate();
         // A button is highlighted for as long as its hit area reports a selection.
         if (this.cellLayouts[this.grid.model.selected][i].selectedIndex != -1) {
            this.cellWidgets[this.grid.model.selected][i].highlighted = true;
         } else {
            this.cellWidgets[this.grid.model.selected][i].highlighted = false;
         }
      }

   }

   /**
    * Builds a tab's cells from GameWorld.unitList, one per unit in list order, and leaves
    * cellLoaded false for that tab. row must be the selected tab, because the guard tests that
    * tab's items. itemSet and flags are read only for row 2, where both need an entry for every
    * unit.
    */
   public void loadCells(int row, Item[][] itemSet, boolean[] flags) {
      if (this.cellItems[this.grid.model.selected] == null) {
         this.cellLoaded[row] = false;
         this.cellItems[row] = new Item[GameWorld.getInstance().unitList.size()];
         int gridCellWidth = this.cellWidth;
         int gridRowHeight = this.rowHeight;
         int maxRows = 3;
         if (row == 3) {
            gridRowHeight = 75;
            maxRows = 2;
         }

         // The grid has three columns; tab 3 uses 75-pixel rows and shows two of them, while the
         // other tabs use rowHeight and show three.
         this.cellViews[row] = new Grid((byte)1, 7, 54, gridCellWidth * 3, gridRowHeight * maxRows, gridRowHeight, Util.ceilDiv(this.cellItems[row].length, 3), 3);
         this.cellWidgets[row] = new Button[this.cellItems[row].length];
         this.cellLayouts[row] = new Area[this.cellItems[row].length];
         int index = 0;

         for(int r = 0; r < this.cellViews[row].rows; ++r) {
            // cellX grows with the row and cellY with the column; for r 1 and c 1 on tab 0 they
            // are 50 and 102, so the button is created at (142, 64).
            int cellX = r * gridRowHeight;

            for(int c = 0; c < this.cellViews[row].columns; ++c) {
               int cellY = c * gridCellWidth;
               this.cellItems[row][index] = (Item)GameWorld.getInstance().unitList.elementAt(index);
               if (row == 3) {
                  this.cellWidgets[row][index] = new Button(cellY + 38, cellX + 47, "", this, 1000, this.cellItems[row][index].getIcon());
                  this.cellLayouts[row][index] = new SubListLayout((byte)1, 0, 0, this.cellWidgets[row][index].width, this.cellWidgets[row][index].height, this.cellWidgets[row][index].height, 1, this.cellViews[row]);
               } else {
                  this.cellWidgets[row][index] = new Button(cellY + 40, cellX + 14, "", this, 1000, this.cellItems[row][index].getIcon());
                  this.cellLayouts[row][index] = new SubListLayout((byte)1, 0, 0, this.cellWidgets[row][index].width, this.cellWidgets[row][index].height, this.cellWidgets[row][index].height, 1, this.cellViews[row]);
               }

               ++index;
               // The loop stops once every unit has a cell, which ends the last row early when the
               // unit count is not a multiple of the column count.
               if (index >= this.cellWidgets[row].length) {
                  break;
               }
            }

            if (index >= this.cellWidgets[row].length) {
               break;
            }
         }

         // Tab 2 reuses the buttons made above but replaces the grid with a one-column list of
         // listRowHeight rows, one per MenuEntry.
         if (row == 2) {
            this.items = new MenuEntry[this.cellItems[row].length];

            for(int i = 0; i < itemSet.length; ++i) {
               // Entries are named with STR52 followed by a 1-based number.
               this.items[i] = new MenuEntry(Caption.STR52 + (i + 1), itemSet[i], flags[i]);
            }

            this.cellLoaded[row] = false;
            this.cellViews[row] = new Grid((byte)1, 7, 54, this.cellSpan, this.listRowHeight * 3, this.listRowHeight, this.items.length, 1);
            this.cellLayouts[row] = new Area[this.items.length];
            index = 0;

            for(int r = 0; r < this.cellViews[row].rows; ++r) {
               int cellX = r * this.listRowHeight;

               for(int c = 0; c < this.cellViews[row].columns; ++c) {
                  int cellY = c * this.cellSpan;
                  // Buttons are moved to 60 pixels from the row's right edge and 19 pixels down.
                  this.cellWidgets[row][index].setPosition(cellY + this.cellSpan - 60, cellX + 19);
                  // A button is disabled when its entry's flag is true.
                  this.cellWidgets[row][index].disabled = this.items[index].enabled;
                  // Each layout takes its size from the button at index r, which equals index when
                  // there is one column.
                  this.cellLayouts[row][index] = new SubListLayout((byte)1, 0, 0, this.cellWidgets[row][r].width, this.cellWidgets[row][r].height, this.cellWidgets[row][r].height, 1, this.cellViews[row]);
                  ++index;
                  if (index >= this.cellWidgets[row].length) {
                     break;
                  }
               }

               if (index >= this.cellWidgets[row].length) {
                  return;
               }
            }
         }

      }
   }

   /**
    * Clears the selection and, for a tab with no items yet, marks it as waiting and sends that
    * tab's request code: 6, 7, 39 or 40 for tabs 0 to 3. A tab that already has items is left
    * unchanged, so each tab's data is requested only until its items exist.
    */
   public final void requestCellData() {
      this.subIndex = -1;
      this.hoverIndex = -1;
      this.selectedIndex = -1;
      if (this.cellItems[this.grid.model.selected] == null) {
         this.cellLoaded[this.grid.model.selected] = true;
         switch(this.grid.model.selected) {
            case 0:
               GameWorld.getInstance().sendAck(6);
               break;
            case 1:
               GameWorld.getInstance().sendAck(7);
               break;
            case 2:
               GameWorld.getInstance().sendAck(39);
               break;
            case 3:
               GameWorld.getInstance().sendAck(40);
         }
      }

   }

   @Override
   public void removeItemFromParent(int userIndex, Object element, Listener userId) {
   }

   @Override
   public void removeItem(int index, Object element) {
   }
}
