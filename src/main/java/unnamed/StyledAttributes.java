/*
 * Wraps an Android TypedArray with the Context it came from. obtain resolves attrs against an
 * AttributeSet, a default style attribute and a default style resource, and each getter reads one
 * slot of that array.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * A TypedArray read by index, with the reads that ToolbarDecorWrapper and ImageViewTintHelper
 * use. The caller recycles array when done.
 */
public class StyledAttributes {
    public final Context context;
    public final TypedArray array;

    public StyledAttributes(Context context, TypedArray array) {
        this.context = context;
        this.array = array;
    }

    /**
     * Index i in every getter below refers to attrs[i], so the order of attrs fixes what each
     * index means.
     */
    public static StyledAttributes obtain(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes) {
        return new StyledAttributes(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
    }

    public Drawable getDrawable(int index) {
        return this.array.getDrawable(index);
    }

    public CharSequence getText(int index) {
        return this.array.getText(index);
    }

    /**
     * defValue comes back when the attribute at index has no value.
     */
    public int getInt(int index, int defValue) {
        return this.array.getInt(index, defValue);
    }

    public int getResourceId(int index, int defValue) {
        // defValue comes back when the value at index is not a resource reference.
        return this.array.getResourceId(index, defValue);
    }

    /**
     * The dimension in whole pixels, rounded down.
     */
    public int getDimension(int index, int defValue) {
        return this.array.getDimensionPixelOffset(index, defValue);
    }

    public boolean hasValue(int index) {
        return this.array.hasValue(index);
    }

    public ColorStateList getColorStateList(int index) {
        return this.array.getColorStateList(index);
    }
}
