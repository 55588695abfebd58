/*
 * Walks one column of a CollectionView by row index, with the size captured at construction.
 * remove deletes the last returned row from the table and steps both the index and the size back
 * one, so iteration resumes at the same index.
 */
package unnamed;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class IndexedIterator implements Iterator {
    public int index;
    public int size;
    public final CollectionView table;
    public boolean canRemove;
    public final int column;

    public IndexedIterator(CollectionView table, int column) {
        this.table = table;
        canRemove = false;
        this.column = column;
        size = table.size();
    }

    @Override
    public boolean hasNext() {
        return index < size;
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        } else {
            Object value = table.getValue(index, column);
            ++index;
            canRemove = true;
            return value;
        }
    }

    @Override
    public void remove() {
        // remove is allowed once per call to next; canRemove is cleared after each removal.
        if (!canRemove) {
            throw new IllegalStateException();
        } else {
            int removed = --index;
            --size;
            canRemove = false;
            table.removeAt(removed);
        }
    }
}
