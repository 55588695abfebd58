package unnamed;

import java.util.Comparator;

/**
 * Sorts items by template category (highest first), then items with the
 * placeable flag before the others, then by slot ascending.
 */
public final class ItemOrderComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		Item item1 = (Item) o1;
		Item item2 = (Item) o2;

		int v;
		// Higher category first. Within a category, placeable items come before the rest, then
		// lower slots first.
		if (item2.getTemplate().category == item1.getTemplate().category) {
			if (item2.placeable == item1.placeable) {
				v = item1.slot - item2.slot;
			} else {
				v = item1.placeable ? -1 : 1;
			}
		} else {
			v = item2.getTemplate().category - item1.getTemplate().category;
		}

		return v;
	}
}
