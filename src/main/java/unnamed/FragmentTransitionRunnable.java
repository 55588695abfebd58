/*
 * Runs once the incoming fragment's views exist. It captures the incoming shared elements, tells
 * both fragments about the shared-element start/end, then points the transition set at those views
 * and measures the epicenter. Every input is captured at construction. run writes its results into
 * the caller's sharedElementsIn list and epicenter rect, so the caller reads them from those
 * objects afterwards.
 */
package unnamed;

import android.graphics.Rect;
import android.transition.TransitionSet;
import android.util.ArrayMap;
import android.view.View;

import java.util.ArrayList;

public final class FragmentTransitionRunnable implements Runnable {
    public final FragmentTransitionImpl impl;
    public final ArrayMap namedViews;
    public final Object transition;
    public final TransitionInfo transitionInfo;
    public final ArrayList sharedElementsIn;
    public final View container;
    public final Fragment inFragment;
    public final Fragment outFragment;
    public final boolean isPop;
    public final ArrayList sharedNames;
    public final Object overlayTransition;
    public final Rect epicenter;

    @Override
    public void run() {
        ArrayMap inSharedElements = FragmentTransition.captureInSharedElements(this.impl, this.namedViews, this.transition, this.transitionInfo);
        // captureInSharedElements may return null; then nothing is added, not even the container,
        // and the null map is still passed to the callback below.
        if (inSharedElements != null) {
            this.sharedElementsIn.addAll(inSharedElements.values());
            this.sharedElementsIn.add(this.container);
        }
        FragmentTransition.callSharedElementStartEnd(this.inFragment, this.outFragment, this.isPop, inSharedElements, false);
        if (this.transition != null) {
            // Swap the transition's targets over to the incoming shared elements
            TransitionSetImpl frameworkImpl = (TransitionSetImpl) this.impl;
            TransitionSet set = (TransitionSet) this.transition;
            // Clearing first leaves the set's targets exactly equal to sharedElementsIn before
            // replaceTargets maps the shared names onto them.
            set.getTargets().clear();
            set.getTargets().addAll(this.sharedElementsIn);
            frameworkImpl.replaceTargets(set, this.sharedNames, this.sharedElementsIn);
            View epicenterView = FragmentTransition.getInEpicenterView(inSharedElements, this.transitionInfo, this.overlayTransition, this.isPop);
            // Without an epicenter view the epicenter rect keeps whatever bounds it already held.
            if (epicenterView != null) {
                this.impl.getBoundsOnScreen(epicenterView, this.epicenter);
            }
        }
    }

    public FragmentTransitionRunnable(FragmentTransitionImpl fragmentTransitionImpl, ArrayMap arrayMap, Object transition, TransitionInfo transitionInfo, ArrayList sharedElementsIn, View view, Fragment inFragment, Fragment outFragment, boolean isPop, ArrayList sharedNames, Object overlayTransition, Rect rect) {
        this.impl = fragmentTransitionImpl;
        this.namedViews = arrayMap;
        this.transition = transition;
        this.transitionInfo = transitionInfo;
        this.sharedElementsIn = sharedElementsIn;
        this.container = view;
        this.inFragment = inFragment;
        this.outFragment = outFragment;
        this.isPop = isPop;
        this.sharedNames = sharedNames;
        this.overlayTransition = overlayTransition;
        this.epicenter = rect;
    }
}
