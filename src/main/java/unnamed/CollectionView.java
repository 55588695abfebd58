/*
 * An abstract base for index-addressed views over a map: each entry is read as getValue(index,
 * column), and subclasses supply the storage through size, getValue, put, removeAt and the index
 * lookups. getColumn and toArray gather one column by walking indices 0 to size()-1. The static
 * helpers give set equality and key retention over plain Set and Map objects.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class CollectionView {
        public EntrySetView entrySetView;
        public MapKeySet keySetView;
        public ValuesView valuesView;

        /**
         * A set equals itself. Otherwise it equals another Set only when the sizes match and every
         * element is contained. NullPointerException or ClassCastException from containsAll gives
         * false, and any non-Set gives false.
         */
        public static boolean equalsSet(Set set, Object o) {
            if (set == o) {
                return true;
            }
            if (o instanceof Set) {
                Set otherSet = (Set)o;
                try {
                    return (set.size() == otherSet.size()
                            && set.containsAll(otherSet));
                } catch (NullPointerException nullpointerexception) {
                    return false;
                } catch (ClassCastException classcastexception) {
                    return false;
                }
            }
            return false;
        }

        public abstract Map getMap();

        public abstract void clear();

        public static boolean retainAllKeys(Map map, Collection collection) {
            int i = map.size();
            // Removing through the key set iterator also removes the entry from the map.
            Iterator iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                if (!collection.contains(key)) {
                    iterator.remove();
                }
            }
            // The method reports a change by comparing sizes. For example, keys {a,b,c} retained
            // against {a} go from 3 to 1 and return true.
            return i != map.size();
        }

        public abstract Object getValue(int index, int column);

        public abstract int keyIndexOf(Object key);

        public abstract int valueIndexOf(Object value);

        /**
         * A new array of exactly size() elements is returned, filled in index order from the
         * requested column.
         */
        public Object[] getColumn(int column) {
            int i = size();
            Object[] objects = new Object[i];
            for (int index = 0; index < i; index++) {
                objects[index] = getValue(index, column);
            }
            return objects;
        }

        /**
         * If the given array is too short, a new one of the same component type and exactly size()
         * elements is allocated. If it is longer, the slot just past the data is set to null. For
         * example, length 5 with size 3 nulls objects[3] and leaves objects[4] untouched.
         */
        public Object[] toArray(Object[] objects, int column) {
            int i = size();
            if (objects.length < i) {
                Class componentType = objects.getClass().getComponentType();
                objects = (Object[]) (Object[]) Array
                        .newInstance(componentType, i);
            }
            for (int index = 0; index < i; index++) {
                objects[index] = getValue(index, column);
            }
            if (objects.length > i) {
                objects[i] = null;
            }
            return objects;
        }

        public abstract void put(Object key, Object value);

        public abstract void removeAt(int i);

        public abstract Object setValueAt(int i, Object object);

        public abstract int size();
    }
