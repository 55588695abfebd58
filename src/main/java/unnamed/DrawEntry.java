package unnamed;

/**
 * Entry of the world's draw list for an actor: it sorts at the given depth and position and
 * paints the actor there.
 */
public class DrawEntry extends DrawProxy {

    public DrawEntry(int depth, int x, int y, Actor actor) {
        super(depth);
        setPosition(x, y);
        this.linked = actor;
    }
}
