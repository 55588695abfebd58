/*
 * Holds indexes into Game's item prototypes and appends clones of those prototypes to a caller's
 * Vector. It also keeps an ObjectList of entries that clear empties in place.
 */
package unnamed;

import java.util.Vector;

public class ItemList extends BaseList {
    public short[] itemIndexes;

    /**
     * Appends clones from the last index to the first, with count 0. An exception stops the loop
     * silently, and clones already added stay.
     */
    public void addItems(Vector target) {
        try {
            for (int i = this.itemIndexes.length - 1; i >= 0; --i) {
                ItemEntry item = Game.getInstance().itemPrototypes[this.itemIndexes[i]].clone();
                item.count = 0;
                target.addElement(item);
            }
        } catch (Exception ignored) {
        }

    }

    /**
     * Same as addItems, but each clone gets the given count.
     */
    public void addItemsWithCount(Vector target, int count) {
        try {
            for (int i = this.itemIndexes.length - 1; i >= 0; --i) {
                ItemEntry item = Game.getInstance().itemPrototypes[this.itemIndexes[i]].clone();
                item.count = count;
                target.addElement(item);
            }
        } catch (Exception ignored) {
        }
    }

   public static final EmptyList DEFAULT = new EmptyList();
   public ObjectList items;


    @Override
    public void clear() {
        int count = this.items.size();
        if (count < 0) {
            Entry entry = (Entry) this.items.valueAt(0);
            throw null;
        } else {
            ObjectList list = this.items;
            int size = list.count;
            Object[] values = list.values;

            // Nulls every used slot so no references remain, then marks the list empty and not
            // dirty.
            for (int i = 0; i < size; ++i) {
                values[i] = null;
            }
            list.count = 0;
            list.dirty = false;
        }
    }

    public ItemList() {
        this.items = new ObjectList(10);
    }
}
