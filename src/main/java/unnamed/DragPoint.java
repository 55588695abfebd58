package unnamed;

/**
 * A point that follows the finger inside a box (a thumb stick): x, y start at originX, originY and
 * move by the drag distance, kept inside 0..width, 0..height. The release puts it back.
 */
public class DragPoint extends Area {
    public short originX;
    public short originY;
    public Listener listener;

    public DragPoint(byte orientation, int x, int y, short width, short height, int cellSize, int count, Listener listener) {
        super(orientation, x, y, width, height, cellSize, count);
        this.originX = (short) x;
        this.originY = (short) y;
        this.listener = listener;
    }

    @Override
    public void beginDrag(int px, int py) {
        x = (short) Math.max(0, Math.min(width, px));
        y = (short) Math.max(0, Math.min(height, py));
    }

    @Override
    public void dragBy(int dx, int dy) {
        x = (short) Math.max(0, Math.min(width, originX + dx));
        y = (short) Math.max(0, Math.min(height, originY + dy));
        // The stick's angle in degrees, 0 to the right and counting up anticlockwise (y runs down).
        ((Button) listener).angle = (int) (Math.toDegrees(Math.atan2(originY - y, x - originX)) + 360) % 360;
    }

    @Override
    public void hover(int px, int py) {
        x = originX;
        y = originY;
    }
}
