package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Dialog that shows packet-supplied items in a grid and blinks the first cell matching
 * selectedIndex and selectedCount.
 */
public class BoardScreen extends BaseDialog {
  public Button cancelButton;
  public Button okButton;

  public Grid grid;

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
      // position. Any exception leaves the remaining fields as they were.
      cells = new Item[packet.readShort()];
      for (int i = 0; i < cells.length; i++) {
        Item item = new Item();
        item.readFrom(packet);
        item.slotIndex = i;
        cells[i] = item;
      }

      grid = new Grid((byte) 1, 9, 34, 192, 128, 32, 6, 4);
    } catch (Exception e) {

    }
  }

  /**
   * 100 is the cancel button and 101 the ok button. 5001 comes from the grid listener added in
   * buildElements.
   */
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
        int selected = area.selected;
        // The grid is cleared and the event source's selection is restored, since the source may
        // be this grid.
        grid.selected = -1;
        area.selected = selected;
        if (selected >= 0) {
          Item item = cells[selected];
          Sprite sprite = null;
          if (item != null) {
            Grid grid = (Grid) area;
            int selected2 = grid.selected;
            if (selected2 >= 0 && selected2 < grid.columns * grid.rows) {
              grid.update();
              selected2 = grid.selected;
              int x2 = selected2 % grid.columns;
              int y2 = selected2 / grid.columns;
              int x = x2;
              // The scroll offset applies to the row unless mode is 0, where it applies to the
              // column. The sprite is placed one cell right of the selected cell.
              int y = y2 - (grid.scrollX < 0 ? 0 : grid.scrollX);
              if (grid.mode == 0) {
                x = grid.selected % grid.columns - (grid.scrollX < 0 ? 0 : grid.scrollX);
                y = grid.selected / grid.columns;
              }
              int s = grid.cellSize;
              sprite = Widget.createItemSprite(this, x * s + s + grid.left, y * s + grid.top, s, item);
            }
          }
          // A null sprite also clears any previous overlay.
          overlay = sprite;
        }
        break;
      }
    }
  }

  public Vector buildElements() {
    Vector v = super.buildElements();
    v.addElement(grid.createListener(5001, this));
    return v;
  }

  public void update() {
  }

  @Override
  public void onCommand(int command, Object arg) {
  }

  @Override
  public void onCommandFrom(int command, Object arg, CommandSource source) {
  }

  public void draw(Graphics g) {
    this.drawPanel(g, left, top, width, height, Caption.STR348, (byte) 2, compact);
    drawGrid(g, this.grid);

    int n = 0;

    boolean flag = false;

    for (int i = 0; i < grid.rows; i++) {
      // n counts cells row by row, so it equals i * columns + col.
      for (int col = 0; col < grid.columns; col++, n++) {
        if (n < cells.length) {
          Widget.drawSlot(g, col * grid.cellSize, i * grid.cellSize, cells[n], i * grid.columns + col == grid.selected, 0);
        } else {
          Widget.drawSlot(g, col * grid.cellSize, i * grid.cellSize, null, i * grid.columns + col == grid.selected, 0);
        }

        // Blink the first cell that matches the current selection
        if (!flag && cells[n].code == selectedIndex && cells[n].getLevel() == selectedCount) {
          // Lit on ticks 6 to 9 of every 10. flag limits the highlight to one cell per frame.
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
