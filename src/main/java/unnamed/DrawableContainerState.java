/*
 * Shared constant state for a container of child drawables. Each child lives either as a live
 * Drawable in drawables or, after copying from another state, as a ConstantState in
 * delayedDrawables under its index. Those pending states are turned into drawables lazily, one at
 * a time by getChild or all at once by prepareDelayedDrawables. addChild appends a child and
 * clears the cached size, padding, opacity and stateful flags, which computeConstantSize later
 * fills again. updateResources swaps the Resources and drops the cached size and padding when the
 * density changes. Subclasses supply createDrawable, and addChild casts this to
 * MutableContainerState when it has to grow the arrays.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;

public abstract class DrawableContainerState extends Drawable.ConstantState {
    public final DensityUtils owner;
    /**
     * Child constant states not yet instantiated, keyed by child index; getChild and
     * prepareDelayedDrawables set it to null once it is emptied.
     */
    public SparseArray delayedDrawables;
    public boolean checkConstantState;
    /**
     * Child slots whose capacity can exceed childCount; a slot below childCount can be null while
     * its state still waits in delayedDrawables.
     */
    public Drawable[] drawables;
    public boolean stateful;
    public boolean canConstantState;
    public Resources resources;
    public ColorFilter colorFilter;
    public boolean hasTintList;
    public boolean hasOpacity;
    public int opacity;
    public int alpha;
    public int changingConfigurations;
    public boolean mutated;
    public int dither;
    public PorterDuff.Mode tintMode;
    public boolean hasConstantPadding;
    public int constantMinimumHeight;
    public int constantWidth;
    public int constantHeight;
    public int constantMinimumWidth;
    /**
     * True while the four constant size fields hold values from computeConstantSize or from a
     * same-density source state; addChild and a density change clear it.
     */
    public boolean hasConstantSize;
    public boolean hasColorFilter;
    public int density;
    public boolean hasTintMode;
    public int layoutDirection;
    public ColorStateList tintList;
    public boolean checkAutoMirrored;
    public boolean autoMirrored;
    public boolean hasStateful;
    public boolean visible;
    public int childCount;
    /**
     * OR of the changing configurations of every child added through addChild, plus any value
     * copied from a source state.
     */
    public int childChangingConfigurations;
    public boolean checkPadding;
    public Rect constantPadding;

    {
        // The instance initializer runs before the constructor body, so the copy constructor
        // overrides these defaults with the source state's values.
        this.density = 160;
        autoMirrored = false;
        mutated = false;
        visible = true;
        alpha = 0;
        dither = 0;
    }

    public DrawableContainerState(final DrawableContainerState state, final DensityUtils owner, final Resources resources) {
        this.owner = owner;
        // Prefers the given Resources, then the source state's Resources, and otherwise leaves the
        // field null.
        this.resources = ((resources != null) ? resources : ((state != null) ? state.resources : null));
        // Passes the source state's density as the fallback, or 0 when there is no source.
        this.density = DensityUtils.resolveDensity(resources, (state != null) ? state.density : 0);
        if (state != null) {
            this.changingConfigurations = state.changingConfigurations;
            this.childChangingConfigurations = state.childChangingConfigurations;
            this.checkConstantState = true;
            this.checkPadding = true;
            this.autoMirrored = state.autoMirrored;
            this.mutated = state.mutated;
            this.visible = state.visible;
            this.checkAutoMirrored = state.checkAutoMirrored;
            this.layoutDirection = state.layoutDirection;
            this.alpha = state.alpha;
            this.dither = state.dither;
            this.canConstantState = state.canConstantState;
            this.colorFilter = state.colorFilter;
            this.hasColorFilter = state.hasColorFilter;
            this.tintList = state.tintList;
            this.tintMode = state.tintMode;
            this.hasTintList = state.hasTintList;
            this.hasTintMode = state.hasTintMode;
            // Size and padding are only reusable when the density did not change
            if (state.density == this.density) {
                if (state.hasConstantPadding) {
                    // Copies the Rect, so a later change to one state's padding does not reach the
                    // other.
                    this.constantPadding = new Rect(state.constantPadding);
                    this.hasConstantPadding = true;
                }
                if (state.hasConstantSize) {
                    this.constantWidth = state.constantWidth;
                    this.constantHeight = state.constantHeight;
                    this.constantMinimumWidth = state.constantMinimumWidth;
                    this.constantMinimumHeight = state.constantMinimumHeight;
                    this.hasConstantSize = true;
                }
            }
            if (state.hasOpacity) {
                this.opacity = state.opacity;
                this.hasOpacity = true;
            }
            if (state.hasStateful) {
                this.stateful = state.stateful;
                this.hasStateful = true;
            }
            final Drawable[] drawables = state.drawables;
            // The new array matches the source array's capacity, not childCount, so free slots
            // carry over.
            this.drawables = new Drawable[drawables.length];
            this.childCount = state.childCount;
            final SparseArray delayedDrawables = state.delayedDrawables;
            // Clones any states that are still pending in the source; otherwise it starts an empty
            // map sized for childCount entries.
            this.delayedDrawables = ((delayedDrawables != null) ? delayedDrawables.clone() : new SparseArray(this.childCount));
            // A child that offers a ConstantState is stored there and built later, so each copy
            // gets its own drawable; a child without one is shared as the same Drawable instance.
            // With children A (state) and B (no state), slot 0 stays null with A's state at key 0,
            // and slot 1 holds B itself.
            for (int childCount = this.childCount, i = 0; i < childCount; ++i) {
                if (drawables[i] != null) {
                    final Drawable.ConstantState constantState = drawables[i].getConstantState();
                    if (constantState != null) {
                        this.delayedDrawables.put(i, constantState);
                    }
                    else {
                        this.drawables[i] = drawables[i];
                    }
                }
            }
        }
        else {
            // A fresh state starts with room for ten children and none added.
            this.drawables = new Drawable[10];
            this.childCount = 0;
        }
    }

    @Override
    public int getChangingConfigurations() {
        // Merges the container's own configuration bits with those gathered from the children.
        return this.changingConfigurations | this.childChangingConfigurations;
    }

    /**
     * Returns the index the new child got. With ten slots full and childCount 10, both arrays grow
     * to 20, the child goes to index 10, 10 is returned and childCount becomes 11.
     */
    public final int addChild(final Drawable drawable) {
        final int childCount = this.childCount;
        // Grow the child and state-set arrays by ten slots when full
        if (childCount >= this.drawables.length) {
            final int n = childCount + 10;
            final MutableContainerState mutableContainerState = (MutableContainerState)this;
            final Drawable[] drawables = new Drawable[n];
            System.arraycopy(mutableContainerState.drawables, 0, drawables, 0, childCount);
            mutableContainerState.drawables = drawables;
            final int[][] stateSets = new int[n][];
            System.arraycopy(mutableContainerState.stateSets, 0, stateSets, 0, childCount);
            mutableContainerState.stateSets = stateSets;
        }
        // The child is mutated so that its state is not shared with other drawables, hidden, and
        // given the owner as its callback before it is stored.
        drawable.mutate();
        drawable.setVisible(false, true);
        drawable.setCallback(this.owner);
        this.drawables[childCount] = drawable;
        ++this.childCount;
        this.childChangingConfigurations |= drawable.getChangingConfigurations();
        // The new child can change opacity, statefulness, padding and size, so every cached value
        // is marked stale.
        this.hasOpacity = false;
        this.hasStateful = false;
        this.constantPadding = null;
        this.hasConstantPadding = false;
        this.hasConstantSize = false;
        this.checkConstantState = false;
        return childCount;
    }

    public abstract void createDrawable();

    public final void updateResources(final Resources resources) {
        if (resources != null) {
            this.resources = resources;
            // Cached size and padding were measured at the old density, so they are dropped only
            // when the resolved density differs.
            final int d = DensityUtils.resolveDensity(resources, this.density);
            final int density = this.density;
            this.density = d;
            if (density != d) {
                this.hasConstantSize = false;
                this.hasConstantPadding = false;
            }
        }
    }

    /**
     * Real drawables are needed to query sizes, so pending children are instantiated first. Width
     * and height start at -1 and minimums at 0, and each takes the largest child value: children
     * of 24x24 and 32x16 give a constant size of 32x24.
     */
    public void computeConstantSize() {
        this.hasConstantSize = true;
        this.prepareDelayedDrawables();
        final int childCount = this.childCount;
        final Drawable[] drawables = this.drawables;
        this.constantHeight = -1;
        this.constantWidth = -1;
        this.constantMinimumHeight = 0;
        this.constantMinimumWidth = 0;
        for (int i = 0; i < childCount; ++i) {
            final Drawable drawable = drawables[i];
            final int intrinsicWidth = drawable.getIntrinsicWidth();
            if (intrinsicWidth > this.constantWidth) {
                this.constantWidth = intrinsicWidth;
            }
            final int intrinsicHeight = drawable.getIntrinsicHeight();
            if (intrinsicHeight > this.constantHeight) {
                this.constantHeight = intrinsicHeight;
            }
            final int minimumWidth = drawable.getMinimumWidth();
            if (minimumWidth > this.constantMinimumWidth) {
                this.constantMinimumWidth = minimumWidth;
            }
            final int minimumHeight = drawable.getMinimumHeight();
            if (minimumHeight > this.constantMinimumHeight) {
                this.constantMinimumHeight = minimumHeight;
            }
        }
    }

    /**
     * Checks live children directly and pending ones through their ConstantState, so answering
     * does not instantiate anything.
     */
    @Override
    public boolean canApplyTheme() {
        final int childCount = this.childCount;
        final Drawable[] drawables = this.drawables;
        for (int i = 0; i < childCount; ++i) {
            final Drawable drawable = drawables[i];
            if (drawable != null) {
                if (drawable.canApplyTheme()) {
                    return true;
                }
            }
            else {
                final Drawable.ConstantState constantState = (Drawable.ConstantState)this.delayedDrawables.get(i);
                if (constantState != null && constantState.canApplyTheme()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Instantiates every child that is still held only as a constant state
    public final void prepareDelayedDrawables() {
        final SparseArray delayedDrawables = this.delayedDrawables;
        if (delayedDrawables != null) {
            for (int size = delayedDrawables.size(), i = 0; i < size; ++i) {
                final int key = this.delayedDrawables.keyAt(i);
                final Drawable.ConstantState constantState = (Drawable.ConstantState)this.delayedDrawables.valueAt(i);
                final Drawable[] drawables = this.drawables;
                // Each pending child is built with the current Resources; layout direction is
                // applied only on API 23 or later, where Drawable.setLayoutDirection exists.
                final Drawable newDrawable = constantState.newDrawable(this.resources);
                if (Build.VERSION.SDK_INT >= 23) {
                    newDrawable.setLayoutDirection(this.layoutDirection);
                }
                final Drawable mutate = newDrawable.mutate();
                mutate.setCallback(this.owner);
                drawables[key] = mutate;
            }
            // Every pending slot is now filled, so the map is discarded.
            this.delayedDrawables = null;
        }
    }

    /**
     * Returns the live child at n, or builds it once from its pending state, caches it and removes
     * the state, or returns null. A second call for the same n returns the cached drawable.
     */
    public final Drawable getChild(final int n) {
        Drawable drawable;
        if ((drawable = this.drawables[n]) != null) {
            return drawable;
        }
        final SparseArray delayedDrawables = this.delayedDrawables;
        if (delayedDrawables != null) {
            final int indexOfKey = delayedDrawables.indexOfKey(n);
            if (indexOfKey >= 0) {
                final Drawable newDrawable = ((Drawable.ConstantState)this.delayedDrawables.valueAt(indexOfKey)).newDrawable(this.resources);
                if (Build.VERSION.SDK_INT >= 23) {
                    newDrawable.setLayoutDirection(this.layoutDirection);
                }
                final Drawable mutate = newDrawable.mutate();
                mutate.setCallback(this.owner);
                this.drawables[n] = mutate;
                // Removing the state keeps later calls and prepareDelayedDrawables from building a
                // second copy of this child.
                this.delayedDrawables.removeAt(indexOfKey);
                if (this.delayedDrawables.size() == 0) {
                    this.delayedDrawables = null;
                }
                return mutate;
            }
        }
        return null;
    }
}
