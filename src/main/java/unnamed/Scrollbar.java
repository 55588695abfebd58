package unnamed;

/**
 * The drag handle of a dialog (its title strip): dragging it moves the listener widget by the
 * distance from the press.
 */
public class Scrollbar extends Area {
    /** The widget moved by the drag. */
    public Widget listener;
    public int startX;
    public int startY;

    public Scrollbar(byte orientation, int x, int y, int width, int height, int cellSize, int count) {
        super(orientation, x, y, width, height, cellSize, count);
    }

    @Override
    public void beginDrag(int px, int py) {
        if (listener != null) {
            startX = listener.x;
            startY = listener.y;
        }
    }

    @Override
    public void dragBy(int dx, int dy) {
        if (listener != null) {
            listener.setPosition(startX + dx, startY + dy);
        }
    }

    @Override
    public void hover(int px, int py) {
    }

    /** The touch region of the handle, sending id to listener. */
    public UiEvent createScrollHandle(int id, Listener listener) {
        return createEvent(id, listener);
    }
}
