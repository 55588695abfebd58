/*
 * Casts both arguments to SortableItem and compares them for sorting, with the enabled flag
 * deciding before the name is looked at.
 */
package unnamed;

import java.util.Comparator;

/**
 * Enabled (online) entries first, then by name, ignoring case.
 */
public class SortableItemComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        SortableItem first = (SortableItem) a;
        SortableItem second = (SortableItem) b;
        if (first.enabled != second.enabled) {
            return first.enabled ? -1 : 1;
        }
        // Reached only when both flags match, e.g. "bob" against "Alice" gives a positive result,
        // so Alice sorts first.
        return first.name.compareToIgnoreCase(second.name);
    }
}
