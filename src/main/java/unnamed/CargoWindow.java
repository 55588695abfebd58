/*
 * Shows the player's inventory as a grid of 9 columns on the first tab, with item popups, an item
 * count, two text buttons and, while expanded is true, four cost slots. buildElements supplies the
 * touch areas and onEvent handles them. Picking a slot opens a one-entry menu tagged 11000 to
 * 11003, and removeItemFromParent maps that tag to a PointsInfoDialog of the matching kind. When
 * menu.selected is not 0, every hook stops after the base class's work.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class CargoWindow extends ItemGridScreen {
    public Grid itemGrid;

    public Button cancelButton;
    public Button confirmButton;

    /**
     * The four cost slots sit two by two; slot i raises event 5004 + i and draws cost i.
     */
    public Area[] slots3 = new Area[4];

    /**
     * Amounts drawn in the slots; removeItemFromParent passes them on to PointsInfoDialog in the
     * order cost1, cost3, cost0, cost2.
     */
    public int cost0;
    public int cost1;
    public int cost2;
    public int cost3;

    public Vector buildElements() {
        Vector arr = super.buildElements();
        // Off the first tab only the base elements are returned, so neither the grid nor the slots
        // take touches.
        if (menu.selected != 0) return arr;
        arr.addElement(itemGrid.createEvent(5001, this));
        if (expanded)
            for (int i = 0; i < slots3.length; i++) arr.addElement(slots3[i].createEvent(5004 + i, this));
        return arr;
    }

    public void onEvent(UiEvent p1, int leftIndex, int page) {
        super.onEvent(p1, leftIndex, page);
        if (menu.selected != 0) return;
        String itemDesc;
        switch (p1.id) {
            // Id 0 is the one confirmButton was created with.
            case 0:
                GameWorld.getInstance().sendAck(1);
                break;
            case 5001:
                Item selectedItem = null;

                // direction is the selected bag index. A negative value means no cell is selected,
                // and a cell past the bag's end holds nothing, so no menu opens.
                if (p1.area.selectedIndex >= 0 && p1.area.selectedIndex < Player.getInstance().inventory.length) selectedItem = Player.getInstance().inventory[p1.area.selectedIndex];
                else return;
                popup = Widget.createItemPopup(p1, this, selectedItem);
                break;
            case 5002:
                popup = Widget.createItemPopup(p1, this, null);
                break;
            // Id 5003 is cancelButton's; it passes 2000 and this window to showConfirm, and case
            // 2000 below sends the request.
            case 5003:
                Game.getInstance().titleIndex.showConfirm(Caption.STR679, 2000, this);
                break;
            case 2000:
                // Any exception while building or sending request -82 is swallowed, so nothing is
                // shown.
                try {
                    Packet2 packet = Packet2.createRequest((byte) -82);
                    packet.sendIfConnected();
                } catch (Exception e) {
                }
                break;
            // For the slot events 5004 to 5007, the touched slot takes the selection from the
            // grid. A nonnegative index then opens a menu tagged 11000 + (event id - 5004), so
            // 5006 gives 11002.
            case 5004: {
                Area ARR0 = p1.area;
                selectSlot(ARR0, ARR0.selectedIndex);
                if (p1.area.selectedIndex < 0) return;
                itemDesc = Caption.STR930 + " " + Caption.STRS34[0];
                int tempMsgId = 11000;
                String desc0 = itemDesc;
                showMessage(tempMsgId, desc0, p1.area);
                break;
            }
            case 5005: {
                Area ARR1 = p1.area;
                selectSlot(ARR1, ARR1.selectedIndex);
                if (p1.area.selectedIndex < 0) return;
                itemDesc = Caption.STR930 + " " + Caption.STRS41[0];
                int tempMsgId = 11001;
                String desc0 = itemDesc;
                showMessage(tempMsgId, desc0, p1.area);
                break;
            }
            case 5006: {
                Area ARR2 = p1.area;
                selectSlot(ARR2, ARR2.selectedIndex);
                if (p1.area.selectedIndex < 0) return;
                itemDesc = Caption.STR930 + " " + Caption.STRS34[1];
                int tempMsgId = 11002;
                String desc0 = itemDesc;
                showMessage(tempMsgId, desc0, p1.area);
                break;
            }
            case 5007: {
                Area ARR3 = p1.area;
                selectSlot(ARR3, ARR3.selectedIndex);
                if (p1.area.selectedIndex < 0) return;
                itemDesc = Caption.STR930 + " " + Caption.STRS41[1];
                int tempMsgId = 11003;
                String desc0 = itemDesc;
                showMessage(tempMsgId, desc0, p1.area);
                break;
            }
        }
    }

    /**
     * Clears the grid highlight before setting the slot's, so picking a slot drops any selected
     * bag cell.
     */
    public final void selectSlot(Area slot, int index) {
        itemGrid.selectedIndex = -1;
        slot.selectedIndex = index;
    }

    /**
     * Builds a one-entry ListConfig whose short array holds msgId and whose label is desc. The
     * menu opens 30 pixels right of the slot's x at its y, is set to width 70 and replaces popup.
     */
    public void showMessage(int msgId, String desc, Area slot) {
        String[] labels = new String[1];
        labels[0] = desc;
        short[] ico = new short[1];
        ico[0] = (short) msgId;
        MessageDialog md = Widget.showMenu(this, slot.x + 30, slot.y, new ListConfig(0, ico, labels));
        md.setWidth(70);
        popup = md;
    }

    public void removeItem(int index, Object msgResult) {
    }

    /**
     * Runs the base handling first, then maps each menu tag to a dialog kind: 11000 to 0, 11001 to
     * 2, 11002 to 1 and 11003 to 3. These are the currency bytes drawn in slots 0 to 3. For slot 1
     * the dialog gets kind 2, stores cost1 as countType2 and draws it, the same amount the slot
     * shows. Exceptions go to Util.reportError.
     */
    public void removeItemFromParent(int index, Object messageIndex, Listener parent) {
        try {
            super.removeItemFromParent(index, messageIndex, parent);
            switch (index) {
                case 11000:
                    GameWorld.getInstance().openDialog(new PointsInfoDialog(owner, (byte) 0, cost1, cost3, cost0, cost2));
                    break;
                case 11001:
                    GameWorld.getInstance().openDialog(new PointsInfoDialog(owner, (byte) 2, cost1, cost3, cost0, cost2));
                    break;
                case 11002:
                    GameWorld.getInstance().openDialog(new PointsInfoDialog(owner, (byte) 1, cost1, cost3, cost0, cost2));
                    break;
                case 11003:
                    GameWorld.getInstance().openDialog(new PointsInfoDialog(owner, (byte) 3, cost1, cost3, cost0, cost2));
                    break;
            }
        } catch (Exception e) {
            Util.reportError();
        }
    }

    public void draw(Graphics g) {
        super.draw(g);
        if (menu.selected != 0) return;

        drawSlot(g, itemGrid);

        // Cells are numbered row by row, so with 9 columns, row 2, column 3 is index 21. Any cell
        // whose index reaches past the inventory's end is drawn as an empty slot.
        for (int row = 0; row < itemGrid.rowCount; row++)
            for (int col = 0; col < itemGrid.columns; ++col) {
                if (itemGrid.isRowVisible(row)) {
                    int w = itemGrid.cellSize;
                    int h = itemGrid.cellSize;
                    int index = itemGrid.columns * row + col;
                    Item item = index < Player.getInstance().inventory.length ? Player.getInstance().inventory[index] : null;
                    boolean selected = index == itemGrid.selectedIndex;
                    Widget.drawItemSlot(g, col * w, row * h, item, selected);
                }
            }
        drawFrame(g);

        translate(g, x + 4, y + 29);

        // Counts the non-null entries against capacity; 12 items in 45 slots gives STR118 followed
        // by 12/45.
        int count = 0;
        for (int i = 0; i < Player.getInstance().inventory.length; i++)
            if (Player.getInstance().inventory[i] != null) ++count;

        TextRenderer.drawText(TextRenderer.defaultRenderer, g, Caption.STR118 + " " + count + "/" + Player.getInstance().inventory.length, 288, 140, 1, 0xffffffff, 0xff000000);

        if (expanded) {
            // Each slot gets a tile background, then a currency icon and its amount. The currency
            // byte for slots 0 to 3 is 0, 2, 1, 3, the same kind order removeItemFromParent uses.
            for (int i = 0; i < slots3.length; i++) {
                translate(g, x + slots3[i].x, y + slots3[i].y);
                ImageRenderer.drawTile(g, 26, 27, 0, 0, slots3[i].width, slots3[i].height);

                switch (i) {
                    case 0:
                        Widget.drawCurrency(g, 0, 12, "", (byte) 0);
                        TextRenderer.drawText(TextRenderer.defaultRenderer, g, "" + Util.formatNumber(cost0), 30, 11, 20, 0xffd0d9de, 0xff000000);
                        break;

                    case 1:
                        Widget.drawCurrency(g, 0, 8, "", (byte) 2);
                        TextRenderer.drawText(TextRenderer.defaultRenderer, g, "" + Util.formatNumber(cost1), 30, 11, 20, 0xfffff600, 0xff000000);
                        break;

                    case 2:
                        Widget.drawCurrency(g, 0, 10, "", (byte) 1);
                        TextRenderer.drawText(TextRenderer.defaultRenderer, g, "" + Util.formatNumber(cost2), 30, 11, 20, 0xffd0d9de, 0xff000000);
                        break;

                    case 3:
                        Widget.drawCurrency(g, 0, 8, "", (byte) 3);
                        TextRenderer.drawText(TextRenderer.defaultRenderer, g, "" + Util.formatNumber(cost3), 30, 11, 20, 0xfffff600, 0xff000000);
                        break;
                }
            }
        }
    }

    public boolean expanded;

    public int getMode() {
        return menu.selected;
    }

    public void update() {
        super.update();
        // The grid is animated only while the first tab is shown.
        if (menu.selected != 0) return;

        itemGrid.animate();
    }

    public CargoWindow(GameContext parent) {
        super(parent, new String[]{Caption.STR117});

        // Both buttons sit on the bottom edge and are 45 wide; the one at width - 52 sends id 0
        // and the one at width - 100 sends id 5003.
        confirmButton = addTextField(width - 52, height - 30, Caption.STR26, this, 0, -8);
        confirmButton.setSize(45, confirmButton.height);
        addItem(confirmButton, 0);

        cancelButton = addTextField(width - 100, height - 30, Caption.STR675, this, 5003, -8);
        cancelButton.setSize(45, cancelButton.height);
        addItem(cancelButton, 0);

        slots3[0] = new Area((byte) 0, 7, 160, 93, 21, 93, 1);
        slots3[1] = new Area((byte) 0, 7, 184, 93, 21, 93, 1);
        slots3[2] = new Area((byte) 0, 103, 160, 93, 21, 93, 1);
        slots3[3] = new Area((byte) 0, 103, 184, 93, 21, 93, 1);
        // The row count is Util.ceilDiv of the inventory length by the 9 columns given as the last
        // argument.
        itemGrid = new Grid((byte) 1, 7, 32, 288, 128, 32, Util.ceilDiv(Player.getInstance().inventory.length, 9), 9);
    }


}
