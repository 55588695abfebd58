/*
 * Hands a key event to listener lists stored in view tags, with one manager per view held in its
 * own tag. The walk is depth-first, trying children from last to first before their parent, and
 * stops at the first listener that returns true. Only views present in viewsContainingListeners
 * are entered, so that map must be filled for any listener to be reached.
 */
package unnamed;

import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dont.catchme.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class UnhandledKeyEventManager {
    public static final ArrayList viewsWithListeners = new ArrayList();
    public SparseArray capturedKeys = null;
    public WeakReference lastDispatchedEvent = null;
    public WeakHashMap viewsContainingListeners = null;

    /**
     * Repeated calls on the same view return the one instance cached in its tag.
     */
    public static UnhandledKeyEventManager forView(View view) {
        UnhandledKeyEventManager unhandledKeyEventManager = (UnhandledKeyEventManager) view.getTag(R.id.tag_unhandled_key_event_manager);
        if (unhandledKeyEventManager != null) {
            return unhandledKeyEventManager;
        }
        unhandledKeyEventManager = new UnhandledKeyEventManager();
        view.setTag(R.id.tag_unhandled_key_event_manager, unhandledKeyEventManager);
        return unhandledKeyEventManager;
    }

    public final View dispatchInOrder(View view, KeyEvent keyEvent) {
        // A null map, or a view missing from it, yields null without looking into its subtree.
        if (this.viewsContainingListeners != null && this.viewsContainingListeners.containsKey(view)) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int childCount = viewGroup.getChildCount() - 1; childCount >= 0; childCount--) {
                    View handled = dispatchInOrder(viewGroup.getChildAt(childCount), keyEvent);
                    if (handled != null) {
                        return handled;
                    }
                }
            }
            if (onUnhandledKeyEvent(view, keyEvent)) {
                return view;
            }
        }
        return null;
    }

    public final boolean onUnhandledKeyEvent(View view, KeyEvent keyEvent) {
        ArrayList arrayList = (ArrayList) view.getTag(R.id.tag_unhandled_key_listeners);
        if (arrayList != null) {
            // Listeners are tried from the end of the list back to the start.
            for (int size = arrayList.size() - 1; size >= 0; size--) {
                if (((KeyEventHandler) arrayList.get(size)).handleKey(view, keyEvent)) {
                    return true;
                }
            }
        }
        return false;
    }
}
