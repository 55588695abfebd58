package unnamed;

/**
 * An Area that lies inside a scrolling list: its position is relative to the list's content, so
 * touches are taken through the list's scroll and it counts as visible only while the list shows
 * it.
 */
public class SubListLayout extends Area {
    /** The list that this area scrolls with. */
    public Area list;

    public SubListLayout(byte orientation, int x, int y, int width, int height, int cellSize, int count, Area list) {
        super(orientation, x, y, width, height, cellSize, count);
        this.list = list;
    }

    /** Position on the screen's scene: inside the list, less its scroll. */
    public int getScreenX() {
        return list.x + x - list.offsetX;
    }

    public int getScreenY() {
        return list.y + y - list.offsetY;
    }

    /** A touch region over this area where the list shows it now. */
    @Override
    public UiEvent createEvent(int id, Listener listener) {
        return new UiEvent(id, getScreenX(), getScreenY(), getScreenX() + width, getScreenY() + height, this, listener);
    }
}
