/*
 * Shows the items listed in a packet in a grid, opens a popup for the tapped item and can send one
 * request. The constructor fills cells from the packet. buildElements registers the grid so that
 * its taps reach onEvent as code 5001. draw paints every grid cell from cells, and blinks a cell
 * whose item code and level match selectedIndex and selectedCount; code 101 resets those two
 * fields.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class BoardScreen extends BaseDialog {
  public Button cancelButton;
  public Button okButton;

  public Grid grid;

  /**
   * Holds an item code, not a grid position: draw compares it with Item.code and selectedCount
   * with the item's level.
   */
  public int selectedIndex = -1;
  public Item[] cells;
  public int selectedCount = 0;

  public BoardScreen(GameContext window, Packet2 packet) {
    try {
      owner = window;

      setSize(208, 200);

      compact = false;

      cancelButton = this.createRightButton(Caption.STR866, 100);

      okButton = this.createLeftButton(Caption.STR910, 101);
      okButton.highlighted = true;

      // The packet holds a short count followed by that many items. slotIndex records each item's
      // position. After a failed read the items not yet read stay null; the grid is built anyway.
      cells = new Item[packet.readShort()];
      for (int i = 0; i < cells.length; i++) {
        Item item = new Item();
        item.readFrom(packet);
        item.slotIndex = i;
        cells[i] = item;
      }

      grid = new Grid((byte) 1, 9, 34, 192, 128, 32, 6, 4);
    } catch (Exception e) {
      Util.reportError();
      // cells is still null only when the count could not be read or was negative, because a
      // negative size throws when the array is created. The empty array keeps the cells.length
      // checks in draw and onEvent from failing.
      if (cells == null) {
        cells = new Item[0];
      }
      grid = new Grid((byte) 1, 9, 34, 192, 128, 32, 6, 4);
    }
  }

  public void onEvent(UiEvent event, int id, int index) {
    switch (event.code) {
      case 100:
        try {
          Packet2.createRequest((byte) -85).sendIfConnected();
        } catch (Exception e) {
        }
        break;
      
      case 101:
        selectedIndex = -1;
        selectedCount = 0;
        cancelButton.highlighted = false;
        okButton.highlighted = true;
        break;
      
      case 5001:
      {
        Area area = event.source;
        int selected = area.selectedIndex;
        grid.selectedIndex = -1;
        // Clearing the grid's selection and then writing the saved value back leaves the event's
        // area selected, even when that area is the grid itself.
        area.selectedIndex = selected;
        if (selected >= 0) {
          Item item = selected < cells.length ? cells[selected] : null;
          WidgetGroup sprite = null;
          if (item != null) {
            Grid grid = (Grid) area;
            int selected2 = grid.selectedIndex;
            // The popup is placed one cell to the right of the chosen cell, and selectedIndex is
            // read again after animate(). Example, if columns were 6, with selectedIndex 8 and
            // offsetY 1: column 2, row 8 / 6 = 1, minus the offset gives row 0, so the popup x is
            // 3 * cellSize + grid.x. With orientation 0 the offset is taken from the column
            // instead.
            if (selected2 >= 0 && selected2 < grid.columns * grid.rows) {
              grid.animate();
              selected2 = grid.selectedIndex;
              int x2 = selected2 % grid.columns;
              int y2 = selected2 / grid.columns;
              int x = x2;
              int y = y2 - (grid.offsetY < 0 ? 0 : grid.offsetY);
              if (grid.orientation == 0) {
                x = grid.selectedIndex % grid.columns - (grid.offsetY < 0 ? 0 : grid.offsetY);
                y = grid.selectedIndex / grid.columns;
              }
              int s = grid.cellSize;
              sprite = Widget.createPopup(this, x * s + s + grid.x, y * s + grid.y, s, item);
            }
          }
          // popup is assigned even when sprite stayed null, so a tap on an empty or out-of-range
          // cell clears any earlier popup.
          popup = sprite;
        }
        break;
      }
    }
  }

  public Vector buildElements() {
    Vector v = super.buildElements();
    v.addElement(grid.createEvent(5001, this));
    return v;
  }

  public void update() {
  }

  @Override
  public void removeItem(int command, Object arg) {
  }

  @Override
  public void removeItemFromParent(int command, Object arg, Listener source) {
  }

  public void draw(Graphics g) {
    this.drawTitledBackground(g, x, y, width, height, Caption.STR348, (byte) 2, compact);
    drawSlot(g, this.grid);

    int n = 0;

    boolean flag = false;

    // Cells are painted row by row, with n counting them. Positions past the end of cells are
    // drawn as empty slots. The slot whose row * columns + col equals grid.selectedIndex is drawn
    // selected.
    for (int i = 0; i < grid.rows; i++) {
      for (int col = 0; col < grid.columns; col++, n++) {
        if (n < cells.length) {
          Widget.drawItemSlot(g, col * grid.cellSize, i * grid.cellSize, cells[n], i * grid.columns + col == grid.selectedIndex, 0);
        } else {
          Widget.drawItemSlot(g, col * grid.cellSize, i * grid.cellSize, null, i * grid.columns + col == grid.selectedIndex, 0);
        }

        // Blink the first cell that matches the current selection
        if (!flag && n < cells.length && cells[n] != null && cells[n].code == selectedIndex && cells[n].getLevel() == selectedCount) {
          // tick % 10 exceeds 5 on 4 of every 10 ticks, so the highlight blinks. flag stops a
          // second matching item from being filled in the same frame.
          if (Game.getInstance().tick % 10 > 5) {
            g.setColor(0xfffff600);
            g.fillRect(col * grid.cellSize, i * grid.cellSize, 28, 28);
            flag = true;
          }
        }
      }
    }

    this.drawFrame(g);
  }
}
