/*
 * On tab 0 the player fills a 20-cell grid (slots7, drawn by buttons[2]), and the first filled
 * cell becomes the base item; setSelectedItem builds from it a copy, selected, whose attributes
 * merge every cell's moves, and buttons[0] shows that copy. update keeps the base in step with the
 * grid each tick. The action button asks for confirmation, and the confirmed reply sends the cells
 * in a packet through saveItems(false). onClose writes every cell's item back into the player's
 * item arrays.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Screen whose first tab combines the items placed in its slot grid into a
 * single selected item.
 */
public class InventoryScreen extends ShopPanel {
    /**
     * Set to 1 when the result cell is touched and 0 for the other cells.
     */
    public int mode;

    public Grid[] buttons;

    public Item selected;

    /**
     * Cleared by every setSelectedIndex; while true, update leaves the base alone and draw blinks
     * STR842.
     */
    public boolean confirmed;

    /**
     * Slot 0 holds the base item that selected is cloned from; null means no base yet.
     */
    public Item[] selectedHolder = new Item[1];

    /**
     * Grid cells, indexed row * columns + column of buttons[2]; null marks an empty cell.
     */
    public Item[] slots7 = new Item[20];

    /**
     * Effect drawn on the centre of the result cell; update advances it and drops it once
     * finished.
     */
    public Effect popup;

    public Button actionButton2;

    public InventoryScreen(GameContext gameContext) {
        super(gameContext, new String[]{Caption.STRS43[7], Caption.STR39});
        buttons = new Grid[3];
        // buttons[0] is the result cell and buttons[2] the item grid; buttons[1] is created but
        // buildElements gives it no touch region.
        buttons[0] = new Grid((byte) 1, 202, 49, 30, 30, 30, 1, 1);
        buttons[1] = new Grid((byte) 1, 242, 49, 30, 30, 30, 1, 1);
        buttons[2] = new Grid((byte) 0, 14, 49, 128, 160, 32, 5, 4);
        actionButton2 = addTextField(width - 70, height - 33, Caption.STR133, this, 0, -8);
        items[0].addElement(actionButton2);
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        if (menu.selected != 0) {
            return elements;
        }
        // Cells get ids 1001 + index, so the result cell reports 1001 and the grid 1003.
        for (int i2 = 0; i2 < buttons.length; i2++) {
            if (i2 == 1) {
                continue;
            }
            elements.addElement(buttons[i2].createEvent(1001 + i2, this));
        }
        return elements;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        // When menu.selected equals getTabCount(), an id 0 event first runs onClose, putting grid
        // items back before super sees the event.
        if (menu.selected == getTabCount() && event.id == 0) {
            onClose();
        }
        super.onEvent(event, x, y);
        if (menu.selected != 0) {
            return;
        }
        switch (event.id) {
            // Id 0 only asks for confirmation; the dialog replies with 2001, which sends the
            // packet.
            case 0:
                saveItems(true);
                return;
            case 1001:
                // Without a base item, touching the result cell calls setSelectedIndex(2), which
                // also clears confirmed, and shows STR839.
                if (selectedHolder[0] == null) {
                    setSelectedIndex(2);
                    Game.getInstance().titleIndex.showMessage(Caption.STR839, -1);
                    return;
                }
                mode = 1;
                // selectSlot clears the other grids first so only the touched cell is highlighted.
                selectSlot(event.area, event.area.selectedIndex);
                focusedItem = Widget.createItemPopup(event, this, selected);
                return;
            case 1002:
                mode = 0;
                selectSlot(event.area, event.area.selectedIndex);
                focusedItem = Widget.createItemPopup(event, this, selectedHolder[1]);
                return;
            case 1003:
                mode = 0;
                selectSlot(event.area, event.area.selectedIndex);
                // The touched cell index is row * columns + column, the same order slots7 uses.
                focusedItem = Widget.createItemPopup(event, this, slots7[event.area.selectedIndex]);
                return;
            case 2001:
                saveItems(false);
                return;
        }
    }

    @Override
    public void draw(Graphics graphics) {
        if (getTabCount() <= 0) {
            drawTitledBackground(graphics, x, y, width, height, Caption.STR22, (byte) 2, compact);
        } else {
            super.draw(graphics);
        }
        if (menu.selected == 0) {
            TextRenderer.drawString(TextRenderer.DEFAULT, graphics, Caption.STR838, 14, 38, 0, -10831436, -16777216);
            if (confirmed) {
                // The text shows on 7 of every 20 ticks, when tick % 20 is 13 to 19.
                if (Game.getInstance().tick % 20 > 12) {
                    TextRenderer.drawString(TextRenderer.DEFAULT, graphics, Caption.STR842, 149, 149 - 12, 0, -2560, -16777216);
                }
            } else if (selected != null) {
                // The figure shown is six times selected.count, the number of table moves; e.g.
                // count 3 shows 18.
                TextRenderer.drawString(TextRenderer.DEFAULT, graphics, Util.format(Caption.STR840, "" + selected.count * 6), 149, 149 - 12, 0, -30976, -16777216);
                TextRenderer.drawString(TextRenderer.DEFAULT, graphics, Caption.STR843, 149, 149 + 4, 0, -10831436, -16777216);
                TextRenderer.drawString(TextRenderer.DEFAULT, graphics, Caption.STR844, 149, 149 + 20, 0, -10831436, -16777216);
            }
            Widget.drawItemSlot(graphics, buttons[0].x, buttons[0].y, selected, buttons[0].selectedIndex >= 0, Caption.STR40);
            drawSlot(graphics, buttons[2]);
            for (int i2 = 0; i2 < buttons[2].rows; i2++) {
                for (int j2 = 0; j2 < buttons[2].columns; j2++) {
                    Widget.drawItemSlot(graphics, buttons[2].cellSize * j2, buttons[2].cellSize * i2, slots7[i2 * buttons[2].columns + j2], i2 * buttons[2].columns + j2 == buttons[2].selectedIndex, "");
                }
            }
            drawFrame(graphics);
            if (popup != null) {
                popup.drawAt(graphics, buttons[0].x + buttons[0].cellSize / 2, buttons[0].y + buttons[0].cellSize / 2);
            }
        }
    }

    public void saveItems(boolean confirmOnly) {
        try {
            // Nothing is sent without a result holding at least one table move.
            if (selected == null || selected.count < 1) {
                Game.getInstance().titleIndex.showMessage(Caption.STR838, -65536);
                return;
            }
            if (confirmOnly) {
                Game.getInstance().titleIndex.showConfirm(Caption.STR841, 2001, this);
                return;
            }
            Packet2 packet = new Packet2((byte) -50);
            // Items of the selected item's type are sent first.
            Vector vector = new Vector();
            // Same-type items are inserted at the front, so they come out in reverse slot order:
            // types A, B, A in cells 0, 1, 2 give cells 2, 0, 1.
            for (int j2 = 0; j2 < slots7.length; j2++) {
                if (slots7[j2] != null) {
                    if (slots7[j2].typeId == selected.typeId) {
                        vector.insertElementAt(slots7[j2], 0);
                    } else {
                        vector.add(slots7[j2]);
                    }
                }
            }
            // Layout: the item count as a byte, then per item its bagType byte and slot short; at
            // most 20 items keeps the count within a byte.
            packet.writeByte(vector.size());
            for (int k2 = 0; k2 < vector.size(); k2++) {
                packet.writeByte(((Item) vector.get(k2)).bagType);
                packet.writeShort(((Item) vector.get(k2)).slot);
            }
            packet.sendIfConnected();
        } catch (Exception exception) {
            Util.reportError();
        }
    }

    public void setSelectedItem(Item item) {
        selectedHolder[0] = item;
        if (selectedHolder[0] != null) {
            selected = selectedHolder[0].clone();
            selected.count = -1;
            for (int i2 = 0; i2 < slots7.length; i2++) {
                if (slots7[i2] != null) {
                    selected.count++;
                }
            }
            if (selected.count < 0) {
                selected.count = 0;
            }
            Vector vector = new Vector();
            Vector vector1 = new Vector();
            for (int j2 = 0; j2 < slots7.length; j2++) {
                if (slots7[j2] != null) {
                    Move[] moves = slots7[j2].getMoves();
                    if (moves != null) {
                        // Each non-base cell adds one move from the game's moveTable, the first
                        // entry whose name matches the item's info name after trimming and
                        // lowercasing; ",0,0" is appended to its value.
                        if (!slots7[j2].equals(selectedHolder[0])) {
                            for (int k2 = 0; k2 < Game.getInstance().moveTable.length; k2++) {
                                if (Game.getInstance().moveTable[k2].name.trim().toLowerCase().equals(slots7[j2].getInfo().name.trim().toLowerCase())) {
                                    vector1.add(new Move(StringUtil.concat(new StringBuilder(), Game.getInstance().moveTable[k2].value, ",0,0")));
                                    break;
                                }
                            }
                        }
                        // Moves with the same id are merged by adding their values.
                        for (int l2 = 0; l2 < moves.length; l2++) {
                            boolean flag = true;
                            for (int i3 = 0; i3 < vector.size(); i3++) {
                                // Merging writes the sum into values[1] of the first move seen
                                // with that id; e.g. two moves of one id with values 3 and 4 leave
                                // one move whose values[1] is 7.
                                if (((Move) vector.get(i3)).getId() == moves[l2].getId()) {
                                    ((Move) vector.get(i3)).values[1] = ((Move) vector.get(i3)).getValue() + moves[l2].getValue();
                                    flag = false;
                                    break;
                                }
                            }
                            if (flag) {
                                vector.add(moves[l2]);
                            }
                        }
                    }
                }
            }
            // Attributes list the merged moves, then the table moves, and count becomes the table
            // move count, e.g. 2 for a base plus two matched cells.
            vector.addAll(vector1);
            selected.attributes = Item.fromList(vector);
            selected.count = (byte)vector1.size();
            selected.modified = true;
        } else {
            selected = null;
        }
    }

    @Override
    public void update() {
        super.update();
        if (menu.selected == 0) {
            // While not confirmed, the first filled cell becomes the base when none is set, and
            // the base is dropped once it is no longer in any cell.
            if (!confirmed) {
                if (selectedHolder[0] == null) {
                    for (int i2 = 0; i2 < slots7.length; i2++) {
                        if (slots7[i2] != null) {
                            setSelectedItem(slots7[i2]);
                            break;
                        }
                    }
                } else {
                    boolean flag = false;
                    for (int k2 = 0; k2 < slots7.length; k2++) {
                        if (slots7[k2] != null && slots7[k2].equals(selectedHolder[0])) {
                            flag = true;
                            break;
                        }
                    }
                    if (flag) {
                        boolean flag1 = false;
                        for (int j3 = 0; j3 < slots7.length; j3++) {
                            if (slots7[j3] != null) {
                                flag1 = true;
                            }
                        }
                        if (!flag1) {
                            setSelectedItem(null);
                        }
                    } else {
                        setSelectedItem(null);
                    }
                }
            }
            for (int l2 = 0; l2 < buttons.length; l2++) {
                buttons[l2].animate();
            }
        } else {
            // Other tabs rebuild items2 from the inventory on every update.
            refreshItems();
        }
        if (popup != null) {
            popup.advance();
            if (popup.isFinished()) {
                popup = null;
            }
        }
    }

    @Override
    public void setSelectedIndex(int i2) {
        super.setSelectedIndex(i2);
        confirmed = false;
    }

    public void selectSlot(Area area, int i2) {
        // Clears the selection on all three grids so at most one cell among them is highlighted.
        for (int j2 = 0; j2 < buttons.length; j2++) {
            buttons[j2].selectedIndex = -1;
        }
        area.selectedIndex = i2;
    }

    @Override
    public void refreshItems() {
        // items2 is sized to the whole inventory; depositable items are packed at the front and
        // the rest stays null.
        items2 = new Item[Player.getInstance().inventory.length];
        int i2 = 0;
        for (int j2 = 0; j2 < Player.getInstance().inventory.length; j2++) {
            if (Player.getInstance().inventory[j2] != null && Player.getInstance().inventory[j2].canDeposit()) {
                items2[i2++] = Player.getInstance().inventory[j2];
            }
        }
    }

    @Override
    public void onClose() {
        for (int i2 = 0; i2 < slots7.length; i2++) {
            if (slots7[i2] != null) {
                // Each item returns to the array for its bagType at its own slot, and its cell is
                // emptied.
                Item aitem[] = Player.getInstance().getItemArray(slots7[i2].bagType);
                aitem[slots7[i2].slot] = slots7[i2];
                slots7[i2] = null;
            }
        }
    }
}
