/*
 * Walks MapNodes from next through last inclusive, using the subclass's nextOf and previousOf to
 * step, and moves both cursors when told a node is being removed.
 */
package unnamed;

import java.util.Iterator;

public abstract class NodeIterator2 implements Iterator, NodeRemovalListener {
    public MapNode last;
    public MapNode next;

    public abstract MapNode nextOf(MapNode mapNode);

    public abstract MapNode previousOf(MapNode mapNode);

    public NodeIterator2(MapNode next, MapNode last) {
        this.last = last;
        this.next = next;
    }

    // Keeps the iteration valid when a node is removed while iterating
    @Override
    public void removeNode(MapNode remove) {
        // Removing the only remaining node ends the iteration.
        if (this.last == remove && remove == this.next) {
            this.next = null;
            this.last = null;
        }
        if (this.last == remove) {
            this.last = previousOf(remove);
        }
        if (this.next == remove) {
            MapNode mapNode = this.last;
            this.next = this.next != mapNode && mapNode != null ? nextOf(remove) : null;
        }
    }

    @Override
    public boolean hasNext() {
        return this.next != null;
    }

    @Override
    public Object next() {
        MapNode current = this.next;
        MapNode end = this.last;
        // Reaching last, or having no last, sets next to null, so last is returned once and
        // hasNext then turns false.
        this.next = current != end && end != null ? nextOf(current) : null;
        return current;
    }
}
