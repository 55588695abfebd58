package unnamed;

import java.util.Comparator;

/**
 * Orders actors for drawing: smaller depth (the bottom edge) first, so nearer actors overlap
 * farther ones.
 */
public class DepthComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return ((Actor) a).depth() - ((Actor) b).depth();
    }
}
