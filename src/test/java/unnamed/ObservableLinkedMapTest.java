/*
 * The tests build doubly linked chains of MapNode by hand, setting each value to the upper-cased
 * key. The first removes nodes while an iterator is live and checks that iteration resumes at the
 * next remaining node. The second fills a KeyedCache's lookup map itself, then checks removal,
 * contains and the relinked head.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

public class ObservableLinkedMapTest {
    /**
     * Appends at the tail and increments size without any map insert method. On an empty map the
     * first node becomes both head and tail.
     */
    private static ObservableLinkedMap link(ObservableLinkedMap map, String... keys) {
        for (String key : keys) {
            MapNode node = new MapNode();
            node.key = key;
            node.value = key.toUpperCase();
            if (map.tail == null) {
                map.head = node;
            } else {
                map.tail.next = node;
                node.previous = map.tail;
            }
            map.tail = node;
            map.size++;
        }
        return map;
    }

    @Test
    public void iteratorSkipsNodesRemovedWhileIterating() {
        ObservableLinkedMap map = link(new ObservableLinkedMap(), "a", "b", "c", "d");
        Iterator it = map.iterator();
        assertEquals("a", ((MapNode) it.next()).key);
        // removeNode returns the removed node's value, here "B".
        assertEquals("B", map.removeNode("b"));
        assertEquals("D", map.removeNode("d"));
        assertEquals("c", ((MapNode) it.next()).key);
        // "d" was removed before the iterator reached it, so "c" is the last node returned.
        assertFalse(it.hasNext());
        assertEquals(2, map.size);
        assertEquals("[a=A, c=C]", map.toString());
    }

    @Test
    public void keyedCacheFindsAndRemovesThroughItsLookupMap() {
        KeyedCache cache = (KeyedCache) link(new KeyedCache(), "a", "b");
        // link only chains the nodes, so the key-to-node map is filled here by hand.
        cache.map.put("a", cache.head);
        cache.map.put("b", cache.tail);
        assertEquals("A", cache.removeNode("a"));
        assertFalse(cache.contains("a"));
        assertTrue(cache.contains("b"));
        assertEquals("b", cache.head.key);
        // Removing the old head must clear the new head's back link.
        assertNull(cache.head.previous);
        // A key that is no longer present returns null.
        assertNull(cache.removeNode("a"));
    }
}
