/*
 * Presents the rows of a CollectionView as a Set of Map.Entry objects, reading through to the
 * table rather than copying it; column 0 holds keys and column 1 values. Lookups find the row by
 * key index and compare the value column with ArrayUtils.objectsEqual, and iteration goes through
 * TableEntryIterator. Additions write into the table via put, while remove, the bulk removals and
 * both toArray forms throw UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class EntrySetView implements Set {
    public final CollectionView table;

    @Override
    public boolean add(Object obj) {
        // non-entries fail the cast before the operation is refused
        Map.Entry entry = (Map.Entry) obj;
        throw new UnsupportedOperationException();
    }

    public EntrySetView(CollectionView table) {
        this.table = table;
    }

    @Override
    public boolean addAll(Collection entries) {
        // The size is sampled first, so the result is true only if the table's size differs after
        // all the puts; puts that leave the size unchanged count as no change.
        int oldSize = table.size();
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            table.put(entry.getKey(), entry.getValue());
        }

        return oldSize != table.size();
    }

    @Override
    public void clear() {
        table.clear();
    }

    @Override
    public boolean contains(Object obj) {
        if (!(obj instanceof Map.Entry)) {
            return false;
        } else {
            Map.Entry entry = (Map.Entry) obj;
            // A negative index means the key is absent, so the entry cannot be present.
            int index = table.keyIndexOf(entry.getKey());
            if (index < 0) {
                return false;
            } else {
                // A key match alone is not enough: the value stored in column 1 must also equal
                // the entry's value.
                Object stored = table.getValue(index, 1);
                Object value = entry.getValue();
                return ArrayUtils.objectsEqual(stored, value);
            }
        }
    }

    @Override
    public boolean containsAll(Collection entries) {
        // An empty collection passes the loop untouched and returns true.
        Iterator iterator = entries.iterator();

        while (iterator.hasNext()) {
            if (!contains(iterator.next())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return CollectionView.equalsSet(this, obj);
    }

    @Override
    public int hashCode() {
        // Sums key hash XOR value hash over every row, with null counting as 0. This is the
        // Map.Entry hashCode formula summed as Set.hashCode requires, so the result matches any
        // Set holding equal entries.
        int hash = 0;

        for (int i = table.size() - 1; i >= 0; --i) {
            Object key = table.getValue(i, 0);
            Object value = table.getValue(i, 1);
            hash += (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        return hash;
    }

    @Override
    public boolean isEmpty() {
        return table.size() == 0;
    }

    @Override
    public Iterator iterator() {
        return new TableEntryIterator(table);
    }

    @Override
    public boolean remove(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean removeAll(Collection entries) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean retainAll(Collection entries) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int size() {
        return table.size();
    }

    @Override
    public Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object[] toArray(Object[] array) {
        throw new UnsupportedOperationException();
    }

}
