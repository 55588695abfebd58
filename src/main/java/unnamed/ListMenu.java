/*
 * Tabbed list dialog: menu.labels are the tabs, and items holds one widget list per tab. setItems
 * must run first, because it allocates items, marked, disabled and the layout Area that every
 * other method reads. Selecting a tab swaps the dialog's visible elements to that tab's widgets.
 * draw paints one button row per enabled tab, and onEvent maps clicks on the layout to a tab
 * switch.
 */
package unnamed;

import java.util.Vector;

public abstract class ListMenu extends BaseDialog {
    public Vector[] items;
    public boolean[] marked;
    public boolean[] disabled;
    public ListConfig menu;
    public Area layout;
    /**
     * Inset subtracted from each tab row's width in drawRow and used in the mark's y position in
     * draw. It is not the layout's row height.
     */
    public int rowHeight = 10;

    public ListMenu(final GameContext window) {
        this.owner = window;
        this.setSize(Game.getInstance().screenWidth - 20, Game.getInstance().screenHeight - 20);
    }

    public int getSelectedIndex() {
        return this.menu.selected;
    }

    /**
     * Strips every tab's widgets before adding the chosen tab's, so switching never leaves
     * duplicates behind. An index outside items throws only after menu.selected has already been
     * changed.
     */
    public void setSelectedIndex(final int index) {
        this.menu.selected = index;
        for (int i = 0; i < this.items.length; ++i) {
            for (int j = 0; j < this.items[i].size(); ++j) {
                this.elements.removeElement(this.items[i].elementAt(j));
            }
        }
        for (int i = 0; i < this.items[this.menu.selected].size(); ++i) {
            this.elements.addElement(this.items[this.menu.selected].elementAt(i));
        }
    }

    /** Index of the last tab (the bag tab of the item screens); 0 with a single tab. */
    public int getTabCount() {
        return this.menu.labels.length - 1;
    }

    /**
     * Same value as getTabCount: the last label's index.
     */
    public int getLastIndex() {
        return this.menu.labels.length - 1;
    }

    @Override
    public Vector buildElements() {
        final Vector list = new Vector();
        list.addElement(this.layout.createEvent(-9997, this));
        // The Scrollbar background is created lazily on the first build, with this dialog as its
        // listener.
        if (this.background == null) {
            (this.background = new Scrollbar((byte) 0, 0, 0, this.width, 28, 1, 1)).listener = this;
        }
        list.addElement(new UiEvent(-9999, 0, 0, this.background.width, this.background.height, this.background, this));
        if (this.compact) {
            // Compact dialogs get a second hit area along the bottom 32 pixels.
            list.addElement(new UiEvent(-9999, 0, this.height - 32, this.background.width, this.height, this.background, this));
        }
        return list;
    }

    @Override
    public void onEvent(UiEvent event, int param1, int param2) {
        try {
            // Reacts only when the layout reports a valid row that differs from the current tab.
            // Any exception during the switch is caught and discarded.
            if (event.id == -9997 && event.source.selectedIndex >= 0 && this.menu.selected != event.source.selectedIndex) {
                // A ModeMenu also records the chosen tab as the world's current mode.
                if (this instanceof ModeMenu) {
                    GameWorld.getInstance().currentMode = (byte) event.source.selectedIndex;
                }
                this.setSelectedIndex(event.source.selectedIndex);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void draw(final Graphics g) {
        this.drawTitledBackground(g, this.x, this.y, this.width, this.height, "", (byte) 20, this.compact);
        this.drawSlot(g, this.layout);
        for (int i = 0; i < this.menu.labels.length; ++i) {
            // Disabled tabs are not drawn, and their rows stay blank.
            if (!this.disabled[i]) {
                final int rowHeight = this.layout.rowHeight;
                int offset;
                int imageId;
                String label;
                // The selected tab uses image 78 and the others use 76. The highlight follows the
                // layout's selectedIndex, which can differ from the chosen tab.
                if (i == this.menu.selected) {
                    offset = this.layout.rowHeight * i;
                    imageId = 78;
                    label = this.menu.labels[i];
                    boolean highlighted;
                    if (i == this.layout.selectedIndex) {
                        highlighted = true;
                    } else {
                        highlighted = false;
                    }
                    this.drawRow(g, offset, rowHeight, imageId, label, highlighted);
                } else {
                    offset = this.layout.rowHeight * i;
                    imageId = 76;
                    label = this.menu.labels[i];
                    boolean highlighted;
                    if (i == this.layout.selectedIndex) {
                        highlighted = true;
                    } else {
                        highlighted = false;
                    }
                    this.drawRow(g, offset, rowHeight, imageId, label, highlighted);
                }
                if (this.marked[i]) {
                    // Mark y is (i + 1) * layout.rowHeight - rowHeight - 4. For example, layout
                    // rows of 30, the field's 10 and i 1 give 46.
                    ImageRenderer.drawImage(g, 713, 0, (i + 1) * this.layout.rowHeight - this.rowHeight - 4, 2, 0);
                }
            }

        }
        this.drawFrame(g);
    }

    public void addItem(final ClippedPanel widget, final int n) {
        this.items[n].addElement(widget);
    }

    /**
     * Caps visible rows at maxVisible but keeps the full count. For example, 8 labels, maxVisible
     * 5 and rowHeight 30 give an area 150 high holding 8 rows.
     */
    public void setItems(final ListConfig menu, final int rowHeight, final int maxVisible) {
        int length = menu.labels.length;
        if (length > maxVisible) {
            length = maxVisible;
        }
        this.menu = menu;
        this.layout = new Area((byte) 0, 20, 3, rowHeight * length, 25, rowHeight, menu.labels.length);
        // Set explicitly after construction so draw and the mark positions use this spacing.
        this.layout.rowHeight = rowHeight;
        this.items = new Vector[menu.labels.length];
        this.marked = new boolean[menu.labels.length];
        this.disabled = new boolean[menu.labels.length];
        for (int i = 0; i < this.items.length; ++i) {
            this.items[i] = new Vector();
        }
    }

    /**
     * Called with the row offset as x and the row height as width. The image is stretched to width
     * - rowHeight by 19 pixels.
     */
    public final void drawRow(final Graphics g, final int x, final int width, final int imageId, final String text, final boolean highlighted) {
        PixmapUtils.drawScaled(g, imageId, 0, x, 3, width - this.rowHeight, 19);
        if (highlighted) {
            // Highlighted text is centred directly and drawn one pixel lower than normal text.
            TextRenderer.drawTextCentered(Graphics.getFont(23.0F), g, text, (width - this.rowHeight) / 2 + x + 1, 12, 2, -2560, 0);
        } else {
            TextRenderer.drawTextCentered(Graphics.getFont(23.0F), g, text, StringUtil.centerX(width, this.rowHeight, 2, x), 11, 2, -2560, 0);
        }
    }
}
