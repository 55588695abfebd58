package unnamed;

/**
 * Stands in the depth-sorted draw list for an actor drawn elsewhere (a pet following its owner):
 * a point at its own position, as a TargetPoint, that paints the linked actor.
 */
public class DrawProxy extends TargetPoint {
    public Actor linked;

    public DrawProxy(int layer) {
        super(0, 0);
        this.layer = layer;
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
