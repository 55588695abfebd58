package unnamed;

/**
 * A bare spot on the map used as a projectile's target; it has no size and draws nothing.
 */
public class TargetPoint extends Actor {

    public TargetPoint(int x, int y) {
        setPosition(x, y);
        this.posX = (short) x;
        this.posY = (short) y;
    }

    @Override
    public int getLeft() {
        return this.x;
    }

    @Override
    public int getRight() {
        return this.x;
    }

    @Override
    public int getTop() {
        return this.y;
    }

    @Override
    public int getBottom() {
        return this.y;
    }

    @Override
    public int getAnchorX() {
        return 0;
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public String getLabel() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void paintBody(Graphics g) {
    }

    @Override
    public void paintOverlay(Graphics g) {
    }
}
