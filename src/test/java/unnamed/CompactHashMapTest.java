/*
 * Exercises CompactHashMap with colliding keys, a null key, replaced values, removals and reuse
 * after clear. Key hashes only by name length, so "k0" to "k9" share hash 2 and "k10" to "k29"
 * share hash 3. Every entry therefore lands in one of two hash groups while the map grows and
 * shrinks.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CompactHashMapTest {
    /** Keys hashed by name length, so that many keys share a hash. */
    private static final class Key {
        final String name;

        Key(String name) {
            this.name = name;
        }

        @Override
        public int hashCode() {
            return name.length();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).name.equals(name);
        }
    }

    @Test
    public void keepsEveryEntryThroughGrowthCollisionsAndShrinking() {
        CompactHashMap map = new CompactHashMap();
        for (int i = 0; i < 30; i++) {
            // Thirty entries with only two distinct hashes.
            map.put(new Key("k" + i), i);
        }
        // The null key is its own entry, making 31.
        map.put(null, "none");
        assertEquals(31, map.size());
        // Replacing returns the old value 5 and leaves the size at 31.
        assertEquals(5, map.put(new Key("k5"), 50));
        for (int i = 0; i < 30; i++) {
            assertEquals(i == 5 ? 50 : i, map.get(new Key("k" + i)));
        }
        for (int i = 0; i < 30; i++) {
            // Removes every key except k0, k10 and k20; with the null key, 4 entries remain.
            if (i % 10 != 0) {
                map.remove(new Key("k" + i));
            }
        }
        assertEquals(4, map.size());
        assertEquals(0, map.get(new Key("k0")));
        assertEquals(10, map.get(new Key("k10")));
        assertEquals(20, map.get(new Key("k20")));
        assertNull(map.get(new Key("k5")));
        assertEquals("none", map.get(null));
    }

    @Test
    public void pooledArraysComeBackEmpty() {
        // The first map is filled and cleared before the second is built. If the second map
        // received storage still holding a, b or c, the size, the lookup of "a" or toString would
        // show it.
        CompactHashMap first = new CompactHashMap();
        first.put("a", 1);
        first.put("b", 2);
        first.put("c", 3);
        first.clear();

        CompactHashMap second = new CompactHashMap();
        second.put("x", 9);
        assertEquals(1, second.size());
        assertEquals(9, second.get("x"));
        assertNull(second.get("a"));
        // toString lists the single entry as {x=9}.
        assertEquals("{x=9}", second.toString());
    }
}
