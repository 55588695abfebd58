package unnamed;

import java.util.AbstractMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the rows of a CollectionView in order and returns each one as a key-value entry (column 0
 * and column 1).
 */
public final class TableEntryIterator implements Iterator {
    public final CollectionView table;
    public int index;

    public TableEntryIterator(CollectionView table) {
        this.table = table;
    }

    @Override
    public boolean hasNext() {
        return index < table.size();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        Object key = table.getValue(index, 0);
        Object value = table.getValue(index, 1);
        ++index;
        return new AbstractMap.SimpleImmutableEntry(key, value);
    }
}
