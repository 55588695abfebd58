/*
 * Gives fragment transition code a base of shared view-tree helpers, plus abstract hooks that
 * subclasses fill in for a concrete transition framework. The helpers walk only visible views: one
 * maps transition names to views, one collects transition targets, and one measures a view's
 * screen bounds for use as an epicenter.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class FragmentTransitionImpl {
    public static boolean isNullOrEmpty(List views) {
        return views == null || views.isEmpty();
    }

    /**
     * Compares by identity over the first index entries only, so index must not exceed the list
     * size; index 0 always gives false.
     */
    public static boolean containedBeforeIndex(List views, View view, int index) {
        for (int i = 0; i < index; i ++) {
            if (views.get(i) == view) {
                return true;
            }
        }
        return false;
    }

    public abstract void beginDelayedTransition(Object transition, Object exitTransition, ArrayList views, Object enterTransition, ArrayList arrayList, Object sharedElementTransition, ArrayList views2);

    public abstract Object cloneTransition(Object transition);

    /**
     * Walks the tree depth-first, skipping invisible views and their whole subtree. When two views
     * share a name, the one visited later replaces the earlier entry.
     */
    public void findNamedViews(Map namedViews, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            String transitionName = ViewCompat.getTransitionName(view);
            if (transitionName != null) {
                namedViews.put(transitionName, view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i ++) {
                    findNamedViews(namedViews, viewGroup.getChildAt(i));
                }
            }
        }
    }

    /**
     * Writes the screen rectangle into epicenter: a 100×40 view at screen position (20, 300) gives
     * (20, 300, 120, 340).
     */
    public void getBoundsOnScreen(View view, Rect epicenter) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        epicenter.set(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }

    public abstract void setEpicenter(Object transition, View view, ArrayList list);

    public abstract void addTargets(Object transition, ArrayList list);

    public void addTransitionTargets(ArrayList transitions, View view) {
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                // A transition group is added as one target and its children are not visited; leaf
                // views are added themselves.
                if (viewGroup.isTransitionGroup()) {
                    transitions.add(viewGroup);
                } else {
                    int count = viewGroup.getChildCount();
                    for (int i = 0; i < count; i ++) {
                        addTransitionTargets(transitions, viewGroup.getChildAt(i));
                    }
                }
            } else {
                transitions.add(view);
            }
        }
    }

    public abstract void replaceTargets(Object transition, ArrayList list, ArrayList list2);
}
