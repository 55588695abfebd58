package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Screen that the server opens with a command (60 to 63, 68 to 71, 78); the command stays in mode
 * and decides which items the item menu lets into stashSlots. Modes 68 to 71 hold one item, the
 * others four. Confirm sends the mode and the storage and slot of each held item; onClose puts
 * them back where they came from.
 */
public class StashScreen extends ItemGridScreen {
    public int mode;
    public Item[] stashSlots;
    public Grid stashGrid;
    public Button okButton;

    public StashScreen(GameContext owner, String[] labels, int mode) {
        super(owner, labels);
        this.mode = mode;
        this.stashSlots = new Item[mode >= 68 && mode <= 71 ? 1 : 4];
        this.stashGrid = new Grid((byte) 1, 7, 49, 32 * this.stashSlots.length, 32, 32, 1, this.stashSlots.length);
        this.okButton = this.addTextField(this.width / 2 - 35, this.height - 33, Caption.STR110, this, 6002, -8);
        this.addItem(this.okButton, 0);
    }

    /**
     * The array the item was taken from: the player's storage of its storageId.
     */
    public Item[] getItemTable(Item item) {
        return Player.getInstance().getItemArray(item.storageId);
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        if (this.menu.selected == 0) {
            elements.addElement(this.stashGrid.createEvent(6001, this));
        }
        return elements;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        // Leaving through the last tab's close button puts the held items back first.
        if (this.menu.selected == this.getLastIndex() && event.id == 0) {
            this.onClose();
        }
        super.onEvent(event, x, y);
        if (this.menu.selected != 0) {
            return;
        }
        switch (event.id) {
            case 6001:
                this.stashGrid.selectedIndex = event.area.selectedIndex;
                if (event.area.selectedIndex >= 0) {
                    this.popup = Widget.createItemPopup(event, this, this.stashSlots[event.area.selectedIndex]);
                }
                break;
            case 6002:
                try {
                    // Mode byte, count byte, then a storage byte and a slot short per held item.
                    int count = 0;
                    for (int i = 0; i < this.stashSlots.length; i++) {
                        if (this.stashSlots[i] != null) {
                            count++;
                        }
                    }
                    Packet2 request = Packet2.createRequest((byte) -58);
                    request.writeByte(this.mode);
                    request.writeByte(count);
                    for (int i = 0; i < this.stashSlots.length; i++) {
                        if (this.stashSlots[i] != null) {
                            request.writeByte(this.stashSlots[i].storageId);
                            request.writeShort(this.stashSlots[i].slot);
                        }
                    }
                    request.sendIfConnected();
                } catch (Exception e) {
                    Util.logError();
                }
                break;
        }
    }

    @Override
    public void draw(Graphics graphics) {
        super.draw(graphics);
        if (this.menu.selected == 0) {
            this.drawSlot(graphics, this.stashGrid);
            for (int i = 0; i < this.stashSlots.length; i++) {
                Widget.drawItemSlot(graphics, i * this.stashGrid.cellSize, 0, this.stashSlots[i], i == this.stashGrid.selectedIndex);
            }
            this.drawFrame(graphics);
        }
    }

    @Override
    public void update() {
        super.update();
        if (this.menu.selected == 0) {
            this.stashGrid.animate();
        }
    }

    /**
     * Each held item goes back to its own storage and slot, so a second call does nothing.
     */
    public void onClose() {
        for (int i = 0; i < this.stashSlots.length; i++) {
            if (this.stashSlots[i] != null) {
                Player.getInstance().getItemArray(this.stashSlots[i].storageId)[this.stashSlots[i].slot] = this.stashSlots[i];
                this.stashSlots[i] = null;
            }
        }
    }
}
