/*
 * Sorts SortEntry objects flagged entries first, then by name in reverse lexicographic order
 * within each group.
 */
package unnamed;

import java.util.Comparator;

public final class FriendComparator implements Comparator {
    @Override
    public int compare(final Object o, final Object o2) {
        final SortEntry first = (SortEntry)o;
        final SortEntry second = (SortEntry)o2;
        return second.flagged == first.flagged ? second.name.compareTo(first.name) : (second.flagged ? 1 : -1);
    }
}
