/*
 * Walks an ObservableLinkedMap's nodes from head along next links and stays valid when the node it
 * last returned is removed. While atStart, next returns the head; after that it follows
 * current.next and returns null past the end.
 */
package unnamed;

import java.util.Iterator;

public class NodeIterator implements Iterator, NodeRemovalListener {
   public MapNode current;
   public final ObservableLinkedMap list;
   public boolean atStart;

   @Override
   public Object next() {
      MapNode node;
      if (this.atStart) {
         this.atStart = false;
         node = this.list.head;
         this.current = node;
      } else {
         MapNode previousNode = this.current;
         if (previousNode != null) {
            node = previousNode.next;
         } else {
            node = null;
         }

         this.current = node;
      }

      return node;
   }

   public NodeIterator(ObservableLinkedMap list) {
      this.list = list;
      this.atStart = true;
   }

   @Override
   public void removeNode(MapNode node) {
      MapNode currentNode = this.current;
      if (node == currentNode) {
         // Stepping back to the predecessor makes next return the removed node's successor; with
         // no predecessor, atStart makes next restart at head.
         this.atStart = (this.current = currentNode.previous) == null;
      }

   }

   @Override
   public boolean hasNext() {
      if (this.atStart) {
         return this.list.head != null;
      } else {
         MapNode node = this.current;
         return node != null && node.next != null;
      }
   }
}
