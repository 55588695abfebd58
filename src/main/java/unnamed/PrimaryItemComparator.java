package unnamed;

import java.util.Comparator;

/**
 * Orders item entries by sortKey ascending, then by template id.
 */
public class PrimaryItemComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        ItemEntry first = (ItemEntry) a;
        ItemEntry second = (ItemEntry) b;
        if (first.sortKey != second.sortKey) {
            return first.sortKey - second.sortKey;
        }
        return first.templateId - second.templateId;
    }
}
