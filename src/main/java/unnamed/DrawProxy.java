package unnamed;

/**
 * Stands in the depth-sorted draw list for an actor drawn elsewhere (a pet following its owner):
 * it sorts at its own position and paints the linked actor.
 */
public class DrawProxy extends Actor {
    public Actor linked;

    public DrawProxy(int layer) {
        this.layer = layer;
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
        if (this.linked != null) {
            this.linked.paintBody(g);
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        if (this.linked != null) {
            this.linked.paintOverlay(g);
        }
    }
}
