/*
 * Wraps a VectorDrawable's constant state so that every drawable built from it comes back as a
 * CompatVectorDrawable whose delegate is the freshly inflated VectorDrawable. Theme and
 * configuration queries pass straight through to the wrapped state.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

public class ConstantStateWrapper extends Drawable.ConstantState {
    public final Drawable.ConstantState wrappedState;

    public ConstantStateWrapper(Drawable.ConstantState vdCs) {
        this.wrappedState = vdCs;
    }

    @Override
    public Drawable newDrawable() {
        // The cast requires the wrapped state to produce a VectorDrawable; any other drawable type
        // throws ClassCastException here.
        CompatVectorDrawableBase drawable = new CompatVectorDrawable();
        drawable.delegate = (VectorDrawable) this.wrappedState.newDrawable();
        return drawable;
    }

    @Override
    public Drawable newDrawable(Resources res) {
        CompatVectorDrawableBase drawable = new CompatVectorDrawable();
        drawable.delegate = (VectorDrawable) this.wrappedState.newDrawable(res);
        return drawable;
    }

    @Override
    public Drawable newDrawable(Resources res, Resources.Theme theme) {
        CompatVectorDrawableBase drawable = new CompatVectorDrawable();
        drawable.delegate = (VectorDrawable) this.wrappedState.newDrawable(res, theme);
        return drawable;
    }

    /**
     * Not overridden in the wrapper, so the answer is always the wrapped state's.
     */
    @Override
    public boolean canApplyTheme() {
        return this.wrappedState.canApplyTheme();
    }

    @Override
    public int getChangingConfigurations() {
        return this.wrappedState.getChangingConfigurations();
    }
}
