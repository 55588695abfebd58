/*
 * Holds a checked flag and three int fields starting at -1.
 */
package unnamed;

public class SlotState {

	public boolean checked;

	public int groupId = -1, itemId = -1, slotIndex = -1;
}
