package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

/**
 * A drawable that shows one of the children of its DrawableContainerState at a time; alpha,
 * colour filter, tint, state, level and bounds are handed on to the shown child.
 */
public abstract class DensityUtils extends Drawable implements Drawable.Callback {
    public DrawableContainerState containerState;
    public Drawable current;
    public int currentIndex = -1;
    public int alpha = 255;
    public boolean hasAlpha;
    public boolean mutated;

    /**
     * The density of r, or parentDensity without resources; 0 counts as the baseline 160.
     */
    public static int resolveDensity(Resources r, int parentDensity) {
        int density = r == null ? parentDensity : r.getDisplayMetrics().densityDpi;
        return density == 0 ? DisplayMetrics.DENSITY_DEFAULT : density;
    }

    /**
     * A copy of the state for mutate.
     */
    public abstract DrawableContainerState copyConstantState();

    @Override
    public void draw(Canvas canvas) {
        if (this.current != null) {
            this.current.draw(canvas);
        }
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | this.containerState.getChangingConfigurations();
    }

    @Override
    public boolean getPadding(Rect padding) {
        return this.current != null ? this.current.getPadding(padding) : super.getPadding(padding);
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public void setAlpha(int alpha) {
        if (!this.hasAlpha || this.alpha != alpha) {
            this.hasAlpha = true;
            this.alpha = alpha;
            if (this.current != null) {
                this.current.setAlpha(alpha);
            }
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.containerState.hasColorFilter = true;
        if (this.containerState.colorFilter != colorFilter) {
            this.containerState.colorFilter = colorFilter;
            if (this.current != null) {
                this.current.setColorFilter(colorFilter);
            }
        }
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.containerState.hasTintList = true;
        if (this.containerState.tintList != tint) {
            this.containerState.tintList = tint;
            if (this.current != null) {
                this.current.setTintList(tint);
            }
        }
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.containerState.hasTintMode = true;
        if (this.containerState.tintMode != tintMode) {
            this.containerState.tintMode = tintMode;
            if (this.current != null) {
                this.current.setTintMode(tintMode);
            }
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (this.current != null) {
            this.current.setBounds(bounds);
        }
    }

    /**
     * Stateful when any child is; the answer is kept in the state until a child is added.
     */
    @Override
    public boolean isStateful() {
        DrawableContainerState s = this.containerState;
        if (!s.hasStateful) {
            s.prepareDelayedDrawables();
            s.stateful = false;
            for (int i = 0; i < s.childCount; i++) {
                if (s.drawables[i].isStateful()) {
                    s.stateful = true;
                    break;
                }
            }
            s.hasStateful = true;
        }
        return s.stateful;
    }

    @Override
    public boolean onStateChange(int[] state) {
        return this.current != null && this.current.setState(state);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return this.current != null && this.current.setLevel(level);
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (this.current != null) {
            this.current.setVisible(visible, restart);
        }
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        return this.current != null ? this.current.getIntrinsicWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return this.current != null ? this.current.getIntrinsicHeight() : -1;
    }

    @Override
    public int getMinimumWidth() {
        return this.current != null ? this.current.getMinimumWidth() : 0;
    }

    @Override
    public int getMinimumHeight() {
        return this.current != null ? this.current.getMinimumHeight() : 0;
    }

    /**
     * Transparent while nothing visible is shown; else the children's opacities resolved
     * together, kept in the state until a child is added.
     */
    @Override
    public int getOpacity() {
        if (this.current == null || !this.current.isVisible()) {
            return PixelFormat.TRANSPARENT;
        }
        DrawableContainerState s = this.containerState;
        if (!s.hasOpacity) {
            s.prepareDelayedDrawables();
            int op = s.childCount > 0 ? s.drawables[0].getOpacity() : PixelFormat.TRANSPARENT;
            for (int i = 1; i < s.childCount; i++) {
                op = Drawable.resolveOpacity(op, s.drawables[i].getOpacity());
            }
            s.opacity = op;
            s.hasOpacity = true;
        }
        return s.opacity;
    }

    @Override
    public Drawable getCurrent() {
        return this.current;
    }

    /**
     * Steps the switch between children. The state holds no fade durations, so a switch is
     * immediate and there is no fade to step: the alpha just counts as set.
     */
    public void setAnimating(boolean schedule) {
        this.hasAlpha = true;
    }

    /**
     * Shows child index (or nothing for an index out of range); false when it is already shown.
     */
    public boolean selectIndex(int index) {
        if (index == this.currentIndex) {
            return false;
        }
        if (this.current != null) {
            this.current.setVisible(false, false);
        }
        if (index >= 0 && index < this.containerState.childCount) {
            Drawable d = this.containerState.getChild(index);
            this.current = d;
            this.currentIndex = index;
            if (d != null) {
                initializeDrawableForDisplay(d);
            }
        } else {
            this.current = null;
            this.currentIndex = -1;
        }
        invalidateSelf();
        return true;
    }

    // Gives a newly shown child this drawable's alpha, filter or tint, visibility, state, level
    // and bounds
    public void initializeDrawableForDisplay(Drawable d) {
        d.mutate();
        if (this.hasAlpha) {
            d.setAlpha(this.alpha);
        }
        DrawableContainerState s = this.containerState;
        if (s.hasColorFilter) {
            d.setColorFilter(s.colorFilter);
        } else {
            if (s.hasTintList) {
                d.setTintList(s.tintList);
            }
            if (s.hasTintMode) {
                d.setTintMode(s.tintMode);
            }
        }
        d.setVisible(isVisible(), true);
        d.setState(getState());
        d.setLevel(getLevel());
        d.setBounds(getBounds());
        d.setLayoutDirection(getLayoutDirection());
        d.setAutoMirrored(s.autoMirrored);
    }

    /**
     * Takes state as this drawable's; the child at the current index, if any, is shown from it.
     */
    public void setConstantState(DrawableContainerState state) {
        this.containerState = state;
        if (this.currentIndex >= 0) {
            this.current = state.getChild(this.currentIndex);
            if (this.current != null) {
                initializeDrawableForDisplay(this.current);
            }
        }
    }

    /**
     * Shared only when every child has a constant state; the answer is kept until a child is
     * added.
     */
    @Override
    public ConstantState getConstantState() {
        DrawableContainerState s = this.containerState;
        if (!s.checkConstantState) {
            s.prepareDelayedDrawables();
            s.canConstantState = true;
            for (int i = 0; i < s.childCount; i++) {
                if (s.drawables[i].getConstantState() == null) {
                    s.canConstantState = false;
                    break;
                }
            }
            s.checkConstantState = true;
        }
        if (s.canConstantState) {
            s.changingConfigurations = getChangingConfigurations();
            return s;
        }
        return null;
    }

    /**
     * The first call gives this drawable its own copy of the state, with mutated children.
     */
    @Override
    public Drawable mutate() {
        if (!this.mutated && super.mutate() == this) {
            DrawableContainerState clone = copyConstantState();
            clone.prepareDelayedDrawables();
            for (int i = 0; i < clone.childCount; i++) {
                if (clone.drawables[i] != null) {
                    clone.drawables[i].mutate();
                }
            }
            clone.mutated = true;
            setConstantState(clone);
            this.mutated = true;
        }
        return this;
    }

    @Override
    public boolean canApplyTheme() {
        return this.containerState.canApplyTheme();
    }

    @Override
    public void applyTheme(Resources.Theme theme) {
        DrawableContainerState s = this.containerState;
        s.prepareDelayedDrawables();
        for (int i = 0; i < s.childCount; i++) {
            if (s.drawables[i] != null && s.drawables[i].canApplyTheme()) {
                s.drawables[i].applyTheme(theme);
            }
        }
        s.updateResources(theme.getResources());
    }

    // A child's requests go out as this drawable's, but only for the shown child

    @Override
    public void invalidateDrawable(Drawable who) {
        if (who == this.current && getCallback() != null) {
            getCallback().invalidateDrawable(this);
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (who == this.current && getCallback() != null) {
            getCallback().scheduleDrawable(this, what, when);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (who == this.current && getCallback() != null) {
            getCallback().unscheduleDrawable(this, what);
        }
    }
}
