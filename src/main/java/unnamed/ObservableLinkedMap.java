/*
 * Keeps key-value nodes in a doubly linked list with head, tail and size, and finds a node by
 * linear key search. Every iterator it hands out is registered in a weak map of observers, and
 * removeNode passes the node to each observer before unlinking it. An iterator drops out of the
 * weak map once it is unreachable. Equality walks both lists in order, while the hash is a sum of
 * entry hashes.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ObservableLinkedMap implements Iterable
{
    public MapNode head;
    public MapNode tail;
    public WeakHashMap observers;
    public int size;
    
    public ObservableLinkedMap() {
        this.observers = new WeakHashMap();
        this.size = 0;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ObservableLinkedMap)) {
            return false;
        }
        final ObservableLinkedMap observableLinkedMap = (ObservableLinkedMap)o;
        if (this.size != observableLinkedMap.size) {
            return false;
        }
        final Iterator iterator = this.iterator();
        final Iterator iterator2 = observableLinkedMap.iterator();
        while (iterator.hasNext() && iterator2.hasNext()) {
            final Map.Entry entry = (Map.Entry) iterator.next();
            final Object value = iterator2.next();
            // The comparison is positional: the same entries in another order make the maps
            // unequal.
            if ((entry == null && value != null) || (entry != null && entry.equals(value) ^ true)) {
                return false;
            }
        }
        return !(iterator.hasNext() || iterator2.hasNext());
    }
    
    public MapNode findNode(final Object o) {
        for (MapNode head = this.head; head != null; head = head.next) {
            if (head.key.equals(o)) {
                return head;
            }
        }
        return null;
    }
    
    public Object removeNode(final Object o) {
        final MapNode node = this.findNode(o);
        if (node == null) {
            return null;
        }
        --this.size;
        // Observers are called while node.previous and node.next are still set; those links are
        // cleared only at the end.
        if (this.observers.isEmpty() ^ true) {
            final Iterator iterator = this.observers.keySet().iterator();
            while (iterator.hasNext()) {
                ((NodeRemovalListener) iterator.next()).removeNode(node);
            }
        }
        // A node without a predecessor is the head, and one without a successor is the tail;
        // removing the only node leaves both head and tail null.
        if (node.previous != null) {
            node.previous.next = node.next;
        }
        else {
            this.head = node.next;
        }
        if (node.next != null) {
            node.next.previous = node.previous;
        }
        else {
            this.tail = node.previous;
        }
        node.next = null;
        node.previous = null;
        return node.value;
    }
    
    @Override
    public int hashCode() {
        final Iterator iterator = this.iterator();
        int n = 0;
        while (iterator.hasNext()) {
            // Because it is a sum, the result does not depend on entry order.
            n += ((Map.Entry) iterator.next()).hashCode();
        }
        return n;
    }
    
    @Override
    public Iterator iterator() {
        final EntryIterator entryIterator = new EntryIterator(this.head, this.tail);
        // Registering here is what lets removeNode reach live iterators; this class never reads
        // the FALSE value.
        this.observers.put(entryIterator, Boolean.FALSE);
        return entryIterator;
    }
    
    @Override
    public String toString() {
        final StringBuilder builder = StringUtil.newBuilder("[");
        final Iterator iterator = this.iterator();
        while (iterator.hasNext()) {
            builder.append(((Map.Entry) iterator.next()).toString());
            if (iterator.hasNext()) {
                builder.append(", ");
            }
        }
        builder.append("]");
        return builder.toString();
    }
}
