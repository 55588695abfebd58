/*
 * Inventory window with tabs, whose last tab shows the player's items. Construction builds the tab
 * list, two grids (the inventory and a one-row temp strip) and four stat slots, then reports the
 * filled item count to the server. While the last tab is selected, buildElements exposes grid and
 * slot hit areas with ids 5001 to 5006, and onEvent turns taps on them into popups. The ids those
 * popups carry come back through removeItemFromParent as server packets or ChoiceDialog screens.
 * update rebuilds the grids whenever the inventory or temp-slot array changes length.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ItemGridScreen extends ListMenu {
  public Area[] slots;
  public Grid[] grids;
  /**
   * Inventory array the grids were built for; update compares its length with the player's current
   * array.
   */
  public Item[] items2;
  public Button confirmButton;
  public Button openButton;
  /**
   * Which grid was tapped last: 0 for the inventory, 1 for the temp strip.
   */
  public int selectedIndex;

  public ItemGridScreen(GameContext context, final String[] slotsForNpc) {
    super(context);
    this.slots = new Area[4];
    this.grids = new Grid[2];
    this.items2 = Player.getInstance().inventory;
    this.compact = false;
    this.setSize(299, 212);
    final ListConfig menuItemInfo = new ListConfig(-1000);
    // Tab labels are the given names followed by STR22 in the last place; with no names STR22 is
    // the only tab.
    if (slotsForNpc == null) {
      menuItemInfo.labels = new String[]{Caption.STR22};
    } else {
      menuItemInfo.labels = new String[slotsForNpc.length + 1];
      for (int i = 0; i < slotsForNpc.length; ++i) {
        menuItemInfo.labels[i] = slotsForNpc[i];
      }
      menuItemInfo.labels[slotsForNpc.length] = Caption.STR22;
    }
    final int length = menuItemInfo.labels.length;
    // More than three tabs share the width minus 36, so four tabs get (299 - 36) / 4 = 65 px each;
    // up to three tabs get 80 px.
    if (length > 3) {
      this.setItems(menuItemInfo, (this.width - 36) / length, 4);
      this.rowHeight = 4;
    } else {
      this.setItems(menuItemInfo, 80, 4);
      this.rowHeight = 5;
    }
    this.confirmButton = this.addTextField(this.width - 70, this.height - 33, Caption.STR26, this, 0, -8);
    this.openButton = this.addTextField(this.width - 132, this.height - 33, Caption.STR928, this, 5000, -8);
    // Both buttons are attached to the last tab's index.
    this.addItem(this.confirmButton, this.getLastIndex());
    this.addItem(this.openButton, this.getLastIndex());
    this.refreshItems();
    this.initGrids();
    // The slots form a 2 x 2 block of 92 x 20 areas, with columns at x 103 and 199 and rows at y
    // 128 and 152.
    this.slots[0] = new Area((byte)0, 103, 128, 92, 20, 92, 1);
    this.slots[1] = new Area((byte)0, 103, 152, 92, 20, 92, 1);
    this.slots[2] = new Area((byte)0, 199, 128, 92, 20, 92, 1);
    this.slots[3] = new Area((byte)0, 199, 152, 92, 20, 92, 1);
    this.setSelectedIndex(menuItemInfo.selected);
    try {
      // Counts the filled inventory cells and sends the count in a -56 packet; an item whose slot
      // lies past the array also sends byte command 0. Any exception skips the rest without
      // notice.
      int n = 0;
      for (int j = 0; j < Player.getInstance().inventory.length; ++j) {
        if (Player.getInstance().inventory[j] != null) {
          ++n;
          if (Player.getInstance().inventory[j].slot >= Player.getInstance().inventory.length) {
            GameWorld.getInstance().sendByteCommand(0);
          }
        }
      }
      final Packet2 create = new Packet2((byte)(-56));
      create.writeShort(n);
      create.sendIfConnected();
    } catch (Exception ex) {}
  }
  
  public void initGrids() {
    // Nine columns and enough rows to cover the inventory: 40 items give ceilDiv(40, 9) = 5 rows,
    // so 45 cells, of which the last 5 lie past the array.
    this.grids[0] = new Grid((byte)1, 7, 32, 24 * 12, 96, 32, Util.ceilDiv(this.items2.length, 9), 9);
    // Grid 1 is one row with one column per temp slot.
    this.grids[1] = new Grid((byte)0, 7, 24 * 6, 24 * 4, 32, 32, 1, Util.ceilDiv(Player.getInstance().petItems.length, 1));
  }
  
  @Override
  public Vector buildElements() {
    final Vector buildElements = super.buildElements();
    // With no tab past the first, the parent's first element is dropped, matching draw, which then
    // paints drawTitledBackground instead of the parent's drawing.
    if (this.getLastIndex() <= 0) {
      buildElements.removeElementAt(0);
    }
    // Ids 5001 and 5002 are the two grids and 5003 to 5006 the four slots, in array order.
    if (this.menu.selected == this.getLastIndex()) {
      for (int i = 0; i < this.grids.length; ++i) {
        buildElements.addElement(this.grids[i].createEvent(5001 + i, this));
      }
      for (int j = 0; j < this.slots.length; ++j) {
        buildElements.addElement(this.slots[j].createEvent(5003 + j, this));
      }
    }
    return buildElements;
  }
  
  @Override
  public void onEvent(final UiEvent event, final int n, final int n2) {
    // The parent sees every event first; the cases below act only on the last tab.
    super.onEvent(event, n, n2);
    if (this.menu.selected == this.getLastIndex()) {
      switch (event.id) {
        case 0: {
          GameWorld.getInstance().sendByteCommand(0);
          break;
        }
        case 5001: {
          this.selectedIndex = 0;
          // selectSlot clears both grids before restoring this area's selection, so at most one
          // cell stays highlighted.
          this.selectSlot(event.area, event.area.selectedIndex);
          // Cells past the inventory, the tail of the last row, open no popup.
          if (event.area.selectedIndex >= 0 && event.area.selectedIndex < this.items2.length) {
            this.popup = Widget.createItemPopup(event, this, this.items2[event.area.selectedIndex]);
            break;
          }
          break;
        }
        case 5002: {
          this.selectedIndex = 1;
          this.selectSlot(event.area, event.area.selectedIndex);
          if (event.area.selectedIndex >= 0) {
            this.popup = Widget.createItemPopup(event, this, Player.getInstance().petItems[event.area.selectedIndex]);
            break;
          }
          break;
        }
        case 5000: {
          GameWorld.getInstance().sendAck(98);
          break;
        }
        // Slot cases map 5003 to STRS34[0] and id 10000, 5004 to STRS41[0] and 10001, 5005 to
        // STRS34[1] and 10002, and 5006 to STRS41[1] and 10003.
        case 5003: {
          this.selectSlot(event.area, event.area.selectedIndex);
          if (event.area.selectedIndex >= 0) {
            // CargoWindow offers a menu item whose id (10000 + slot) opens a ChoiceDialog through
            // removeItemFromParent. Other screens just show a label.
            if (this instanceof CargoWindow) {
              this.showMessage(10000, String.valueOf(String.valueOf(Caption.STR929)) + " " + Caption.STRS34[0], event.area);
              break;
            }
            this.popup = Widget.showText(Caption.STRS34[0], this, event.area.x + 30, event.area.y, 30);
            this.popup.width = 60;
            break;
          }
          break;
        }
        case 5004: {
          this.selectSlot(event.area, event.area.selectedIndex);
          if (event.area.selectedIndex >= 0) {
            if (this instanceof CargoWindow) {
              this.showMessage(10001, String.valueOf(String.valueOf(Caption.STR929)) + " " + Caption.STRS41[0], event.area);
              break;
            }
            this.popup = Widget.showText(Caption.STRS41[0], this, event.area.x + 30, event.area.y, 30);
            this.popup.width = 60;
            break;
          }
          break;
        }
        case 5005: {
          this.selectSlot(event.area, event.area.selectedIndex);
          if (event.area.selectedIndex >= 0) {
            if (this instanceof CargoWindow) {
              this.showMessage(10002, String.valueOf(String.valueOf(Caption.STR929)) + " " + Caption.STRS34[1], event.area);
              break;
            }
            this.popup = Widget.showText(Caption.STRS34[1], this, event.area.x + 30, event.area.y, 30);
            this.popup.width = 60;
            break;
          }
          break;
        }
        case 5006: {
          this.selectSlot(event.area, event.area.selectedIndex);
          if (event.area.selectedIndex >= 0) {
            if (this instanceof CargoWindow) {
              this.showMessage(10003, String.valueOf(String.valueOf(Caption.STR929)) + " " + Caption.STRS41[1], event.area);
              break;
            }
            this.popup = Widget.showText(Caption.STRS41[1], this, event.area.x + 30, event.area.y, 30);
            this.popup.width = 60;
            break;
          }
          break;
        }
      }
    }
  }
  
  @Override
  public void draw(final Graphics graphics) {
    if (this.getLastIndex() <= 0) {
      this.drawTitledBackground(graphics, this.x, this.y, this.width, this.height, Caption.STR22, (byte)2, this.compact);
    } else {
      super.draw(graphics);
    }
    if (this.menu.selected == this.getLastIndex()) {
      this.drawSlot(graphics, this.grids[0]);
      final Vector<Item> vector = new Vector<Item>();
      final Vector<Item> vector2 = new Vector<Item>();
      for (short s = 0; s < this.grids[0].rows; ++s) {
        for (short s2 = 0; s2 < this.grids[0].columns; ++s2) {
          // Cells are numbered row by row, so row 2, column 3 of the 9-column grid is index 21.
          final int n = s * this.grids[0].columns + s2;
          if (n < this.items2.length && this.items2[n] != null) {
            vector.add(this.items2[n]);
          }
          if (n < Player.getInstance().inventory.length && Player.getInstance().inventory[n] != null) {
            vector2.add(Player.getInstance().inventory[n]);
          }
          // Hidden rows still feed both lists, so which leftover items get drawn does not depend
          // on scrolling.
          if (this.grids[0].isRowVisible(s)) {
            Widget.drawItemSlot(graphics, s2 * this.grids[0].cellSize, s * this.grids[0].cellSize, (n < this.items2.length) ? this.items2[n] : null, s * this.grids[0].columns + s2 == this.grids[0].selectedIndex);
          }
        }
      }
      // Inventory items missing from the shown list fill the empty cells, drawn with an overlay
      vector2.removeAll(vector);
      for (short s3 = 0; s3 < this.grids[0].rows; ++s3) {
        for (short s4 = 0; s4 < this.grids[0].columns; ++s4) {
          final int n2 = s3 * this.grids[0].columns + s4;
          if (n2 < this.items2.length && this.items2[n2] == null && vector2.size() > 0) {
            final Item item = vector2.remove(0);
            if (this.grids[0].isRowVisible(s3)) {
              Widget.drawItemSlot(graphics, s4 * this.grids[0].cellSize, s3 * this.grids[0].cellSize, item, s3 * this.grids[0].columns + s4 == this.grids[0].selectedIndex);
              SpriteRenderer.drawRegion(graphics, -23, 0, s4 * this.grids[0].cellSize + 2, s3 * this.grids[0].cellSize + 2, 25, 25);
            }
          }
        }
      }
      this.drawSlot(graphics, this.grids[1]);
      for (short s5 = 0; s5 < this.grids[1].columns; ++s5) {
        for (short s6 = 0; s6 < this.grids[1].rows; ++s6) {
          if (this.grids[1].isRowVisible(s6)) {
            // x comes from the column and y from the row, so the single-row temp grid is drawn as
            // a horizontal strip.
            Widget.drawItemSlot(graphics, s5 * this.grids[1].cellSize, s6 * this.grids[1].cellSize, Player.getInstance().petItems[s5 * this.grids[1].rows + s6], s5 * this.grids[1].rows + s6 == this.grids[1].selectedIndex, 54);
          }
        }
      }
      this.drawFrame(graphics);
      this.translate(graphics, this.x + 4, this.y + 29);
      graphics.setColor(5014425);
      int n3 = 0;
      for (int j = 0; j < Player.getInstance().inventory.length; ++j) {
        if (Player.getInstance().inventory[j] != null) {
          ++n3;
        }
      }
      // Shows filled cells out of capacity, for example 12/40.
      TextRenderer.drawOutlined(TextRenderer.regularFont, graphics, String.valueOf(String.valueOf(Caption.STR118)) + " " + n3 + "/" + Player.getInstance().inventory.length, 5, 105, 0, -1, -16777216);
      // After the translation by (4, 29), each panel lies under one stat slot: the panel at (99,
      // 99) is slot 0 at (103, 128).
      ImageRenderer.drawPanel(graphics, 26, 27, 99, 99, 93, 21);
      ImageRenderer.drawPanel(graphics, 26, 27, 99, 123, 93, 21);
      ImageRenderer.drawPanel(graphics, 26, 27, 195, 99, 93, 21);
      ImageRenderer.drawPanel(graphics, 26, 27, 195, 123, 93, 21);
      // Icon types 0, 2, 1 and 3 run top-left, bottom-left, top-right and bottom-right, the same
      // order as the ChoiceDialog types that slots 0 to 3 open.
      Widget.drawCurrency(graphics, 99, 109, "", (byte)0);
      Widget.drawCurrency(graphics, 99, 133, "", (byte)2);
      Widget.drawCurrency(graphics, 195, 109, "", (byte)1);
      Widget.drawCurrency(graphics, 195, 134, "", (byte)3);
      // Values sit beside the icons: intelligence at (129, 109), vitality at (225, 109), strength
      // at (129, 133) and dexterity at (225, 133).
      TextRenderer.drawOutlined(TextRenderer.regularFont, graphics, Util.formatNumber(Player.getInstance().intelligence), 16 * 8 + 1, 16 * 6 + 13, 20, -3089954, -16777216);
      TextRenderer.drawOutlined(TextRenderer.regularFont, graphics, Util.formatNumber(Player.getInstance().vitality), 16 * 14 + 1, 16 * 6 + 13, 20, -3089954, -16777216);
      TextRenderer.drawOutlined(TextRenderer.regularFont, graphics, Util.formatNumber(Player.getInstance().strength), 129, 133, 20, -2560, -16777216);
      TextRenderer.drawOutlined(TextRenderer.regularFont, graphics, Util.formatNumber(Player.getInstance().dexterity), 225, 133, 20, -2560, -16777216);
    }
  }
  
  @Override
  public void update() {
    Util.refresh();
    // Rebuilds both grids whenever the inventory length or temp-slot count no longer matches the
    // one the grids were built for.
    if (this.items2.length != Player.getInstance().inventory.length || this.grids[1].rows * this.grids[1].columns != Player.getInstance().petItems.length) {
      this.refreshItems();
      this.initGrids();
    }
    if (this.menu.selected == this.getLastIndex()) {
      // Grids animate only while their tab is shown.
      for (int i = 0; i < this.grids.length; ++i) {
        this.grids[i].animate();
      }
    }
  }
  
  /**
   * When the area is a stat slot rather than a grid, both grids end up with nothing selected.
   */
  private void selectSlot(final Area area, final int selection) {
    for (int i = 0; i < this.grids.length; ++i) {
      this.grids[i].selectedIndex = -1;
    }
    area.selectedIndex = selection;
  }
  
  public int getSelectedIndex2() {
    return this.selectedIndex;
  }
  
  public void refreshItems() {
    this.items2 = Player.getInstance().inventory;
  }
  
  /**
   * Selects a cell in the inventory grid and clears the temp strip's selection.
   */
  public void setSelectedIndex2(final int n) {
    this.selectSlot(this.grids[0], n);
  }
  
  /**
   * Splits s at ';' into menu entries with ids 30000, 30001 and so on, so "a;b" gives 30000 and
   * 30001, and removeItemFromParent subtracts 30000 to recover the option. The menu opens only
   * when the item's slot lies inside the grid.
   */
  public void showTooltip(final Item item, final String s) {
    final ListConfig menuItemInfo = new ListConfig(item.slot);
    final String[] parts = Util.split(s, ";");
    menuItemInfo.labels = new String[parts.length];
    menuItemInfo.icons = new short[parts.length];
    for (int i = 0; i < parts.length; ++i) {
      menuItemInfo.labels[i] = parts[i];
      menuItemInfo.icons[i] = (short)(30000 + i);
    }
    this.grids[0].selectedIndex = item.slot;
    if (this.grids[0].selectedIndex >= 0 && this.grids[0].selectedIndex < this.grids[0].rows * this.grids[0].columns) {
      final Grid grid = this.grids[0];
      grid.scrollToSelected();
      // Visible cell of the selection, counted along the grid's orientation
      int n = grid.selectedIndex % grid.columns;
      int n2 = grid.selectedIndex / grid.columns - ((grid.offsetY < 0) ? 0 : grid.offsetY);
      if (grid.orientation == 0) {
        n = grid.selectedIndex % grid.rows - ((grid.offsetY >= 0) ? grid.offsetY : 0);
        n2 = grid.selectedIndex / grid.rows;
      }
      this.popup = Widget.showMenu(this, n * grid.cellSize + grid.cellSize + grid.x, n2 * grid.cellSize + grid.y, menuItemInfo);
    }
  }
  
  public void showMessage(final int n, final String s, final Area area) {
    // The single entry carries id n, which comes back through removeItemFromParent when picked.
    final MessageDialog message = Widget.showMenu(this, area.x + 30, area.y, new ListConfig(0, new short[] { (short)n }, new String[] { s }));
    message.setWidth(70);
    this.popup = message;
  }
  
  @Override
  public void removeItem(final int n, final Object o) {
  }
  
  @Override
  public void removeItemFromParent(final int n, final Object o, final Listener listener) {
    try {
      // Packet -25 carries the payload's code, the option number n - 30000 and the payload's
      // index.
      if (n >= 30000) {
        final ListConfig itemData = (ListConfig)o;
        final Packet2 create = new Packet2((byte)(-25));
        create.writeShort(itemData.code);
        create.writeByte(n - 30000);
        create.writeByte(itemData.index);
        create.sendIfConnected();
      } else {
        switch (n) {
          // 10000..10003 open ChoiceDialog types 0, 2, 1, 3. Each type matches the stat icon drawn
          // over the same slot in draw.
          case 10000: {
            GameWorld.getInstance().showScreen(new ChoiceDialog(this.owner, (byte)0));
            break;
          }
          case 10001: {
            GameWorld.getInstance().showScreen(new ChoiceDialog(this.owner, (byte)2));
            break;
          }
          case 10002: {
            GameWorld.getInstance().showScreen(new ChoiceDialog(this.owner, (byte)1));
            break;
          }
          case 10003: {
            GameWorld.getInstance().showScreen(new ChoiceDialog(this.owner, (byte)3));
            break;
          }
        }
      }
    } catch (Exception ex) {
      // Any failure, such as a payload that is not a ListConfig, is logged rather than thrown.
      Util.logError();
    }
  }
}
