/*
 * Fans one font result out to every callback queued under a key. The queue is taken out of
 * FontFamily.pendingCallbacks under FontFamily.lock, and its callbacks are then called outside the
 * lock.
 */
package unnamed;

import java.util.ArrayList;

public final class KeyedEventRelay implements ResultCallback
{
    public final String key;

    public KeyedEventRelay(final String originalKey) {
        this.key = originalKey;
    }
    
    @Override
    public void onResult(final Object o) {
        this.dispatch((FontResult)o);
    }
    
    public void dispatch(final FontResult fontResult) {
        final ArrayList list;
        synchronized (FontFamily.lock) {
            list = (ArrayList) FontFamily.pendingCallbacks.get(this.key);
            if (list == null) {
                // Already drained or never queued, so a second result for the key reaches nobody.
                return;
            }
            FontFamily.pendingCallbacks.remove(this.key);
        }
        for (int i = 0; i < list.size(); ++i) {
            ((ResultCallback)list.get(i)).onResult(fontResult);
        }
    }
}
