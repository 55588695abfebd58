package unnamed;

import java.util.Comparator;

/**
 * Orders points by x ascending; points with equal x compare equal.
 */
public class ByXComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return ((ShortPoint) a).x - ((ShortPoint) b).x;
    }
}
