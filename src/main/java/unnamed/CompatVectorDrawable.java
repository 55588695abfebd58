/*
 * Forwards every drawing, alpha, tint, filter, state and size call to the platform VectorDrawable
 * held in delegate, so the wrapper draws and measures exactly as that drawable does. Only two
 * calls do more than pass through: getConstantState hands back the delegate's state inside a
 * ConstantStateWrapper, and mutate returns this wrapper instead of the delegate.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

/**
 * A vector drawable drawn by the platform VectorDrawable in delegate; its constant state is
 * wrapped so that copies are made the same way.
 */
public class CompatVectorDrawable extends CompatVectorDrawableBase {

    @Override
    public void draw(Canvas canvas) {
        this.delegate.draw(canvas);
    }

    @Override
    public int getAlpha() {
        return this.delegate.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        this.delegate.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.delegate.setColorFilter(colorFilter);
    }

    @Override
    public void setTintList(ColorStateList tint) {
        this.delegate.setTintList(tint);
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        this.delegate.setTintMode(tintMode);
    }

    @Override
    public int getOpacity() {
        return this.delegate.getOpacity();
    }

    @Override
    public boolean isStateful() {
        return this.delegate.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // The delegate's setState result tells the framework whether the new state changed the
        // look and so whether a redraw is needed.
        return this.delegate.setState(stateSet);
    }

    @Override
    public int getIntrinsicWidth() {
        return this.delegate.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return this.delegate.getIntrinsicHeight();
    }

    @Override
    public int getChangingConfigurations() {
        return this.delegate.getChangingConfigurations();
    }

    @Override
    public ConstantState getConstantState() {
        // Copies are made from this wrapped state, so they are built through ConstantStateWrapper
        // rather than straight from the delegate's state.
        return new ConstantStateWrapper(this.delegate.getConstantState());
    }

    @Override
    public Drawable mutate() {
        this.delegate.mutate();
        // The delegate's state becomes its own; returning this keeps callers holding the wrapper
        // rather than the bare delegate.
        return this;
    }
}
