/*
 * Constant state for a tinting Drawable that holds the wrapped state, tint list, tint mode and its
 * own config mask. Given another state, it copies those four values; subclasses supply
 * newDrawable(Resources), which the no-argument form calls with null.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public abstract class TintedDrawableState extends Drawable.ConstantState
{
    public int changingConfigs;
    public Drawable.ConstantState wrappedState;
    public ColorStateList tint= null;
    public PorterDuff.Mode tintMode=TintDefaults.DEFAULT_TINT_MODE;

    public TintedDrawableState(TintedDrawableState orig)
    {
        // With no state to copy, tint stays null and tintMode keeps
        // TintDefaults.DEFAULT_TINT_MODE.
        if (orig != null) {
            changingConfigs = orig.changingConfigs;
            wrappedState= orig.wrappedState;
            tint = orig.tint;
            tintMode = orig.tintMode;
        }
    }

    public Drawable newDrawable()
    {
        return newDrawable(null);
    }

    public int getChangingConfigurations()
    {
        // ORs this state's own mask with the wrapped state's, or with 0 when nothing is wrapped.
        return changingConfigs | (wrappedState != null ? wrappedState.getChangingConfigurations() : 0);
    }

    public abstract Drawable newDrawable(Resources resources);
}
