/*
 * Orders SortEntry2 objects ascending by their left field, using subtraction.
 */
package unnamed;

import java.util.Comparator;

public final class ValueComparator
implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		SortEntry2 s1 = (SortEntry2)o1;
		SortEntry2 s2 = (SortEntry2)o2;
		return s1.left - s2.left;
	}
}
