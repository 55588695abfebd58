package unnamed;

import java.util.Vector;

/**
 * Both methods add clones in reverse index order. Any exception stops silently and keeps the
 * clones already added.
 */
public class ItemList {
    public short[] itemIndexes;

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
     * Like addItems, but each clone gets the given count instead of 0.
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
}
