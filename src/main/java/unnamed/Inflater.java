package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a drawable from an XML element whose tag it handles.
 */
public interface Inflater {
    Drawable inflate(Context context, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme);
}
