/*
 * Stores key-value pairs in two parallel arrays: hashes keeps each key's hash in ascending order,
 * and keysValues keeps the key at 2i and the value at 2i+1. A lookup binary-searches hashes and
 * then scans neighbouring entries with the same hash. put and removeAt shift entries to keep that
 * order, and they grow or shrink the arrays. Arrays of capacity 4 and 8 are recycled through
 * static pools shared by all instances and locked on ArrayMap.class. Several methods compare count
 * before and after their work and throw ConcurrentModificationException if it changed.
 */
package unnamed;

import android.util.ArrayMap;

import java.util.ConcurrentModificationException;
import java.util.Map;

public class CompactHashMap {
	public int[] hashes;
	public Object[] keysValues;
	public int count;

	/**
	 * Returns the entry index of key, or the complement of the position where it belongs, which
	 * put turns back with ~. Example: with hashes [3, 5, 5, 9] and an absent key of hash 5, the
	 * search lands on a 5 and the forward scan stops at end 3. The result ~3 = -4 tells put to
	 * insert after the last 5.
	 */
	public int indexOfKeyWithHash(Object key, int hash) {
		int count = this.count;
		if (count == 0) {
			return -1;
		}

		int i;
		try {
			i = ArrayUtils.binarySearch(hashes, count, hash);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ConcurrentModificationException();
		}

		if (i < 0) {
			return i;
		}
		if (key.equals(keysValues[i << 1])) {
			return i;
		}

		int end;
		for (end = i + 1; end < count && hashes[end] == hash; ++end) {
			if (key.equals(keysValues[end << 1])) {
				return end;
			}
		}

		for (int j = i - 1; j >= 0 && hashes[j] == hash; --j) {
			if (key.equals(keysValues[j << 1])) {
				return j;
			}
		}

		return ~end;
	}

	/**
	 * The null key is stored with hash 0, so this runs the same search over entries with hash 0.
	 * It matches by reference, because null has no equals.
	 */
	public int indexOfNullKey() {
		int count = this.count;
		if (count == 0) {
			return -1;
		}

		int i;
		try {
			i = ArrayUtils.binarySearch(hashes, count, 0);
		} catch (ArrayIndexOutOfBoundsException e) {
			throw new ConcurrentModificationException();
		}

		if (i < 0) {
			return i;
		}
		if (keysValues[i << 1] == null) {
			return i;
		}

		int end;
		for (end = i + 1; end < count && hashes[end] == 0; ++end) {
			if (keysValues[end << 1] == null) {
				return end;
			}
		}

		for (int j = i - 1; j >= 0 && hashes[j] == 0; --j) {
			if (keysValues[j << 1] == null) {
				return j;
			}
		}

		return ~end;
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		// Handle CompactHashMap
		if (obj instanceof CompactHashMap) {
			CompactHashMap map = (CompactHashMap) obj;
			if (this.count != map.count) {
				return false;
			}
			// A NullPointerException or ClassCastException from looking a key up in the other map
			// makes the maps unequal instead of escaping.
			try {
				for (int i = 0; i < this.count; ++i) {
					Object key = this.keyAt(i);
					Object value = this.valueAt(i);
					Object otherValue = map.get(key);
					if (value == null) {
						// Only treat as equal if the other map also contains the
						// null value under the same key (and count already
						// matched)
						if (otherValue != null || !map.containsKey(key)) {
							return false;
						}
					} else {
						if (!value.equals(otherValue)) {
							return false;
						}
					}
				}
			} catch (NullPointerException e) {
				return false;
			} catch (ClassCastException e) {
				return false;
			}
			return true;
		}

		// Handle any java.util.Map
		if (obj instanceof Map) {
			Map map = (Map) obj;
			if (this.count != map.size()) {
				return false;
			}
			try {
				for (int i = 0; i < this.count; ++i) {
					Object key = this.keyAt(i);
					Object value = this.valueAt(i);
					Object otherValue = map.get(key);
					if (value == null) {
						if (otherValue != null || !map.containsKey(key)) {
							return false;
						}
					} else {
						if (!value.equals(otherValue)) {
							return false;
						}
					}
				}
			} catch (NullPointerException e) {
				return false;
			} catch (ClassCastException e) {
				return false;
			}
			return true;
		}

		return false;
	}

	public CompactHashMap() {
		this.hashes = ArrayUtils.EMPTY_INTS;
		this.keysValues = ArrayUtils.EMPTY_OBJECTS;
		this.count = 0;
	}

	public CompactHashMap(int capacity) {
		if (capacity == 0) {
			hashes = ArrayUtils.EMPTY_INTS;
			keysValues = ArrayUtils.EMPTY_OBJECTS;
		} else {
			allocArrays(capacity);
		}
		count = 0;
	}

	/**
	 * Heads of two linked pools of spare arrays. Each pooled keysValues array keeps the next
	 * pooled array in slot 0 and its hashes array in slot 1. The small pool holds capacity 4 and
	 * the large pool capacity 8.
	 */
	public static Object[] spareSmallArrays;
	public static int spareSmallCount;
	public static Object[] spareLargeArrays;
	public static int spareLargeCount;

	/**
	 * Pools the pair only when hashes has length 4 or 8 and that pool holds fewer than 10 arrays;
	 * other arrays are simply dropped. Slots 2 through 2*count-1 are nulled so pooled arrays keep
	 * no keys or values, while slots 0 and 1 take the link and the hashes array.
	 */
	public static void freeArrays(int[] hashes, Object[] keysValues, int count) {
		if (hashes.length == 8) {
			synchronized (ArrayMap.class) {
				if (spareLargeCount < 10) {
					keysValues[0] = spareLargeArrays;
					keysValues[1] = hashes;
					for (int i = (count << 1) - 1; i >= 2; --i) {
						keysValues[i] = null;
					}
					spareLargeArrays = keysValues;
					spareLargeCount++;
				}
			}
		} else if (hashes.length == 4) {
			synchronized (ArrayMap.class) {
				if (spareSmallCount < 10) {
					keysValues[0] = spareSmallArrays;
					keysValues[1] = hashes;
					for (int i = (count << 1) - 1; i >= 2; --i) {
						keysValues[i] = null;
					}
					spareSmallArrays = keysValues;
					spareSmallCount++;
				}
			}
		}
	}

	/**
	 * For sizes 8 and 4, pops a pooled pair and nulls the two link slots. Any other size, or an
	 * empty pool, gets new arrays, with keysValues twice as long as hashes.
	 */
	public final void allocArrays(int size) {
		if (size == 8) {
			synchronized (ArrayMap.class) {
				if (spareLargeArrays != null) {
					Object[] arrays = spareLargeArrays;
					keysValues = arrays;
					spareLargeArrays = (Object[]) arrays[0];
					hashes = (int[]) arrays[1];
					arrays[1] = null;
					arrays[0] = null;
					spareLargeCount--;
					return;
				}
			}
		} else if (size == 4) {
			synchronized (ArrayMap.class) {
				if (spareSmallArrays != null) {
					Object[] arrays = spareSmallArrays;
					keysValues = arrays;
					spareSmallArrays = (Object[]) arrays[0];
					hashes = (int[]) arrays[1];
					arrays[1] = null;
					arrays[0] = null;
					spareSmallCount--;
					return;
				}
			}
		}
		hashes = new int[size];
		keysValues = new Object[size << 1];
	}

	/**
	 * The arrays are swapped for empty ones before being pooled. A non-zero count afterwards means
	 * another thread added entries meanwhile.
	 */
	public void clear() {
		int count = this.count;
		if (count > 0) {
			int[] oldHashes = this.hashes;
			Object[] oldKeysValues = this.keysValues;
			this.hashes = ArrayUtils.EMPTY_INTS;
			this.keysValues = ArrayUtils.EMPTY_OBJECTS;
			this.count = 0;
			freeArrays(oldHashes, oldKeysValues, count);
		}
		if (this.count > 0) {
			throw new ConcurrentModificationException();
		}
	}

	public boolean containsKey(Object key) {
		return indexOfKey(key) >= 0;
	}

	public boolean containsValue(Object value) {
		return indexOfValue(value) >= 0;
	}

	public int indexOfKey(Object key) {
		return key == null ? indexOfNullKey() : indexOfKeyWithHash(key, key.hashCode());
	}

	/**
	 * Scans only the odd slots, where values live. i >> 1 turns slot 5 into entry 2.
	 */
	public int indexOfValue(Object value) {
		int n = count * 2;
		Object[] kv = this.keysValues;
		if (value == null) {
			for (int i = 1; i < n; i += 2) {
				if (kv[i] == null) {
					return i >> 1;
				}
			}
		} else {
			for (int i = 1; i < n; i += 2) {
				if (value.equals(kv[i])) {
					return i >> 1;
				}
			}
		}
		return -1;
	}

	public Object keyAt(int index) {
		return keysValues[index << 1];
	}

	public Object get(Object key) {
		int index = indexOfKey(key);
		return index >= 0 ? keysValues[(index << 1) + 1] : null;
	}

	/**
	 * Removes the entry at index and returns its value. When at most one entry is left, the arrays
	 * return to the pool. When capacity exceeds 8 and count is below a third of it, entries are
	 * copied into arrays sized 1.5 times count, or 8 when count is 8 or less; capacity 30 with
	 * count 9 gives 13. Otherwise later entries shift down one place and the freed last pair is
	 * nulled.
	 */
	public Object removeAt(int index) {
		Object[] kv = this.keysValues;
		int keyIndex = index << 1;
		Object old = kv[keyIndex + 1];
		int count = this.count;
		int newCount = 0;
		if (count <= 1) {
			freeArrays(this.hashes, kv, count);
			this.hashes = ArrayUtils.EMPTY_INTS;
			this.keysValues = ArrayUtils.EMPTY_OBJECTS;
		} else {
			newCount = count - 1;
			int[] hashes = this.hashes;
			int hashesLen = hashes.length;
			if (hashesLen > 8 && count < hashesLen / 3) {
				int n = count > 8 ? count + (count >> 1) : 8;

				int[] oldHashes = this.hashes;
				Object[] oldKV = this.keysValues;
				allocArrays(n);

				if (count != this.count) {
					throw new ConcurrentModificationException();
				}

				if (index > 0) {
					System.arraycopy(oldHashes, 0, this.hashes, 0, index);
					System.arraycopy(oldKV, 0, this.keysValues, 0, keyIndex);
				}
				if (index < newCount) {
					System.arraycopy(oldHashes, index + 1, this.hashes, index, newCount - index);
					System.arraycopy(oldKV, (index + 1) << 1, this.keysValues, keyIndex, (newCount - index) << 1);
				}
			} else {
				// Shift the following entries down by one
				if (index < newCount) {
					System.arraycopy(hashes, index + 1, hashes, index, newCount - index);
					Object[] kvSrc = this.keysValues;
					System.arraycopy(kvSrc, (index + 1) << 1, kvSrc, keyIndex, (newCount - index) << 1);
				}
				Object[] kvFinal = this.keysValues;
				int lastSlot = newCount << 1;
				kvFinal[lastSlot] = null;
				kvFinal[lastSlot + 1] = null;
			}
		}
		if (count != this.count) {
			throw new ConcurrentModificationException();
		}
		this.count = newCount;
		return old;
	}

	/**
	 * Sums the stored key hash XOR the value's hash (0 for null) over all entries. This is the
	 * form java.util.Map defines, because put stores key.hashCode(), or 0 for a null key.
	 */
	public int hashCode() {
		int[] hashes = this.hashes;
		Object[] kv = this.keysValues;
		int count = this.count;
		int sum = 0;
		int i = 0;
		int w = 1;
		while (i < count) {
			Object v = kv[w];
			sum += hashes[i] ^ (v == null ? 0 : v.hashCode());
			i++;
			w += 2;
		}
		return sum;
	}

	public Object valueAt(int index) {
		return keysValues[(index << 1) + 1];
	}

	public boolean isEmpty() {
		return count <= 0;
	}

	/**
	 * An existing key gets its value replaced in place, and the old value is returned. A new key
	 * is inserted at the complement of the lookup result, and null is returned. When the arrays
	 * are full, capacity grows to 4 from below 4, to 8 from 4 to 7, and otherwise by half; count 8
	 * gives 12. The old arrays are copied whole and then offered to the pool.
	 */
	public Object put(Object key, Object value) {
		int hash;
		int index;

		final int osize = this.count;
		if (key == null) {
			index = indexOfNullKey();
			hash = 0;
		} else {
			hash = key.hashCode();
			index = indexOfKeyWithHash(key, hash);
		}

		if (index >= 0) {
			index = (index << 1) + 1;
			Object[] array = this.keysValues;
			Object old = array[index];
			array[index] = value;
			return old;
		}

		index = ~index;
		if (osize >= this.hashes.length) {
			int n = 4;

			if (osize >= 8) {
				n = osize + (osize >> 1);
			} else if (osize >= 4) {
				n = 8;
			}

			int[] oldHashes = this.hashes;
			Object[] oldKeysValues = this.keysValues;
			allocArrays(n);

			if (osize != this.count) {
				throw new ConcurrentModificationException();
			}

			if (this.hashes.length > 0) {
				System.arraycopy(oldHashes, 0, this.hashes, 0, oldHashes.length);
				System.arraycopy(oldKeysValues, 0, this.keysValues, 0, oldKeysValues.length);
			}

			freeArrays(oldHashes, oldKeysValues, osize);
		}

		if (index < osize) {
			int[] hashes = this.hashes;
			System.arraycopy(hashes, index, hashes, index + 1, osize - index);
			Object[] kv = this.keysValues;
			// Subtraction binds before the shift, so this moves (count - index) pairs of two slots
			// each.
			System.arraycopy(kv, index << 1, kv, (index + 1) << 1, this.count - index << 1);
		}

		int ncost = this.count;
		if (osize == ncost && index < this.hashes.length) {
			this.hashes[index] = hash;
			Object[] entries = this.keysValues;
			int keySlot = index << 1;
			entries[keySlot] = key;
			int valueSlot = keySlot + 1;
			entries[valueSlot] = value;
			this.count = ncost + 1;
			return null;
		} else {
			throw new ConcurrentModificationException();
		}
	}

	public Object remove(Object key) {
		int index = indexOfKey(key);
		return index >= 0 ? removeAt(index) : null;
	}

	public int size() {
		return count;
	}

	/**
	 * A key or value that is this map itself prints as "(this Map)" instead of recursing. The 28
	 * characters per entry only sets the starting capacity.
	 */
	public String toString() {
		if (isEmpty()) {
			return "{}";
		} else {
			StringBuilder builder = new StringBuilder(count * 28);
			builder.append('{');

			for(int i = 0; i < count; ++i) {
				if (i > 0) {
					builder.append(", ");
				}

				Object entry = keyAt(i);
				if (entry != this) {
					builder.append(entry);
				} else {
					builder.append("(this Map)");
				}

				builder.append('=');
				entry = valueAt(i);
				if (entry != this) {
					builder.append(entry);
				} else {
					builder.append("(this Map)");
				}
			}

			return builder.append('}').toString();
		}
	}

}
