/*
 * Plain data holder with public fields for position, size, flags, labels, byte data and entries;
 * its one behaviour fills xPoints and yPoints from comma-separated text.
 */
package unnamed;

public class FrameSpec {
    public byte[][] data;
    public EntryHolder[] entries;
    public short x;
    public short y;
    public short width;
    public short height;
    public short flags;
    public String label;
    public String name;
    public int[] xPoints;
    public int[] yPoints;
    public short stride;
    public byte kind;
    public byte layer;
    public byte alpha;

    public FrameSpec(int id) {}

    /** Parse xPoints/yPoints from comma-separated strings. */
    public void parseCoordinates(String xStr, String yStr) {
        // Each part must parse as an int or parseInt throws; "3,7" gives {3, 7}, and the x and y
        // arrays can end up with different lengths.
        String[] xParts = Util.split(xStr, ",");
        xPoints = new int[xParts.length];
        for (int i = 0; i < xPoints.length; i++) {
            xPoints[i] = Integer.parseInt(xParts[i]);
        }

        String[] yParts = Util.split(yStr, ",");
        yPoints = new int[yParts.length];
        for (int i = 0; i < yPoints.length; i++) {
            yPoints[i] = Integer.parseInt(yParts[i]);
        }
    }
}
