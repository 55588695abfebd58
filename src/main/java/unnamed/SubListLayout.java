package unnamed;

/**
 * An Area that lies inside a scrolling list (a row's check box or button): the screen places it
 * at its position inside the list, less the list's scroll, before it makes its touch region.
 */
public class SubListLayout extends Area {
    /** The list that this area scrolls with. */
    public Area list;

    public SubListLayout(byte orientation, int x, int y, int width, int height, int cellSize, int count, Area list) {
        super(orientation, x, y, width, height, cellSize, count);
        this.list = list;
    }
}
