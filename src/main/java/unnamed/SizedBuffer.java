/*
 * An Android LruCache whose constructor passes the maximum size straight through.
 */
package unnamed;

import android.util.LruCache;

public class SizedBuffer extends LruCache
{
    public SizedBuffer(int size)
    {
        super(size);
    }
}
