package unnamed;

/**
 * A growable array of objects: count slots of values are in use, and dirty marks that some of
 * them were removed and not yet compacted.
 */
public class ObjectList {
    public Object[] values;
    public int count;
    public boolean dirty;

    public ObjectList(int capacity) {
        this.values = new Object[capacity];
    }

    /** Number of values held. */
    public int size() {
        return this.count;
    }

    /** The value at the given position, 0 to size() - 1. */
    public Object valueAt(int index) {
        return this.values[index];
    }
}
