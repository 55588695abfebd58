/*
 * Layout parameters that add an integer flags field to GravityLayoutParams. There is one
 * constructor per source: XML attributes, a plain width and height, or other layout params to
 * copy.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

public class GravityLayoutParams2 extends GravityLayoutParams {
    public int flags = 0;

    public GravityLayoutParams2(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public GravityLayoutParams2(int width, int height) {
        super(width, height);
        // Params built from a bare size default to vertically centred, start-aligned gravity.
        this.gravity = Gravity.CENTER_VERTICAL | Gravity.START;
    }

    public GravityLayoutParams2(ViewGroup.LayoutParams p) {
        super(p);
    }

    public GravityLayoutParams2(GravityLayoutParams source) {
        super(source);
    }

    public GravityLayoutParams2(ViewGroup.MarginLayoutParams source) {
        super(source);
        // The four margins are copied explicitly from the source after the superclass constructor
        // runs.
        this.leftMargin = source.leftMargin;
        this.topMargin = source.topMargin;
        this.rightMargin = source.rightMargin;
        this.bottomMargin = source.bottomMargin;
    }

    public GravityLayoutParams2(GravityLayoutParams2 source){
        super(source);
        // Only this copy constructor carries flags over; every other constructor leaves flags at
        // 0.
        this.flags = source.flags;
    }
}
