/*
 * A ViewGroup base whose constructor resolves the theme's action bar popup theme attribute, and
 * whose touch and hover handlers consume every event they receive. Touch and hover each keep an
 * ignore flag. A down or hover-enter that the base View does not handle sets the flag, so the rest
 * of that gesture skips the base handler. Up, exit or cancel clears the flag. contentHeight is
 * refreshed from the action bar style whenever the configuration changes.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.dont.catchme.R;

public abstract class ActionBarContainer2 extends ViewGroup {

    public boolean hoverIgnored;

    public ActionBarContainer2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBarContainer2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedValue tv2 = new TypedValue();
        boolean resolved = context.getTheme().resolveAttribute(R.attr.actionBarPopupTheme, tv2, true);
        if (resolved && tv2.resourceId != 0) {
            new ContextThemeWrapper(context, tv2.resourceId);
        } else {
            this.context = context;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-reads the layout dimension because resources can differ after a configuration change.
        TypedArray styleable = this.getContext().obtainStyledAttributes((AttributeSet) null, ActionBarStyleable.attrs, R.attr.actionBarStyle, 0);
        // Reads index 13 of ActionBarStyleable.attrs as a layout dimension, yielding 0 when the
        // style leaves it unset.
        this.contentHeight = styleable.getLayoutDimension(13, 0);
        styleable.recycle();
    }

    @Override
    public boolean onHoverEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // 9, 10 and 3 are MotionEvent's ACTION_HOVER_ENTER, ACTION_HOVER_EXIT and ACTION_CANCEL.
        if (action == 9) {
            this.hoverIgnored = false;
        }

        if (!this.hoverIgnored) {
            boolean result = super.onHoverEvent(ev);
            if (action == 9 && !result) {
                this.hoverIgnored = true;
            }
        }

        if (action == 10 || action == 3) {
            this.hoverIgnored = false;
        }

        // Returning true consumes every hover event, so none reach views behind this container.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        int action = ev.getActionMasked();
        // 0 and 1 are ACTION_DOWN and ACTION_UP; clearing the flag on down gives each new gesture
        // a fresh decision.
        if (action == 0) {
            this.touchIgnored = false;
        }

        if (!this.touchIgnored) {
            boolean handled = super.onTouchEvent(ev);
            if (action == 0 && !handled) {
                this.touchIgnored = true;
            }
        }

        if (action == 1 || action == 3) {
            this.touchIgnored = false;
        }

        return true;
    }

    public boolean touchIgnored;
    public int contentHeight;

    public Context context;

    @Override
    public void setVisibility(int visibility) {
        // super is called only on a real change, so setting the current visibility again does
        // nothing.
        if (visibility != this.getVisibility()) {
            super.setVisibility(visibility);
        }

    }

}
