package unnamed;

/**
 * A map region or path as its points, with the bounding box of the points.
 */
public class Polygon implements Cloneable {
    public ShortPoint[] points = new ShortPoint[0];
    public short minX;
    public short minY;
    public short maxX;
    public short maxY;
    /** A closed map path (read with the path); open paths are merged into edges. */
    public boolean closed;

    /** A copy with its own points. */
    @Override
    public Polygon clone() {
        Polygon copy = new Polygon();
        copy.points = new ShortPoint[this.points.length];
        for (int i = 0; i < this.points.length; i++) {
            copy.points[i] = ShortPoint.of(this.points[i].x, this.points[i].y);
        }
        copy.minX = this.minX;
        copy.minY = this.minY;
        copy.maxX = this.maxX;
        copy.maxY = this.maxY;
        copy.closed = this.closed;
        return copy;
    }
}
