/*
 * Trading panel with two grids: a single cell holding the item being traded (tradeItems[0]) and a
 * six-slot offer grid (offerSlots). On the first tab, buildElements registers the grids as events
 * 1001 and 1002, and onEvent handles slot selection, the auto-fill action 2002 and action 0, which
 * sends packet 106 listing the offered slots. update recomputes the two move labels from the
 * offers' total cost each tick, and onClose puts every held item back into the player's arrays.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class TradeWindow3 extends ShopPanel {
  /**
   * Index 0 is the trade item's single cell and index 1 the offer grid; buildElements gives them
   * event types 1001 and 1002.
   */
  public Grid[] layouts = new Grid[2];
  public Button confirmButton;
  public Button cancelButton;
  /**
   * Records which grid was last touched: 1 for the trade cell, 2 for the offer grid.
   */
  public int action;
  public Effect subPanel;
  public Item[] tradeItems = new Item[2];
  /**
   * draw indexes this by row * columns + col of layouts[1], so that grid's rows times columns must
   * not exceed these six entries.
   */
  public Item[] offerSlots = new Item[6];
  public DropdownList choiceMenu;
  /**
   * Two options, one per entry of the traded item's moves; update rewrites their labels each tick.
   */
  public SelectableItem[] nameFields = new SelectableItem[2];
  public ChoiceList selection;
  /**
   * Counts down once per update; while positive, draw blinks a message.
   */
  public int tickCounter = 0;

  public TradeWindow3(GameContext context) {
    super(context, new String[]{Caption.STRS43[2], Caption.STR39});
    this.layouts[0] = new Grid((byte) 1, 124, 49, 30, 30, 30, 1, 1);
    this.layouts[1] = new Grid((byte) 1, 14, 49, 64, 96, 32, 3, 2);
    this.confirmButton = this.addTextField(this.width - 70, this.height - 33, Caption.STRS43[2], this, 0, -8);
    this.items[0].addElement(this.confirmButton);
    // Action id 2002 triggers the auto-fill in onEvent.
    this.cancelButton = this.addTextField(139, this.height - 33, Caption.STR629, this, 2002, -8);
    this.items[0].addElement(this.cancelButton);
    ListConfig tradeDescription = new ListConfig(2000, Caption.STRS112);
    this.choiceMenu = this.addSlider(14, this.height - 32, 120, tradeDescription.labels.length, tradeDescription, this, 1);
    // Selection 0 makes auto-fill pick items whose flagged field is true, any other selection
    // those with it false.
    this.choiceMenu.model.selected = 0;
    this.items[0].addElement(this.choiceMenu);
    this.selection = new ChoiceList(0);
    // Both boxes share one ChoiceList, whose subKind onEvent reads as the chosen move index.
    this.nameFields[0] = this.addCheckBox(89, 106, "", this, this.selection);
    this.nameFields[1] = this.addCheckBox(89, 126, "", this, this.selection);
    this.addItem(this.nameFields[0], 0);
    this.addItem(this.nameFields[1], 0);
  }

  @Override
  public Vector buildElements() {
    Vector items = super.buildElements();
    if (this.menu.selected == 0) {
      for (int i = 0; i < this.layouts.length; i++) {
        // Event types 1001 and 1002 match the cases in onEvent; other tabs get no grid events.
        items.addElement(this.layouts[i].createEvent(1001 + i, this));
      }
    }
    return items;
  }

  @Override
  public void onEvent(UiEvent event, int x, int y) {
    // Leaving from the last tab returns held items to the inventory before the superclass handles
    // the event.
    if (this.menu.selected == this.getLastIndex() && event.type == 0) {
      this.onClose();
    }

    super.onEvent(event, x, y);
    if (this.menu.selected == 0) {
      switch (event.type) {
        case 0:
          try {
            int offered = 0;

            for (int i = 0; i < this.offerSlots.length; i++) {
              if (this.offerSlots[i] != null) {
                ++offered;
              }
            }

            // Needs a trade item and at least one offer; otherwise a message is shown and nothing
            // is sent.
            if (this.tradeItems[0] != null && offered != 0) {
              Move move = this.tradeItems[0].getMoves()[this.selection.subKind];
              // A move already at its limit blocks the request.
              if (move.getCount() >= move.getLimit()) {
                Game.getInstance().messages.showMessage(Caption.STR621, -2560);
                return;
              }

              // Layout: chosen move index, item kind, item slot, offer count, then one short per
              // filled offer slot in slot order; offers whose slot fields are 4 and 9 end the
              // packet with 2, 4, 9.
              Packet2 packet = new Packet2((byte) 106);
              packet.writeByte(this.selection.subKind);
              packet.writeByte(this.tradeItems[0].kind);
              packet.writeShort(this.tradeItems[0].slot);
              packet.writeByte(offered);

              for (int i = 0; i < this.offerSlots.length; i++) {
                if (this.offerSlots[i] != null) {
                  packet.writeShort(this.offerSlots[i].slot);
                }
              }

              packet.sendIfConnected();
            } else {
              Game.getInstance().messages.showMessage(Caption.STR620, -65536);
            }
          } catch (Exception e) {
            Util.logError();
          }
          break;
        case 1001:
          this.action = 1;
          this.selectSlot(event.area, event.area.selectedIndex);
          this.focusedItem = Widget.createItemPopup(event, this, this.tradeItems[0]);
          // Without a trade item the panel switches to tab 2 and shows a hint.
          if (this.tradeItems[0] == null) {
            this.setSelectedIndex(2);
            Game.getInstance().messages.showMessage(Caption.STR772, -1);
          }
          break;
        case 1002:
          this.action = 2;
          this.selectSlot(event.area, event.area.selectedIndex);
          // selectedIndex indexes offerSlots directly, so it must stay below six.
          this.focusedItem = Widget.createItemPopup(event, this, this.offerSlots[event.area.selectedIndex]);
          break;
        case 2002:
          boolean tradable = this.choiceMenu.model.selected == 0;

          // move every matching inventory item into the first free offer slot
          for (int i = 0; i < Player.getInstance().inventory.length; i++) {
            // Only items with typeId 160 qualify; each moves out of the inventory into the first
            // empty offer slot, and matching items found once all six are full stay where they
            // are.
            if (Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].typeId == 160 && Player.getInstance().inventory[i].flagged == tradable) {
              for (int slot = 0; slot < this.offerSlots.length; slot++) {
                if (this.offerSlots[slot] == null) {
                  this.offerSlots[slot] = Player.getInstance().inventory[i];
                  Player.getInstance().inventory[i] = null;
                  break;
                }
              }
            }
          }
      }
    }
  }

  @Override
  public void draw(Graphics g) {
    if (this.getLastIndex() <= 0) {
      drawTitledBackground(g, this.x, this.y, this.width, this.height, Caption.STR22, (byte) 2, this.compact);
    } else {
      super.draw(g);
    }

    if (this.menu.selected == 0) {
      TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR125, 14, 38, 0, -10831436, -16777216);
      if (this.tradeItems[0] != null) {
        TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR126, 89, 94, 0, -10831436, -16777216);
      }

      Widget.drawItemSlot(g, this.layouts[0].x, this.layouts[0].y, this.tradeItems[0], this.layouts[0].selectedIndex >= 0, Caption.STR105);
      // The third argument cycles 92, 91, 90, advancing every three frames.
      ImageRenderer.drawPanel(g, 95, 0, 92 - Game.getInstance().frameCount / 3 % 3, 54, 20);
      // Visible when tickCounter % 14 is above 2, so the message blinks while the counter runs
      // down.
      if (this.tickCounter > 0 && this.tickCounter % 14 > 2) {
        TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR619, 89, 154, 0, -2560, -16777216);
      }

      this.drawSlot(g, this.layouts[1]);
      int slotIndex = 0;

      for (int row = 0; row < this.layouts[1].rows; row++) {
        for (int col = 0; col < this.layouts[1].columns; col++) {
          // Even columns use the first STRS24 label and odd columns the second.
          if (col % 2 == 0) {
            Widget.drawItemSlot(g, this.layouts[1].cellSize * col, this.layouts[1].cellSize * row, this.offerSlots[row * this.layouts[1].columns + col], slotIndex == this.layouts[1].selectedIndex, Caption.STRS24[0]);
          } else {
            Widget.drawItemSlot(g, this.layouts[1].cellSize * col, this.layouts[1].cellSize * row, this.offerSlots[row * this.layouts[1].columns + col], slotIndex == this.layouts[1].selectedIndex, Caption.STRS24[1]);
          }

          // slotIndex equals row * columns + col, so the highlighted cell matches the selected
          // offer slot.
          ++slotIndex;
        }
      }

      this.drawFrame(g);
      if (this.subPanel != null) {
        this.subPanel.drawAt(g, this.layouts[0].x + this.layouts[0].cellSize / 2, this.layouts[0].y + this.layouts[0].cellSize / 2);
      }
    }

  }

  @Override
  public void update() {
    super.update();
    if (this.menu.selected == 0) {
      // Sum of getCost over the filled offer slots, shown only in the checked move's label.
      int totalCost = 0;

      int i;
      for (i = 0; i < this.offerSlots.length; i++) {
        if (this.offerSlots[i] != null) {
          totalCost += this.offerSlots[i].getCost();
        }
      }

      Move[] moves;
      if (this.tradeItems[0] != null) {
        moves = this.tradeItems[0].getMoves();

        SelectableItem selectableItem;
        // Reads moves[0] and moves[1], so the trade item needs at least two moves, one per
        // checkbox.
        for (i = 0; i < this.nameFields.length; i++) {
          this.nameFields[i].pressed = false;
          if (this.nameFields[i].selected) {
            selectableItem = this.nameFields[i];
            selectableItem.label = moves[i].describe(totalCost);
          } else {
            selectableItem = this.nameFields[i];
            selectableItem.label = moves[i].describe(0);
          }

          selectableItem = this.nameFields[i];
          // Width fits the label plus 18 pixels for the box.
          selectableItem.setSize(TextRenderer.measureWidth(TextRenderer.defaultFont, selectableItem.label) + 18, 16);
        }
      } else {
        for (i = 0; i < this.nameFields.length; i++) {
          // Without a trade item both boxes stay pressed.
          this.nameFields[i].pressed = true;
        }
      }

      for (i = 0; i < this.layouts.length; i++) {
        this.layouts[i].animate();
      }
    } else {
      // Other tabs rebuild the tradeable-item list each tick.
      this.refreshItems();
    }

    if (this.subPanel != null) {
      this.subPanel.advance();
      // Finished effects are dropped so draw stops painting them.
      if (this.subPanel.isFinished()) {
        this.subPanel = null;
      }
    }

    if (this.tickCounter > 0) {
      --this.tickCounter;
    }

  }

  /**
   * Clears the selection in both grids first, so at most one slot is highlighted across them.
   */
  public void selectSlot(Area area, int index) {
    for (int i = 0; i < this.layouts.length; i++) {
      this.layouts[i].selectedIndex = -1;
    }

    area.selectedIndex = index;
  }

  @Override
  public void refreshItems() {
    // Tradeable inventory items are packed at the front; trailing entries stay null.
    this.items2 = new Item[Player.getInstance().inventory.length];
    int count = 0;

    for (int i = 0; i < Player.getInstance().inventory.length; i++) {
      if (Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].isTradeable()) {
        this.items2[count++] = Player.getInstance().inventory[i];
      }
    }
  }

  @Override
  public void onClose() {
    // Returns the trade item to the array for its kind at its slot index, then each offer item to
    // the inventory at its slot index, emptying the panel's slots.
    if (this.tradeItems[0] != null) {
      Item[] bucket = Player.getInstance().getItemArray(this.tradeItems[0].kind);
      bucket[this.tradeItems[0].slot] = this.tradeItems[0];
      this.tradeItems[0] = null;
    }

    for (int i = 0; i < this.offerSlots.length; i++) {
      if (this.offerSlots[i] != null) {
        Player.getInstance().inventory[this.offerSlots[i].slot] = this.offerSlots[i];
        this.offerSlots[i] = null;
      }
    }

  }
}
