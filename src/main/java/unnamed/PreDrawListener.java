/*
 * Runs a Runnable once, just before the view's next draw, then removes itself. register attaches
 * the listener to both the view tree observer and the view's attach state. Detaching the view
 * unregisters it without running the action.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public class PreDrawListener implements ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {
    public final Runnable action;
    public ViewTreeObserver observer;
    public final View view;

    public PreDrawListener(View view, Runnable action) {
        this.view = view;
        // The observer is kept because a ViewTreeObserver can stop being alive. unregister then
        // falls back to the view's current observer.
        this.observer = view.getViewTreeObserver();
        this.action = action;
    }

    public static PreDrawListener register(View view, Runnable action) {
        PreDrawListener preDrawListener = new PreDrawListener(view, action);
        view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        view.addOnAttachStateChangeListener(preDrawListener);
        return preDrawListener;
    }

    public void unregister() {
        (this.observer.isAlive() ? this.observer : this.view.getViewTreeObserver()).removeOnPreDrawListener(this);
        this.view.removeOnAttachStateChangeListener(this);
    }

    @Override
    public boolean onPreDraw() {
        // Removal comes before the action, so the action runs once even if it triggers another
        // draw; returning true lets the frame draw normally.
        unregister();
        this.action.run();
        return true;
    }

    @Override
    public void onViewAttachedToWindow(View attachedView) {
        // Reattaching can hand the view a new observer, so the cached one is replaced.
        this.observer = attachedView.getViewTreeObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View detachedView) {
        unregister();
    }
}
