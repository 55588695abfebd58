/*
 * Adds an item grid below the tab labels that ListMenu lays out. Tapping a grid cell highlights it
 * and opens an item popup for the entry of receivers at the same index. Switching tabs records the
 * tab and clears the highlight; filling receivers is left to the screen's users.
 */
package unnamed;

import java.util.Vector;

/**
 * Tabbed exchange screen. receivers holds the items listed on the current tab, 4 per row; their
 * item menu offers, on tab 5, to sell one back (ItemMenu.sendShopItem, request -90 with its index
 * in receivers). Player uses no potions while it is the current screen.
 */
public class ExchangeScreen extends ListMenu {
    public int tab;
    public Vector receivers = new Vector();
    public Grid grid;

    public ExchangeScreen(GameContext owner, String[] labels) {
        super(owner);
        this.compact = false;
        this.setSize(299, 212);
        this.setItems(new ListConfig(-1000, labels), 80, 4);
        // The grid must exist before the next line, because the overridden setSelectedIndex writes
        // grid.selectedIndex.
        this.grid = new Grid((byte) 1, 7, 40, 128, 128, 32, 4, 4);
        this.setSelectedIndex(0);
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        this.tab = index;
        // Clears the highlight so it does not carry over onto another tab's items.
        this.grid.selectedIndex = -1;
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        // Id 1001 is the one onEvent matches for grid taps.
        elements.addElement(this.grid.createEvent(1001, this));
        return elements;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        super.onEvent(event, x, y);
        if (event.id == 1001) {
            this.grid.selectedIndex = event.source.selectedIndex;
            // A tap on a cell past the end of receivers still highlights it but opens no popup.
            if (event.source.selectedIndex >= 0 && event.source.selectedIndex < this.receivers.size()) {
                this.popup = Widget.createItemPopup(event, this, (Item) this.receivers.elementAt(event.source.selectedIndex));
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        for (int i = 0; i < this.grid.rows * this.grid.columns; i++) {
            // Every cell is drawn, and cells without an item are drawn empty; with 4 columns, i =
            // 5 lands at column 1, row 1, one cellSize right of and below the grid origin.
            Item item = i < this.receivers.size() ? (Item) this.receivers.elementAt(i) : null;
            Widget.drawItemSlot(g, this.grid.x + i % this.grid.columns * this.grid.cellSize, this.grid.y + i / this.grid.columns * this.grid.cellSize, item, i == this.grid.selectedIndex);
        }
    }

    @Override
    public void update() {
        this.grid.animate();
    }

    @Override
    public void removeItem(int index, Object item) {
    }

    @Override
    public void removeItemFromParent(int index, Object item, Listener listener) {
    }
}
