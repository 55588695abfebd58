/*
 * Resolves theme attributes to colors and color state lists, and derives a disabled color from
 * either a stateful list or the theme's disabled alpha. Both lookups reuse the static
 * single-element TEMP_ARRAY to request one attribute at a time.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;

public class ThemeColors {
    /**
     * One TypedValue per thread, created on first use, so resolving disabledAlpha does not
     * allocate each time.
     */
    public static final ThreadLocal<TypedValue> tempTypedValue = new ThreadLocal<>();
    /**
     * The negated attribute id matches states where enabled is false.
     */
    public static final int[] DISABLED_STATE_SET = new int[]{-android.R.attr.state_enabled};
    public static final int[] FOCUSED_STATE_SET = new int[]{android.R.attr.state_focused};
    public static final int[] PRESSED_STATE_SET = new int[]{android.R.attr.state_pressed};
    public static final int[] CHECKED_STATE_SET = new int[]{android.R.attr.state_checked};
    public static final int[] EMPTY_STATE_SET = new int[0];
    public static final int[] TEMP_ARRAY = new int[1];

    /**
     * A stateful list supplies its disabled-state color directly. Otherwise the attribute's plain
     * color keeps its RGB while its alpha is scaled by the theme's disabledAlpha: alpha 255 with
     * disabledAlpha 0.5 gives round(127.5) = 128.
     */
    public static int getDisabledColor(Context context, int attributeId) {
        ColorStateList disabledColorStateList = getColorStateListFromAttr(context, attributeId);
        TypedValue tv;
        if (disabledColorStateList != null && disabledColorStateList.isStateful()) {
            return disabledColorStateList.getColorForState(DISABLED_STATE_SET, disabledColorStateList.getDefaultColor());
        }
        tv = tempTypedValue.get();
        if (tv == null) {
            tv = new TypedValue();
            tempTypedValue.set(tv);
        }
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
        float disabledAlpha = tv.getFloat();
        int baseColor = getColorFromAttr(context, attributeId);
        int alpha = Color.alpha(baseColor);
        int disabledAlphaInt = Math.round(disabledAlpha * (float) alpha);
        return ColorUtils.withAlpha(baseColor, disabledAlphaInt);
    }

    /**
     * Returns 0 when the attribute is unset or not a color; the TypedArray is recycled on every
     * path.
     */
    public static int getColorFromAttr(Context context, int attributeId) {
        TypedArray a = null;
        try {
            ThemeColors.TEMP_ARRAY[0] = attributeId;
            a = context.obtainStyledAttributes(null, TEMP_ARRAY);
            int value = a.getColor(0, 0);
            return value;
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    /**
     * A color resource id is loaded through AppCompatResources first. Otherwise this falls back to
     * getColorStateList, which may return null.
     */
    public static ColorStateList getColorStateListFromAttr(Context context, int attributeId) {
        TypedArray a = null;
        try {
            ThemeColors.TEMP_ARRAY[0] = attributeId;
            a = context.obtainStyledAttributes(null, TEMP_ARRAY);
            final int color;
            if (a.hasValue(0) && (color = a.getResourceId(0, 0)) != 0) {
                final ColorStateList value = AppCompatResources.getColorStateList(context, color);
                if (value != null) {
                    return value;
                }
            }
            ColorStateList colors = a.getColorStateList(0);
            return colors;
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

}
