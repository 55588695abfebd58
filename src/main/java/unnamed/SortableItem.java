/*
 * Plain record of kind, name and enabled flag, with one shared comparator.
 */
package unnamed;

import java.util.Comparator;

public class SortableItem {
	
	public static final Comparator COMPARATOR = new SortableItemComparator();

	public byte kind;

	public String name;

	public boolean enabled;
}
