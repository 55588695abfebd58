/*
 * Margin layout parameters with an added gravity value. The (width, height) constructor defaults
 * gravity to center-vertical | start. The XML constructor reads it from styled attributes. Copying
 * generic params leaves gravity at 0, and copying another GravityLayoutParams carries its gravity
 * over.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public class GravityLayoutParams extends ViewGroup.MarginLayoutParams {

    public int gravity = 0;

    public GravityLayoutParams(int width, int height) {
        super(width, height);
        gravity = Gravity.CENTER_VERTICAL | Gravity.START;
    }

    public GravityLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);

        TypedArray a = c.obtainStyledAttributes(attrs, ActionBarStyleable.layoutAttrs);

        // Gravity comes from index 0 of the styled attribute set and falls back to 0 when unset.
        // The TypedArray is recycled once read.
        gravity = a.getInt(
                0, 0);
        a.recycle();
    }

    public GravityLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public GravityLayoutParams(GravityLayoutParams source) {
        super(source);

        this.gravity = source.gravity;
    }
}
