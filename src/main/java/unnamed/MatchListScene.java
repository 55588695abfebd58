/*
 * Dialog listing entries read from a packet as scrollable rows of id, title, "vs", description and
 * count. Selecting a row (event 1003) opens a menu with the single option 2002. Choosing that
 * option in removeItemFromParent sends packet -40 with the selected entry's id.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class MatchListScene extends BaseDialog
{
    public TextEntry[] entries;
    public Area list;

    /**
     * Any exception while reading the packet is swallowed, so the dialog keeps whatever was read
     * before it.
     */
    public MatchListScene(final GameContext window, final Packet2 packet2) {
        try {
            this.owner = window;
            this.setSize(310, 218);
            this.compact = false;
            // Packet layout: a short entry count, then for each entry a short id, title string,
            // description string and int count.
            this.entries = new TextEntry[packet2.readShort()];
            for (int i = 0; i < this.entries.length; ++i) {
                (this.entries[i] = new TextEntry()).id = packet2.readShort();
                this.entries[i].title = packet2.readString();
                this.entries[i].description = packet2.readString();
                this.entries[i].count = packet2.readIntValue();
            }
            // The list area sits at (4, 57), is 8 px narrower than the dialog and 154 px tall, and
            // has one 22 px row per entry.
            this.list = new Area((byte)1, 4, 57, this.width - 8, 154, 22, this.entries.length);
        }
        catch (Exception ex) {}
    }
    
    @Override
    public void onEvent(final UiEvent uiEvent, final int n, final int n2) {
        if (uiEvent.id == 1003) {
            // A negative selectedIndex means no row is selected, so no menu opens.
            final int selected = uiEvent.source.selectedIndex;
            if (selected >= 0) {
                final Vector options = new Vector();
                options.addElement(new RankedItem(2002, Caption.STR941));
                if (options.size() > 0) {
                    final String[] labels = new String[options.size()];
                    final short[] array = new short[options.size()];
                    for (int i = 0; i < options.size(); ++i) {
                        labels[i] = ((RankedItem)options.elementAt(i)).name;
                        array[i] = (short)((RankedItem)options.elementAt(i)).id;
                    }
                    // The ListConfig receives the selected row index; removeItemFromParent later
                    // reads listConfig.code as the entry index.
                    this.popup = Widget.showMenu(this, n + 25, n2, new ListConfig(selected, array, labels));
                }
            }
        }
    }
    
    @Override
    public void draw(final Graphics graphics) {
        drawTitledBackground(graphics, this.x, this.y, this.width, this.height, Caption.STR940, (byte)2, this.compact);
        this.drawSlotAt(graphics, this.list);
        // Header strip drawn 28 px above the list, with column titles at the same x positions as
        // the row columns.
        this.drawBackground(graphics, 0, -28, this.list.width, 28, -11, 55, 56);
        TextRenderer.drawString(TextRenderer.titleFont, graphics, Caption.STRS51[0], 44, -15, 2, -6488, -10275328);
        TextRenderer.drawString(TextRenderer.titleFont, graphics, Caption.STR192, 110, -15, 2, -6488, -10275328);
        TextRenderer.drawString(TextRenderer.titleFont, graphics, Caption.STR192, this.width - 110, -15, 2, -6488, -10275328);
        TextRenderer.drawString(TextRenderer.titleFont, graphics, Caption.STR942, this.width - 44, -15, 2, -6488, -10275328);
        this.drawSlot(graphics, this.list);
        for (int i = 0; i < this.list.rowCount; ++i) {
            if (this.list.isRowVisible(i)) {
                // The selected row gets a filled highlight before its text is drawn over it.
                if (i == this.list.selectedIndex) {
                    graphics.setColor(13136426);
                    graphics.fillRect(5, i * this.list.rowHeight, this.list.width - 10, this.list.rowHeight);
                }
                final TextEntry textEntry = this.entries[i];
                TextRenderer.drawString(TextRenderer.normalFont, graphics, Util.formatNumber(textEntry.id), 44, this.list.rowHeight * i + 8, 2, -3604601, -16777216);
                TextRenderer.drawString(TextRenderer.normalFont, graphics, textEntry.title, 110, this.list.rowHeight * i + 8, 2, -3604601, -16777216);
                TextRenderer.drawString(TextRenderer.normalFont, graphics, "vs", 150, this.list.rowHeight * i + 8, 2, -3604601, -16777216);
                TextRenderer.drawString(TextRenderer.normalFont, graphics, textEntry.description, this.width - 110, this.list.rowHeight * i + 8, 2, -3604601, -16777216);
                TextRenderer.drawString(TextRenderer.normalFont, graphics, Util.formatNumber(textEntry.count), this.width - 44, this.list.rowHeight * i + 8, 2, -3604601, -16777216);
            }
        }
        this.drawFrame(graphics);
        // Offsets the scroll bar relative to the list before it is drawn.
        this.list.scrollBarX = -15;
        this.list.scrollBarY = -10;
        this.list.drawScrollBar(graphics);
    }
    
    @Override
    public void removeItem(final int n, final Object o) {
    }
    
    @Override
    public void removeItemFromParent(final int n, final Object o, final Listener listener) {
        if (n == 2002) {
            final ListConfig listConfig = (ListConfig)o;
            try {
                // The selected row index picks the entry, and its id is the only payload;
                // exceptions are swallowed.
                final TextEntry textEntry = this.entries[listConfig.code];
                final Packet2 createRequest = Packet2.createRequest((byte)(-40));
                createRequest.writeShort(textEntry.id);
                createRequest.sendIfConnected();
            }
            catch (Exception ex) {}
        }
    }
    
    @Override
    public Vector buildElements() {
        final Vector buildElements = super.buildElements();
        buildElements.addElement(this.list.createEvent(1003, this));
        return buildElements;
    }
    
    @Override
    public void update() {
        // Only scroll animation is advanced here; the superclass update is not called.
        this.list.animate();
    }
}
