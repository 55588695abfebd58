/*
 * Inflates an <animated-vector> element by creating an AnimatedVector with null extra arguments
 * and letting it read the parser, attributes and theme. Any exception is logged and returns null
 * instead of propagating.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

public class AnimatedVectorDelegate implements Inflater {
    @Override
    public Drawable inflate(Context context, XmlPullParser xmlPullParser, AttributeSet attributeSet, Resources.Theme theme) {
        try {
            Resources resources = context.getResources();
            AnimatedVector drawable = new AnimatedVector(context, null, null);
            drawable.inflate(resources, xmlPullParser, attributeSet, theme);
            return drawable;
        } catch (Exception e) {
            Log.e("AvdcInflateDelegate", "Exception while inflating <animated-vector>", e);
            return null;
        }
    }
}
