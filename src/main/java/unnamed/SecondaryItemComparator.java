package unnamed;

import java.util.Comparator;

/**
 * Orders item entries by required rank level ascending, then by quality, highest first.
 */
public class SecondaryItemComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        ItemEntry first = (ItemEntry) a;
        ItemEntry second = (ItemEntry) b;
        if (first.rankLevel != second.rankLevel) {
            return first.rankLevel - second.rankLevel;
        }
        return second.quality - first.quality;
    }
}
