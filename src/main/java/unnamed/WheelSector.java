package unnamed;

/**
 * A sector of the prize wheel, from startAngle to endAngle degrees.
 */
public class WheelSector {
    public SpinWheelScreen screen;
    public int startAngle;
    public int endAngle;

    public WheelSector(SpinWheelScreen screen, int startAngle, int endAngle) {
        this.screen = screen;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }
}
