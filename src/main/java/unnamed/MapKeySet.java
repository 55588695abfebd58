/*
 * Presents the keys of a CollectionView as a java.util.Set with no storage of its own. Lookups,
 * iteration, hashing and array copies go through the view's index-based accessors on column 0,
 * while containsAll, removeAll and retainAll act directly on the Map returned by getMap(). Removal
 * and clearing write through to the view, and adding is rejected, so keys only enter through the
 * view itself.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class MapKeySet implements Set {
    public final CollectionView map;

    public MapKeySet(CollectionView map) {
        this.map = map;
    }

    @Override
    public boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void clear() {
        this.map.clear();
    }

    @Override
    public boolean contains(Object object) {
        return this.map.keyIndexOf(object) >= 0;
    }

    @Override
    public boolean containsAll(Collection collection) {
        Map backing = this.map.getMap();
        Iterator iterator = collection.iterator();

        Object element;
        // Loops until either the collection runs out, giving true, or an element is missing from
        // the backing map, giving false. An empty collection gives true; for keys {a} and argument
        // {a, b}, a passes and b ends the loop with false.
        do {
            if(!iterator.hasNext()) {
                return true;
            }

            element = iterator.next();
        } while(backing.containsKey(element));

        return false;
    }

    @Override
    public boolean equals(Object object) {
        return CollectionView.equalsSet(this, object);
    }

    @Override
    public int hashCode() {
        // Sums the key hash codes, with null counting as 0, so equal key sets hash alike in any
        // order, as the Set contract requires.
        int hash = 0;
        int index = this.map.size() - 1;

        while(index >= 0) {
            Object key = this.map.getValue(index, 0);
            hash += key == null?0:key.hashCode();
            --index;
        }

        return hash;
    }

    @Override
    public boolean isEmpty() {
        return this.map.size() == 0;
    }

    @Override
    public Iterator iterator() {
        return new IndexedIterator(this.map, 0);
    }

    @Override
    public boolean remove(Object object) {
        // A negative index means the key is absent; removeAt drops the whole entry, value
        // included.
        int index = this.map.keyIndexOf(object);
        if(index >= 0) {
            this.map.removeAt(index);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean removeAll(Collection collection) {
        Map backing = this.map.getMap();
        // The result is true only if the map shrank, so absent or repeated elements in the
        // argument do not count.
        int oldSize = backing.size();
        Iterator iterator = collection.iterator();

        while(iterator.hasNext()) {
            Object element = iterator.next();
            backing.remove(element);
        }

        return oldSize != backing.size();
    }

    @Override
    public boolean retainAll(Collection collection) {
        return CollectionView.retainAllKeys(this.map.getMap(), collection);
    }

    @Override
    public int size() {
        return this.map.size();
    }

    @Override
    public Object[] toArray() {
        // Column 0 is the key column, the same one hashCode reads through getValue(index, 0).
        return this.map.getColumn(0);
    }

    @Override
    public Object[] toArray(Object[] array) {
        return this.map.toArray(array, 0);
    }
}
