/*
 * A three-slot item combining dialog. On its first tab it shows two item slots, a lower material
 * slot and a choice list, with three buttons whose event ids go to onEvent. The start button first
 * asks for confirmation, and only the confirmed event (2001) sends the combine packet built from
 * slots 0 and 2 and the list's selection. Slot contents are removed from the player's inventory
 * and put back by onClose. The busy flag blocks combining until a button press or a tab change
 * clears it, while update drives the per-frame grid animation, effect and cooldown.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class FusionDialog extends ShopPanel {
    public Button startButton;
    public Button closeButton5;
    public Button helpButton;
    /**
     * Index 0 holds the source item, 1 receives nothing here but is moved into 0 when busy is
     * cleared, and 2 holds the material; items placed here are taken out of the inventory arrays.
     */
    public Item[] slots6;
    /**
     * One grid per slot in the same order as slots6; buildElements turns grid i into event id 1001
     * + i.
     */
    public Grid[] slotButtons;
    public DropdownList itemList;
    public Item selectedItem;
    /**
     * While true, tryCombine only shows STR950, update disables the close button and draw blinks
     * STR950.
     */
    public boolean busy;
    /**
     * Drawn centred on the second slot's grid and advanced once per update until finished.
     */
    public Effect effect;
    /**
     * Counted down by one per update and held at zero.
     */
    public int cooldown;

    @Override
    public void onEvent(final UiEvent event, final int n, final int n2) {
        // On the last tab, event 0 returns the slotted items to the inventory before the base
        // class handles the event.
        if (this.menu.selected == this.getLastIndex() && event.id == 0) {
            this.onClose();
        }
        super.onEvent(event, n, n2);
        // Every remaining case belongs to the first tab.
        if (this.menu.selected != 0) {
            return;
        }
        switch (event.id) {
            // 2001 is the id tryCombine(true) gives the confirmation dialog, so this runs only
            // after the player confirms.
            case 2001: {
                this.tryCombine(false);
                break;
            }
            // Start button id; passing true makes tryCombine open the confirmation instead of
            // sending.
            case 100: {
                this.tryCombine(true);
                break;
            }
            // Close button id: when busy, slot 1's item moves into slot 0 and slot 1 empties.
            case 101: {
                if (this.busy) {
                    this.busy = false;
                    this.slots6[0] = this.slots6[1];
                    this.slots6[1] = null;
                }
                break;
            }
            // Id of the button beside the third slot: it does the same busy reset, then fills slot
            // 2 only when it is empty, so a repeat press keeps the current material.
            case 102: {
                if (this.busy) {
                    this.busy = false;
                    this.slots6[0] = this.slots6[1];
                    this.slots6[1] = null;
                }
                if (this.slots6[2] == null) {
                    // move the first inventory item of type 658 into the third slot
                    for (int i = 0; i < Player.getInstance().inventory.length; ++i) {
                        if (Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].typeId == 658) {
                            this.slots6[2] = Player.getInstance().inventory[i];
                            Player.getInstance().inventory[i] = null;
                            break;
                        }
                    }
                    break;
                }
                break;
            }
            // Ids 1001 to 1003 map to grids 0 to 2; each highlights just that grid and opens a
            // popup for that slot's item, which may be null.
            case 1001: {
                this.selectSlot(event.area, event.area.selectedIndex);
                this.popup = Widget.createItemPopup(event, this, this.slots6[0]);
                break;
            }
            case 1002: {
                this.selectSlot(event.area, event.area.selectedIndex);
                this.popup = Widget.createItemPopup(event, this, this.slots6[1]);
                break;
            }
            case 1003: {
                this.selectSlot(event.area, event.area.selectedIndex);
                this.popup = Widget.createItemPopup(event, this, this.slots6[2]);
                break;
            }
        }
    }

    public FusionDialog(final GameContext owner) {
        // Two tab captions; tab index 0 is the combining view that onEvent, buildElements and draw
        // check.
        super(owner, new String[] { Caption.STR946, Caption.STR39 });
        this.slots6 = new Item[3];
        (this.slotButtons = new Grid[3])[0] = new Grid((byte)1, this.width / 2 - 79, 49, 30, 30, 30, 1, 1);
        this.slotButtons[1] = new Grid((byte)1, this.width / 2 + 60, 49, 30, 30, 30, 1, 1);
        this.slotButtons[2] = new Grid((byte)1, this.width / 2 - 15, 115, 30, 30, 30, 1, 1);
        this.items[0].addElement(this.startButton = this.addTextField(this.width - 70, this.height - 33, Caption.STR949, this, 100, -8));
        this.items[0].addElement(this.closeButton5 = this.addTextField(this.width - 135, this.height - 33, Caption.STR954, this, 101, -8));
        // Placed 35 px right of and 4 px below the third slot's grid.
        this.items[0].addElement(this.helpButton = this.addTextField(this.slotButtons[2].x + 35, this.slotButtons[2].y + 4, Caption.STR629, this, 102, -8));
        final ListConfig listConfig = new ListConfig(2000, Caption.STRS112);
        this.items[0].addElement(this.itemList = this.addSlider(this.width / 2 - 79, 89, 168, listConfig.labels.length, listConfig, this, 0));
        this.itemList.model.selected = 0;
        // Starts pressed because slot 0 is empty; update and refreshMaterialList keep pressed
        // equal to "slot 0 is empty".
        this.itemList.pressed = true;
    }

    @Override
    public Vector buildElements() {
        // The slot grids' events are added only on the first tab.
        final Vector buildElements = super.buildElements();
        if (this.menu.selected != 0) {
            return buildElements;
        }
        for (int i = 0; i < this.slotButtons.length; ++i) {
            buildElements.addElement(this.slotButtons[i].createEvent(1001 + i, this));
        }
        return buildElements;
    }

    /**
     * Keeps only non-null choices whose cost level is at most 2, in their original order, and
     * shows at most five rows: 7 kept choices give 5 rows, 3 give 3, none give an empty list; a
     * null item throws on getChoices.
     */
    public void setSelectedItem(final Item selectedItem) {
        this.selectedItem = selectedItem;
        final Choice[] choices = selectedItem.getChoices();
        final Vector<Choice> choiceList = new Vector<Choice>();
        for (int i = 0; i < choices.length; ++i) {
            if (choices[i] != null && choices[i].getCost().level <= 2) {
                choiceList.addElement(choices[i]);
            }
        }
        final String[] array = new String[choiceList.size()];
        for (int j = 0; j < choiceList.size(); ++j) {
            array[j] = choiceList.get(j).getLabel();
        }
        final ListConfig listConfig = new ListConfig(2000, array);
        this.itemList.setOptions(listConfig, choiceList.size() <= 5 ? choiceList.size() : 5);
    }

    public void refreshMaterialList() {
        // Runs the same choice filter as setSelectedItem for the item in slot 0 but leaves
        // selectedItem untouched.
        this.itemList.pressed = (this.slots6[0] == null);
        if (this.slots6[0] != null) {
            try {
                final Packet2 request = Packet2.createRequest((byte) -39);
                request.writeByte(this.slots6[0].category);
                request.writeShort(this.slots6[0].slot);
                // A failed send is swallowed, so the list is still rebuilt.
                request.sendIfConnected();
            }
            catch (Exception ex) {}
            final Choice[] choices = this.slots6[0].getChoices();
            final Vector<Choice> choiceList = new Vector<Choice>();
            for (int i = 0; i < choices.length; ++i) {
                if (choices[i] != null && choices[i].getCost().level <= 2) {
                    choiceList.addElement(choices[i]);
                }
            }
            final String[] array = new String[choiceList.size()];
            for (int j = 0; j < array.length; ++j) {
                array[j] = choiceList.get(j).getLabel();
            }
            final ListConfig listConfig = new ListConfig(2000, array);
            this.itemList.setOptions(listConfig, (choiceList.size() <= 5) ? choiceList.size() : 5);
        }
    }

    public void tryCombine(final boolean b) {
        try {
            // Checks run in this order: busy first, then slots 0 and 2 must both be filled; slot 1
            // is not needed.
            if (this.busy) {
                Game.getInstance().titleIndex.showMessage(Caption.STR950, -2560);
                return;
            }
            if (this.slots6[0] == null || this.slots6[2] == null) {
                Game.getInstance().titleIndex.showMessage(Caption.STR947, -65536);
                return;
            }
            if (b) {
                Game.getInstance().titleIndex.showDialog(Caption.STR953, 2001, this);
                return;
            }
            // Payload order: slot 0's category as a byte, its slot as a short, slot 2's slot as a
            // short, then the list's selected index as a byte.
            final Packet2 request = Packet2.createRequest((byte) -38);
            request.writeByte(this.slots6[0].category);
            request.writeShort(this.slots6[0].slot);
            request.writeShort(this.slots6[2].slot);
            request.writeByte(this.itemList.model.selected);
            request.sendIfConnected();
        }
        catch (Exception ex) {
            RootContext.notifyUiError();
        }
    }

    @Override
    public void refreshItems() {
        // Sized to the full inventory, with usable items packed to the front and the rest left
        // null: for an inventory of 10 with usable items at 2 and 7, items2[0] and items2[1] are
        // set and 2 to 9 stay null.
        this.items2 = new Item[Player.getInstance().inventory.length];
        int n = 0;
        for (int i = 0; i < Player.getInstance().inventory.length; ++i) {
            if (Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].isUsable()) {
                this.items2[n++] = Player.getInstance().inventory[i];
            }
        }
    }

    @Override
    public void update() {
        try {
            super.update();
            // The close button is enabled only while not busy.
            this.closeButton5.pressed = !this.busy;
            if (this.menu.selected == 0) {
                for (int i = 0; i < this.slotButtons.length; ++i) {
                    this.slotButtons[i].animate();
                }
                this.itemList.pressed = (this.slots6[0] == null);
            }
            else {
                // On any other tab, items2 is rebuilt from the inventory every frame.
                this.refreshItems();
            }
            if (this.effect != null) {
                this.effect.advance();
                if (this.effect.isFinished()) {
                    this.effect = null;
                }
            }
            if (this.cooldown > 0) {
                --this.cooldown;
            }
        }
        catch (Exception ex) {
            RootContext.notifyUiError();
        }
    }

    @Override
    public void onClose() {
        // return every slotted item to its place in the inventory
        for (int i = 0; i < this.slots6.length; ++i) {
            if (this.slots6[i] != null) {
                // The item goes back to the array for its category at its own recorded slot,
                // replacing whatever is there.
                Player.getInstance().getItemArray(this.slots6[i].category)[this.slots6[i].slot] = this.slots6[i];
                this.slots6[i] = null;
            }
        }
    }

    @Override
    public void draw(final Graphics graphics) {
        try {
            // When getLastIndex() is 0 or less, only a titled background is drawn, without the
            // base class drawing.
            if (this.getLastIndex() <= 0) {
                this.drawTitledBackground(graphics, this.x, this.y, this.width, this.height, Caption.STR22, (byte)2, this.compact);
            }
            else {
                super.draw(graphics);
            }
            if (this.menu.selected == 0) {
                TextRenderer.drawText(TextRenderer.font, graphics, Caption.STR947, (this.width - 8) / 2 + 4, 38, 2, -10831436, -16777216);
                Widget.drawItemSlot(graphics, this.slotButtons[0].x, this.slotButtons[0].y, this.slots6[0], this.slotButtons[0].selectedIndex >= 0, Caption.STR39);
                Widget.drawItemSlot(graphics, this.slotButtons[1].x, this.slotButtons[1].y, this.slots6[1], this.slotButtons[1].selectedIndex >= 0, Caption.STR39);
                Widget.drawItemSlot(graphics, this.slotButtons[2].x, this.slotButtons[2].y, this.slots6[2], this.slotButtons[2].selectedIndex >= 0, Caption.STR948);
                // The gauge's third argument cycles 142, 141, 140, each held for three animation
                // frames (animFrame / 3 % 3 gives 0, 1, 2).
                ImageRenderer.drawGauge(graphics, 95, 0, 142 - Game.getInstance().animFrame / 3 % 3, 54, 20);
                if (this.busy) {
                    // Blinks: shown while animFrame / 8 is even, so 8 frames on and 8 off.
                    if (Game.getInstance().animFrame / 8 % 2 == 0) {
                        TextRenderer.drawLabel(TextRenderer.font, graphics, Caption.STR950, 24, 169, 0, -2560, -16777216);
                    }
                }
                else {
                    TextRenderer.drawLabel(TextRenderer.font, graphics, Caption.STR951, 24, 156, 0, -1, -16777216);
                    TextRenderer.drawLabel(TextRenderer.font, graphics, Caption.STR952, 24, 171, 0, -1, -16777216);
                    TextRenderer.drawLabel(TextRenderer.font, graphics, Caption.STR985, 24, 186, 0, -1, -16777216);
                }
                if (this.effect != null) {
                    this.effect.drawAt(graphics, this.slotButtons[1].x + this.slotButtons[1].cellSize / 2, this.slotButtons[1].y + this.slotButtons[1].cellSize / 2);
                }
            }
        }
        catch (Exception ex) {
            RootContext.notifyUiError();
        }
    }

    @Override
    public void setSelectedIndex(final int selectedIndex) {
        // A tab change while busy clears the flag and empties all three slots.
        super.setSelectedIndex(selectedIndex);
        if (this.busy) {
            this.busy = false;
            for (int i = 0; i < this.slots6.length; ++i) {
                this.slots6[i] = null;
            }
        }
    }

    /**
     * Clears every grid's selection before setting the given area's, so at most one slot grid is
     * highlighted; draw reads selectedIndex >= 0 as the highlight.
     */
    public void selectSlot(final Area area, final int selectedIndex) {
        for (int i = 0; i < this.slotButtons.length; ++i) {
            this.slotButtons[i].selectedIndex = -1;
        }
        area.selectedIndex = selectedIndex;
    }
}
