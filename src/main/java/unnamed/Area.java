package unnamed;

/**
 * A scrolling strip of cells inside a screen: a row of columns (orientation 0), a column of rows
 * (orientation 1) or a grid of rows and columns. A press picks the cell under the finger, a drag
 * scrolls by whole cells, and a release on the same cell without scrolling selects it.
 * Positions given to beginDrag, dragBy and hover are relative to the area.
 */
public class Area extends Widget {

    /** 0 = columns side by side, 1 = rows one under the other, 2 = both. */
    public byte orientation;
    /** Extra cells of scroll allowed before the first and after the last. */
    public int padding;

    /** Column width and number of columns. */
    public int cellWidth;
    public int lineCount;
    /** Row height and number of rows. */
    public int rowHeight;
    public int rowCount;
    /** Grid form: square cell size, rows and columns. */
    public int cellSize;
    public int rows;
    public int columns;

    /** Scroll position in whole columns: current, at the press, and the column pressed. */
    public int scrollCol;
    public int anchorCol = -1;
    public int pressCol = -1;
    /** Scroll position in whole rows: current, at the press, and the row pressed. */
    public int scrollIndex;
    public int anchorRow = -1;
    public int pressRow = -1;
    /** True from beginDrag until isTap clears the press. */
    private boolean pressed;
    /** Drawn scroll offset in pixels, eased towards the scroll position by animate. */
    public int offsetX;
    public int offsetY;

    /** Cell that was picked by the last release; -1 if none. */
    public int selectedIndex = -1;
    /** Cell under the finger while pressed; -1 if none. */
    public int hoverIndex = -1;
    /** Cell that keyboard focus rests on; -1 if none. */
    public int focusIndex = -1;
    /** True when the touch region that drives the area is larger than the area. */
    public boolean inset;
    /** Where drawScrollBar puts the bar, from the area's right edge and top. */
    public int scrollBarX;
    public int scrollBarY;

    /**
     * A list: columns of cellSize pixels (orientation 0) or rows of cellSize pixels (otherwise),
     * count cells long.
     */
    public Area(byte orientation, int x, int y, int width, int height, int cellSize, int count) {
        this.orientation = orientation;
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
        this.cellSize = cellSize;
        configure(0, cellSize, count);
    }

    /**
     * A grid of rows x columns square cells of cellSize pixels that scrolls along orientation
     * (0 sideways, 1 up and down).
     */
    public Area(byte orientation, int x, int y, int width, int height, int cellSize, int rows, int columns) {
        this.orientation = orientation;
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
        this.cellSize = cellSize;
        this.rows = rows;
        this.columns = columns;
        this.cellWidth = cellSize;
        this.lineCount = columns;
        this.rowHeight = cellSize;
        this.rowCount = rows;
    }

    /**
     * Lays out count cells of size pixels along the orientation.
     */
    public void configure(int padding, int size, int count) {
        this.padding = padding;
        if (orientation == 0) {
            layoutColumns(size, count);
            layoutRows(height, 1);
        } else {
            layoutColumns(width, 1);
            layoutRows(size, count);
        }
    }

    public void layoutColumns(int cellWidth, int count) {
        this.cellWidth = cellWidth;
        this.lineCount = count;
        this.columns = count;
    }

    public void layoutRows(int rowHeight, int count) {
        this.rowHeight = rowHeight;
        this.rowCount = count;
        this.rows = count;
    }

    /** Number of cells. */
    public int getCount() {
        return Math.max(1, columns) * Math.max(1, rows);
    }

    /** Cell under a point given relative to the area, with scrolling; -1 outside. */
    public int cellAt(int px, int py) {
        if (!Util.contains(0, 0, width, height, px, py)) {
            return -1;
        }
        int col = cellWidth == 0 ? 0 : (px + offsetX) / cellWidth;
        int row = rowHeight == 0 ? 0 : (py + offsetY) / rowHeight;
        if (px + offsetX < 0 || py + offsetY < 0 || col >= Math.max(1, columns) || row >= Math.max(1, rows)) {
            return -1;
        }
        return row * Math.max(1, columns) + col;
    }

    public void beginDrag(int px, int py) {
        clampScroll();
        anchorCol = scrollCol;
        anchorRow = scrollIndex;
        pressed = true;
        pressCol = cellWidth == 0 ? -1 : (px + offsetX) / cellWidth;
        pressRow = rowHeight == 0 ? -1 : (py + offsetY) / rowHeight;
        hoverIndex = cellAt(px, py);
    }

    /** Scrolls by whole cells; (dx, dy) is the distance from the press. */
    public void dragBy(int dx, int dy) {
        if (orientation != 1 && cellWidth != 0 && pressed) {
            scrollCol = anchorCol - dx / cellWidth;
        }
        if (orientation != 0 && rowHeight != 0 && pressed) {
            scrollIndex = anchorRow - dy / rowHeight;
        }
        clampScroll();
        if (scrollCol != anchorCol || scrollIndex != anchorRow) {
            hoverIndex = -1;
        }
    }

    /**
     * Release at (px, py): selects the pressed cell when the finger is still on it and nothing
     * scrolled, else selects nothing.
     */
    public void hover(int px, int py) {
        clampScroll();
        int cell = cellAt(px, py);
        if (cell >= 0 && cell == hoverIndex && scrollCol == anchorCol && scrollIndex == anchorRow) {
            selectedIndex = cell;
        } else {
            selectedIndex = -1;
        }
        hoverIndex = -1;
    }

    /**
     * True when the last press scrolled the area; clears the press.
     */
    public boolean isTap() {
        boolean moved = scrollCol != anchorCol || scrollIndex != anchorRow;
        anchorCol = pressCol = -1;
        anchorRow = pressRow = -1;
        pressed = false;
        return moved;
    }

    /** Keeps the scroll inside the cells, padding included. */
    public void clampScroll() {
        int maxCol = Math.max(0, lineCount - (cellWidth == 0 ? 0 : width / cellWidth)) + padding;
        if (scrollCol < -padding) {
            scrollCol = -padding;
        }
        if (scrollCol > maxCol) {
            scrollCol = maxCol;
        }
        int visibleRows = rowHeight == 0 ? 0 : height / rowHeight;
        int maxRow = Math.max(0, rowCount - visibleRows) + padding;
        if (scrollIndex < -padding) {
            scrollIndex = -padding;
        }
        if (scrollIndex > maxRow) {
            scrollIndex = maxRow;
        }
    }

    /**
     * Lays the rows out again for count rows of rowHeight pixels, scrolled to row first.
     */
    public void updateRange(int first, int rowHeight, int count) {
        layoutRows(rowHeight, count);
        scrollIndex = first;
        clampScroll();
    }

    /** Scrolls so that cell index is in view. */
    public void scrollTo(int index) {
        if (orientation == 0) {
            scrollCol = index;
        } else {
            scrollIndex = columns > 1 ? index / columns : index;
        }
        clampScroll();
    }

    /**
     * Per frame: eases the drawn offset a half of the way towards the scroll position.
     */
    public void animate() {
        clampScroll();
        int targetX = scrollCol * cellWidth;
        int targetY = scrollIndex * rowHeight;
        offsetX += (targetX - offsetX) / 2;
        offsetY += (targetY - offsetY) / 2;
        if (Util.abs(targetX - offsetX) <= 1) {
            offsetX = targetX;
        }
        if (Util.abs(targetY - offsetY) <= 1) {
            offsetY = targetY;
        }
    }

    /** True when any part of row i is inside the area at the current scroll. */
    public boolean isRowVisible(int i) {
        int top = i * rowHeight - offsetY;
        return top + rowHeight > 0 && top < height;
    }

    /** True when any part of column i is inside the area at the current scroll. */
    public boolean isCellVisible(int i) {
        int left = i * cellWidth - offsetX;
        return left + cellWidth > 0 && left < width;
    }

    /**
     * Clips to the area placed at (x, y) with size w x h and moves the origin there, less the
     * scroll, so cells draw at their own unscrolled position.
     */
    public void drawContent(Graphics g, int x, int y, int w, int h) {
        g.translate(-g.originX, -g.originY);
        g.setClip(x + this.x, y + this.y, w, h);
        g.translate(x + this.x - offsetX, y + this.y - offsetY);
    }

    /** Moves the origin to (x, y), without clipping or scrolling: where a list's header goes. */
    public void renderAt(Graphics g, int x, int y) {
        g.translate(-g.originX, -g.originY);
        g.translate(x, y);
    }

    /** Whether row i shows at the current scroll (ItemDialog draws only those lines). */
    public boolean isSelected(int i) {
        return isRowVisible(i);
    }

    public void scrollToSelected() {
        if (selectedIndex >= 0) {
            scrollTo(selectedIndex);
        }
    }

    /**
     * Draws the scroll bar on the current origin when the rows do not fit: a track along the
     * right edge and a thumb as long as the visible share.
     */
    public void drawScrollBar(Graphics g) {
        int content = rowCount * rowHeight;
        if (content <= height || content <= 0) {
            return;
        }
        int barX = x + width + scrollBarX;
        int barY = y + scrollBarY;
        int thumb = Math.max(6, height * height / content);
        int top = (height - thumb) * Math.max(0, Math.min(offsetY, content - height)) / (content - height);
        g.setColor(0x555555);
        g.fillRect(barX, barY, 3, height);
        g.setColor(0xFFF600);
        g.fillRect(barX, barY + top, 3, thumb);
    }

    /** A touch region over the area that sends id and data to listener. */
    public UiEvent createEvent(int id, Listener listener, Object data) {
        return new UiEvent(id, x, y, x + width, y + height, this, listener, data);
    }

    /** A touch region over the area that sends id to listener. */
    public UiEvent createEvent(int id, Listener listener) {
        return new UiEvent(id, x, y, x + width, y + height, this, listener);
    }

    /** A touch region over the area placed (dx, dy) further in. */
    public UiEvent createEvent(int id, int dx, int dy, Listener listener) {
        return new UiEvent(id, dx + x, dy + y, dx + x + width, dy + y + height, this, listener);
    }

    /** Drops the selection and the scroll. */
    public void clear() {
        selectedIndex = -1;
        hoverIndex = -1;
        scrollCol = 0;
        scrollIndex = 0;
        offsetX = 0;
        offsetY = 0;
    }
}
