package unnamed;

import android.view.View;
import android.util.ArrayMap;

import androidx.core.app.SharedElementCallback;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared element steps of a fragment transition: finding the incoming shared views by name,
 * telling the fragments' shared element callbacks, and the epicenter view.
 */
public class FragmentTransition {

    /**
     * The incoming fragment's named views that the transaction shares, by name; null (and
     * nameOverrides cleared) when nothing is shared. nameOverrides (outgoing name to incoming name)
     * loses the names that no view has and follows names that the callback mapped elsewhere.
     */
    public static ArrayMap captureInSharedElements(FragmentTransitionImpl impl, ArrayMap nameOverrides,
                                                   Object sharedElementTransition, TransitionInfo fragments) {
        Fragment inFragment = fragments.lastIn;
        View fragmentView = inFragment.mView;
        if (nameOverrides.isEmpty() || sharedElementTransition == null || fragmentView == null) {
            nameOverrides.clear();
            return null;
        }
        ArrayMap inSharedElements = new ArrayMap();
        impl.findNamedViews(inSharedElements, fragmentView);
        BackStackRecord inTransaction = fragments.lastInTransaction;
        SharedElementCallback callback;
        ArrayList names;
        if (fragments.lastInIsPop) {
            callback = inFragment.getExitTransitionCallback();
            names = inTransaction.sharedElementSourceNames;
        } else {
            callback = inFragment.getEnterTransitionCallback();
            names = inTransaction.sharedElementTargetNames;
        }
        if (names != null) {
            for (int i = inSharedElements.size() - 1; i >= 0; i--) {
                if (!names.contains(inSharedElements.keyAt(i))) {
                    inSharedElements.removeAt(i);
                }
            }
        }
        if (callback != null) {
            callback.onMapSharedElements(names, inSharedElements);
            for (int i = names.size() - 1; i >= 0; i--) {
                String name = (String) names.get(i);
                View view = (View) inSharedElements.get(name);
                String key = findKeyForValue(nameOverrides, name);
                if (key == null) {
                    continue;
                }
                if (view == null) {
                    nameOverrides.remove(key);
                } else if (!name.equals(ViewCompat.getTransitionName(view))) {
                    nameOverrides.put(key, ViewCompat.getTransitionName(view));
                }
            }
        } else {
            // Only overrides whose incoming name has a view stay.
            for (int i = nameOverrides.size() - 1; i >= 0; i--) {
                if (!inSharedElements.containsKey(nameOverrides.valueAt(i))) {
                    nameOverrides.removeAt(i);
                }
            }
        }
        return inSharedElements;
    }

    /**
     * The first key of map whose value is value, or null.
     */
    public static String findKeyForValue(ArrayMap map, String value) {
        for (int i = 0; i < map.size(); i++) {
            if (value.equals(map.valueAt(i))) {
                return (String) map.keyAt(i);
            }
        }
        return null;
    }

    /**
     * Tells the shared element callback of the fragment that enters (the outgoing one when popped)
     * that the shared elements start or end.
     */
    public static void callSharedElementStartEnd(Fragment inFragment, Fragment outFragment, boolean isPop,
                                                 ArrayMap sharedElements, boolean isStart) {
        SharedElementCallback callback = isPop ? outFragment.getEnterTransitionCallback()
                : inFragment.getEnterTransitionCallback();
        if (callback == null) {
            return;
        }
        List views = new ArrayList();
        List names = new ArrayList();
        int count = sharedElements == null ? 0 : sharedElements.size();
        for (int i = 0; i < count; i++) {
            names.add(sharedElements.keyAt(i));
            views.add(sharedElements.valueAt(i));
        }
        if (isStart) {
            callback.onSharedElementStart(names, views, null);
        } else {
            callback.onSharedElementEnd(names, views, null);
        }
    }

    /**
     * The incoming view of the first shared name, which the enter transition grows from; null
     * without an enter transition or shared names.
     */
    public static View getInEpicenterView(ArrayMap inSharedElements, TransitionInfo fragments,
                                          Object enterTransition, boolean inIsPop) {
        BackStackRecord inTransaction = fragments.lastInTransaction;
        if (enterTransition != null && inSharedElements != null && inTransaction.sharedElementSourceNames != null
                && !inTransaction.sharedElementSourceNames.isEmpty()) {
            Object targetName = inIsPop ? inTransaction.sharedElementSourceNames.get(0)
                    : inTransaction.sharedElementTargetNames.get(0);
            return (View) inSharedElements.get(targetName);
        }
        return null;
    }

    public static void setViewVisibility(ArrayList views, int visibility) {
        if (views == null) {
            return;
        }
        for (int i = views.size() - 1; i >= 0; i--) {
            ((View) views.get(i)).setVisibility(visibility);
        }
    }
}
