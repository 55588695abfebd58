package unnamed;

/**
 * A segment of the spin wheel, from start to end degrees.
 */
public class SpinSegment {
    public WheelPanel panel;
    public int start;
    public int end;

    public SpinSegment(WheelPanel panel, int start, int end) {
        this.panel = panel;
        this.start = start;
        this.end = end;
    }
}
