/*
 * Dialog that shows four item slots read from a packet. The constructor reads four Items in order
 * and tags them with slot types 8, 12, 14 and 16. Tapping a slot records selectedIndex and opens a
 * popup showing a copy of that item with slotType 0. The control added with id 1000 closes the
 * dialog and opens the store link. buildElements registers each slot under event id 300, passing
 * the slot index, plus a handle for the full-size background scrollbar.
 */
package unnamed;

import java.util.Vector;

import static com.weltarex.model.Caption.STR157;

public class ItemSlotScreen extends BaseDialog {

    public Area[] slots;
    public Item[] items;
    public int selectedIndex;
    /** Drawn at the top of the dialog; set through setFacing. */
    public String title = "";

    public ItemSlotScreen(GameContext viewport, Packet2 parcel) {
        slots = new Area[4];
        items = new Item[4];
        selectedIndex = -1;
        owner = viewport;
        state = 2;
        setSize(269, 170);
        setFacing(STR157);
        closeButton.setPosition(width - 22, 20);
        addTextField(width / 2 - 33, height - 33, "", this, 1000, 672);
        background = new Scrollbar((byte) 0, 0, 0, width, height, 1, 1);
        background.listener = this;
        for (int i = 0; i < slots.length; i++) {
            // Slot i is placed at x = 20 + 34i, so slot 3 sits at x 122. Each slot is 30 px wide,
            // which leaves a 4 px gap between slots.
            slots[i] = new Area((byte) 1, 20 + i * 34, 100, 30, 30, 1, 1);
        }
        // If a read throws, the exception is swallowed. That item exists but is only partly read,
        // and the items after it stay null. draw receives those nulls, and onEvent skips them.
        try {
            for (int j = 0; j < items.length; j++) {
                items[j] = new Item();
                items[j].read(parcel);
                if (j == 0) {
                    items[j].slotType = 8;
                } else if (j == 1) {
                    items[j].slotType = 12;
                } else if (j == 2) {
                    items[j].slotType = 14;
                } else if (j == 3) {
                    items[j].slotType = 16;
                }
            }

        } catch (Exception e) {
        }
    }

    /** Sets the title drawn at the top of the dialog. */
    public void setFacing(String title) {
        this.title = title;
    }

    /** The page the item menu was opened on: this dialog has only its slot page, 0. */
    public int getMode() {
        return 0;
    }

    /** The slot pressed last, -1 when none. */
    public int getSelectedIndex2() {
        return selectedIndex;
    }

    @Override
    public Vector buildElements() {
        Vector vector = new Vector();
        for (int i = 0; i < slots.length; i++) {
            vector.addElement(slots[i].createEvent(300, this, Integer.valueOf(i)));
        }

        vector.addElement(background.createScrollHandle(-9999, this));
        return vector;
    }

    @Override
    public void removeItem(int i, Object obj) {
    }

    @Override
    public void onEvent(UiEvent event, int i, int j) {
        // selectedIndex is reset on every event, so any event other than a slot tap clears the
        // highlight.
        selectedIndex = -1;
        switch (event.id) {
            case 300: // '\u012C'
                selectedIndex = ((Integer) event.data).intValue();
                if (items[selectedIndex] == null) {
                    break;
                }
                // The item is cloned so that setting slotType 0 for the popup leaves the stored
                // item's slot type unchanged.
                Item item = items[selectedIndex].clone();
                item.slotType = 0;
                // The popup opens 32 px to the right of the tapped slot.
                popup = Widget.createPopup(this, slots[selectedIndex].x + 32, slots[selectedIndex].y, 30, item);
                break;

            case 1000: // '\u03E8'
                close();
                GameWorld.getInstance().openStoreLink();
                break;
        }
    }

    @Override
    public void draw(Graphics gm) {
        ImageRenderer.drawBackground(gm, 671, 0, 0, 0, 20);
        TextRenderer.draw(TextRenderer.defaultFont, gm, title, width / 2, 8, 2, -2560, -16777216);
        for (int i = 0; i < slots.length; i++) {
            // The last argument highlights the slot matching selectedIndex.
            Widget.drawItemSlot(gm, slots[i].x, slots[i].y, items[i], selectedIndex == i);
        }

    }

    @Override
    public void removeItemFromParent(int i, Object obj, Listener screen) {
    }

    @Override
    public void update() {
        for (int i = 0; i < slots.length; i++) {
            slots[i].clear();
        }

    }
}
