/*
 * Reads an item's index and checked state from an untyped object.
 */
package unnamed;

public interface ItemAccessor {
	public int getIndex(Object item);

	public boolean isChecked(Object item);
}
