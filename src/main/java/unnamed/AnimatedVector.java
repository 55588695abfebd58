/*
 * Reads an animated-vector resource: its drawable attribute gives the VectorIconDrawable that is
 * drawn, and each target tag loads an animator aimed at the node of that vector with the given
 * name. After parsing, all the animators go into one AnimatorSet, played together by start.
 * Drawing, bounds, state, alpha and colour filter are passed on to the inner vector, and its
 * invalidate and schedule calls come back through this drawable. A target tag needs the vector
 * already set, and start does nothing before inflate has built the set.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.ArrayMap;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Drawable of an &lt;animated-vector&gt; resource: a VectorIconDrawable whose named groups and
 * paths are animated by the animators of the &lt;target&gt; tags, all started together.
 */
public class AnimatedVector extends Drawable implements Drawable.Callback {
    /**
     * Used only to load animators; a null context fails at the first target tag with an animation.
     */
    public final Context context;
    public AnimatedStateConstant state;

    /**
     * With a null state an empty one is made; it is filled by inflate.
     */
    public AnimatedVector(Context context, AnimatedStateConstant state, Resources res) {
        this.context = context;
        if (state != null) {
            this.state = state;
        } else {
            this.state = new AnimatedStateConstant(null, this, null);
        }
    }

    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        int eventType = parser.getEventType();
        // The loop ends at the end tag that closes the element the parser stood on, or at the end
        // of the document; tags nested at any depth inside it are read.
        int innerDepth = parser.getDepth() + 1;
        while (eventType != XmlPullParser.END_DOCUMENT
                && (parser.getDepth() >= innerDepth || eventType != XmlPullParser.END_TAG)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                if ("animated-vector".equals(tag)) {
                    // Only one id, so the sorting in obtain leaves it at index 0.
                    TypedArray a = obtain(res, theme, attrs, new int[]{android.R.attr.drawable});
                    int drawableRes = a.getResourceId(0, 0);
                    a.recycle();
                    if (drawableRes != 0) {
                        VectorIconDrawable vector = VectorIconDrawable.create(res, drawableRes, theme);
                        // Animators change the tree directly, so the bitmap is drawn again each time.
                        vector.allowCaching = false;
                        vector.setCallback(this);
                        // The replaced vector's callback is cleared so that it can no longer
                        // invalidate this drawable.
                        if (this.state.drawable != null) {
                            this.state.drawable.setCallback(null);
                        }
                        this.state.drawable = vector;
                    }
                } else if ("target".equals(tag)) {
                    int[] ids = {android.R.attr.name, android.R.attr.animation};
                    TypedArray a = obtain(res, theme, attrs, ids);
                    // obtain has sorted ids in place, and the TypedArray follows that order, so
                    // each attribute's index is found by searching the sorted array.
                    String target = a.getString(java.util.Arrays.binarySearch(ids, android.R.attr.name));
                    int id = a.getResourceId(java.util.Arrays.binarySearch(ids, android.R.attr.animation), 0);
                    a.recycle();
                    if (id != 0) {
                        if (this.context == null) {
                            throw new IllegalStateException("Context can't be null when inflating animators");
                        }
                        // setupAnimatorsForTarget reads state.drawable, so the animated-vector tag
                        // must come before any target tag.
                        setupAnimatorsForTarget(target, AnimatorInflater.loadAnimator(this.context, id));
                    }
                }
            }
            eventType = parser.next();
        }
        // Still null when no target tag loaded an animator; then no set is built and start returns
        // at once.
        if (this.state.animators != null) {
            if (this.state.animatorSet == null) {
                this.state.animatorSet = new AnimatorSet();
            }
            this.state.animatorSet.playTogether(this.state.animators);
        }
    }

    // Sorts ids in place, as obtainAttributes needs
    private static TypedArray obtain(Resources res, Resources.Theme theme, AttributeSet attrs, int[] ids) {
        // The caller's array is changed, so indexes into the result must be looked up after this
        // call.
        java.util.Arrays.sort(ids);
        return theme == null ? res.obtainAttributes(attrs, ids) : theme.obtainStyledAttributes(attrs, ids, 0, 0);
    }

    /**
     * Points the animator at the group or path of the vector named name.
     */
    public void setupAnimatorsForTarget(String name, Animator animator) {
        // The animator drives the object stored under name in the vector's target map.
        animator.setTarget(this.state.drawable.state.vectorState.targetMap.get(name));
        if (this.state.animators == null) {
            this.state.animators = new ArrayList();
            // Keeps, for each animator, the name of the node it was aimed at.
            this.state.targetNames = new ArrayMap();
        }
        this.state.animators.add(animator);
        this.state.targetNames.put(animator, name);
    }

    public void start() {
        // Returns when nothing was inflated or the set is already running, so a second start does
        // not restart it.
        if (this.state.animatorSet == null || this.state.animatorSet.isStarted()) {
            return;
        }
        this.state.animatorSet.start();
        // The first invalidate starts the drawing that then keeps asking for frames while the set
        // runs.
        invalidateSelf();
    }

    public void stop() {
        if (this.state.animatorSet != null) {
            // AnimatorSet.end moves the animators to their end values at once, and draw then stops
            // asking for new frames.
            this.state.animatorSet.end();
        }
    }

    public boolean isRunning() {
        return this.state.animatorSet != null && this.state.animatorSet.isRunning();
    }

    /**
     * No shared state without the platform drawable.
     */
    @Override
    public ConstantState getConstantState() {
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.state.drawable == null) {
            return;
        }
        this.state.drawable.draw(canvas);
        // While running, every frame asks for the next.
        if (this.state.animatorSet != null && this.state.animatorSet.isStarted()) {
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (this.state.drawable != null) {
            this.state.drawable.setBounds(bounds);
        }
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // Without an inner vector no state change is reported.
        return this.state.drawable != null && this.state.drawable.setState(stateSet);
    }

    @Override
    public boolean isStateful() {
        return this.state.drawable != null && this.state.drawable.isStateful();
    }

    @Override
    public int getAlpha() {
        return this.state.drawable == null ? 255 : this.state.drawable.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        if (this.state.drawable != null) {
            this.state.drawable.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (this.state.drawable != null) {
            this.state.drawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        // An empty drawable is reported as fully transparent.
        return this.state.drawable == null ? android.graphics.PixelFormat.TRANSPARENT : this.state.drawable.getOpacity();
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 is the Drawable convention for having no intrinsic size.
        return this.state.drawable == null ? -1 : this.state.drawable.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.state.drawable == null ? -1 : this.state.drawable.getIntrinsicHeight();
    }

    // The inner vector's requests go out as this drawable's

    @Override
    public void invalidateDrawable(Drawable who) {
        invalidateSelf();
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        scheduleSelf(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        unscheduleSelf(what);
    }
}
