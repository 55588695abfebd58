/*
 * An Actor with no name, text or painting that marks a point, with its coordinates narrowed to
 * short. Its bounds are centered on x and y using half the width and height, so x 100 with width
 * 30 gives left 85 and right 115. Its anchor is always 2.
 */
package unnamed;

public class PositionedWidget extends Actor {

    public PositionedWidget(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getAnchorX() {
        return 2;
    }

    @Override
    public int getRight() {
        return this.x + this.width / 2;
    }

    @Override
    public int getBottom() {
        return this.y + this.height / 2;
    }

    @Override
    public int getLeft() {
        return this.x - this.width / 2;
    }

    @Override
    public int getTop() {
        return this.y - this.height / 2;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void paintBody(Graphics g) {
    }

    @Override
    public void paintOverlay(Graphics g) {
    }
}
