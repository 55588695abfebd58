/*
 * The listener is built with the three child transitions and the view lists each one was given as
 * targets. When the overall transition starts, it calls impl.replaceTargets with a null
 * replacement for each child that exists, so that child stops targeting the views in its list. The
 * other four callbacks do nothing.
 */
package unnamed;

import android.transition.Transition;

import java.util.ArrayList;

/**
 * When the overall transition starts, the views that the enter, exit and shared element
 * transitions were pointed at are taken off them again; the overall transition keeps them.
 */
public class TransitionTargetsListener implements Transition.TransitionListener {
    /**
     * Replaces targets on the child transitions, which are held only as plain objects.
     */
    public final TransitionSetImpl impl;
    public final Object enterTransition;
    public final ArrayList enteringViews;
    public final Object exitTransition;
    public final ArrayList exitingViews;
    public final Object sharedElementTransition;
    public final ArrayList sharedElementsIn;

    public TransitionTargetsListener(TransitionSetImpl impl, Object enterTransition, ArrayList enteringViews,
                                     Object exitTransition, ArrayList exitingViews,
                                     Object sharedElementTransition, ArrayList sharedElementsIn) {
        this.impl = impl;
        this.enterTransition = enterTransition;
        this.enteringViews = enteringViews;
        this.exitTransition = exitTransition;
        this.exitingViews = exitingViews;
        this.sharedElementTransition = sharedElementTransition;
        this.sharedElementsIn = sharedElementsIn;
    }

    @Override
    public void onTransitionStart(Transition transition) {
        // A child is null when the change has no enter, exit or shared element part, and its list
        // is then left untouched.
        if (this.enterTransition != null) {
            this.impl.replaceTargets(this.enterTransition, this.enteringViews, null);
        }
        if (this.exitTransition != null) {
            this.impl.replaceTargets(this.exitTransition, this.exitingViews, null);
        }
        if (this.sharedElementTransition != null) {
            this.impl.replaceTargets(this.sharedElementTransition, this.sharedElementsIn, null);
        }
    }

    /**
     * Targets change only at start, so the end, cancel, pause and resume callbacks leave them as
     * they are.
     */
    @Override
    public void onTransitionEnd(Transition transition) {
    }

    @Override
    public void onTransitionCancel(Transition transition) {
    }

    @Override
    public void onTransitionPause(Transition transition) {
    }

    @Override
    public void onTransitionResume(Transition transition) {
    }
}
