/*
 * Loads a color resource XML as either a ColorStateList or a gradient Shader, and tracks the
 * current color for a view state. inflate skips to the root start tag and branches on its name.
 * For a gradient it reads the shape attributes, then the child item stops, then builds a sweep,
 * radial or linear shader. The finally block closes the parser on every path. Later, updateState
 * replaces defaultColor for selectors, while gradient instances keep it at 0.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.LinearGradient;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ComplexColor
{
    /**
     * updateState overwrites this with the color for the latest state set; it starts as the list's
     * default color, or 0 for a gradient.
     */
    public int defaultColor;
    public final Shader shader;
    public final ColorStateList colorStateList;
    
    /**
     * Reads the resource through Resources.getXml. Throws XmlPullParserException when there is no
     * start tag, the root is neither selector nor gradient, an item lacks color or offset, or a
     * radial gradient has no positive radius.
     */
    public static ComplexColor inflate(final Resources resources, final int subKind, final Resources.Theme appHolder) throws IOException, XmlPullParserException {
        final XmlResourceParser xml = resources.getXml(subKind);
        try {
        AttributeSet set = Xml.asAttributeSet((XmlPullParser)xml);
        int next;
        // In XmlPullParser, event 2 is START_TAG and 1 is END_DOCUMENT, so this stops at the root
        // element or at the end of an empty document.
        do {
            next = xml.next();
        } while (next != 2 && next != 1);
        if (next != 2) {
            throw new XmlPullParserException("No start tag found");
        }
        int n = -1;
        // Switches on the name's hash, then confirms with equals so a hash collision cannot pick
        // the wrong branch; n stays -1 for any other tag.
        switch (xml.getName().hashCode())
        {
        	case 89650992:
        		if (xml.getName().equals("gradient")) {

        			n = 1;
        			break;
        		}
        		break;
        	case 1191572447:
        		if (xml.getName().equals("selector")) {
        			n = 0;
        			break;
        		}
        		break;
        }
        switch (n) {
        default:
            throw new XmlPullParserException(xml.getPositionDescription() + ": unsupported complex color tag " + xml.getName());
        case 0:
            // Selector root: the list's default color becomes the initial defaultColor.
            final ColorStateList value = AppHolder.loadColorStateList(resources, (XmlPullParser)xml, set, appHolder);
            return new ComplexColor(null, value, value.getDefaultColor());
        case 1:
            final String name = xml.getName();
            if (!name.equals("gradient")) {
                throw new XmlPullParserException(xml.getPositionDescription() + ": invalid gradient color tag " + name);
            }
            // Every attribute falls back to 0 when absent. centerColor's presence is checked on
            // its own because a 0 center color cannot be told apart from a missing one.
            final TypedArray obtainAttributes = AppHolder.obtainAttributes(resources, appHolder, set, StyleableIds.viewIds);
            final float floatAttr = AppHolder.getFloatAttr(obtainAttributes, (XmlPullParser)xml, "startX", 8, 0.0f);
            final float floatAttr2 = AppHolder.getFloatAttr(obtainAttributes, (XmlPullParser)xml, "startY", 9, 0.0f);
            final float floatAttr3 = AppHolder.getFloatAttr(obtainAttributes, (XmlPullParser)xml, "endX", 10, 0.0f);
            final float floatAttr4 = AppHolder.getFloatAttr(obtainAttributes, (XmlPullParser)xml, "endY", 11, 0.0f);
            final float floatAttr5 = AppHolder.getFloatAttr(obtainAttributes, (XmlPullParser)xml, "centerX", 3, 0.0f);
            final float floatAttr6 = AppHolder.getFloatAttr(obtainAttributes, (XmlPullParser)xml, "centerY", 4, 0.0f);
            final int intAttr = AppHolder.getIntAttr(obtainAttributes, (XmlPullParser)xml, "type", 2, 0);
            final int colorAttr = AppHolder.getColorAttr(obtainAttributes, (XmlPullParser)xml, "startColor", 0, 0);
            final boolean hasAttr = AppHolder.hasAttr((XmlPullParser)xml, "centerColor");
            final int colorAttr2 = AppHolder.getColorAttr(obtainAttributes, (XmlPullParser)xml, "centerColor", 7, 0);
            final int colorAttr3 = AppHolder.getColorAttr(obtainAttributes, (XmlPullParser)xml, "endColor", 1, 0);
            final int intAttr2 = AppHolder.getIntAttr(obtainAttributes, (XmlPullParser)xml, "tileMode", 6, 0);
            final float floatAttr7 = AppHolder.getFloatAttr(obtainAttributes, (XmlPullParser)xml, "gradientRadius", 5, 0.0f);
            obtainAttributes.recycle();
            // Only elements exactly one level below the gradient tag count as stops.
            final int n2 = xml.getDepth() + 1;
            final ArrayList list = new ArrayList<Integer>(20);
            final ArrayList list2 = new ArrayList<Float>(20);
            final int n3 = 1;
            while (true) {
                final int next2 = xml.next();
                if (next2 == n3) {
                    break;
                }
                final int depth = xml.getDepth();
                // Event 3 is END_TAG: leaving the gradient element's depth ends the stop loop, as
                // END_DOCUMENT does above.
                if (depth < n2 && next2 == 3) {
                    break;
                }
                if (next2 != 2 || depth > n2 || !xml.getName().equals("item")) {
                    continue;
                }
                // Index 0 of this styleable is the stop color and index 1 its offset; both must be
                // present.
                final TypedArray obtainAttributes2 = AppHolder.obtainAttributes(resources, appHolder, set, StyleableIds.iconIds);
                final boolean value2 = obtainAttributes2.hasValue(0);
                final boolean value3 = obtainAttributes2.hasValue(1);
                if (!value2 || !value3) {
                    throw new XmlPullParserException(xml.getPositionDescription() + ": <item> tag requires a 'color' attribute and a 'offset' attribute!");
                }
                final int color = obtainAttributes2.getColor(0, 0);
                final float float1 = obtainAttributes2.getFloat(1, 0.0f);
                obtainAttributes2.recycle();
                list.add(color);
                list2.add(float1);
            }
            GradientStops stops;
            // Item stops take priority; the start, center and end attributes are used only when no
            // items were found, so startColor and endColor alone give a two-color stop set.
            if (list.size() > 0) {
                stops = new GradientStops(list, list2);
            }
            else {
                stops = null;
            }
            if (stops == null) {
                stops = (hasAttr ? new GradientStops(colorAttr, colorAttr2, colorAttr3) : new GradientStops(colorAttr, colorAttr3));
            }
            Shader shader2 = null;
            // Type 2 is sweep, 1 is radial, and anything else, including the default 0, is linear.
            // tileMode 1 maps to REPEAT, 2 to MIRROR and other values to CLAMP; the sweep shader
            // takes no tile mode.
            switch (intAttr) {
                case 2: {
                    shader2 = new SweepGradient(floatAttr5, floatAttr6, stops.colors, stops.offsets);
                    break;
                }
                case 1: {
                    if (floatAttr7 <= 0.0f) {
                        throw new XmlPullParserException("<gradient> tag requires 'gradientRadius' attribute with radial type");
                    }
                    shader2 = new RadialGradient(floatAttr5, floatAttr6, floatAttr7, stops.colors, stops.offsets, ((intAttr2 != 1) ? ((intAttr2 != 2) ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR) : Shader.TileMode.REPEAT));
                    break;
                }
                default: {
                    shader2 = new LinearGradient(floatAttr, floatAttr2, floatAttr3, floatAttr4, stops.colors, stops.offsets, ((intAttr2 != 1) ? ((intAttr2 != 2) ? Shader.TileMode.CLAMP : Shader.TileMode.MIRROR) : Shader.TileMode.REPEAT));
                    break;
                }
            }
            return new ComplexColor(shader2, null, 0);
        }
        } finally {
            xml.close();
        }
    }
    
    public ComplexColor(final Shader shader, final ColorStateList colorStateList, final int defaultColor) {
        super();
        this.shader = shader;
        this.colorStateList = colorStateList;
        this.defaultColor = defaultColor;
    }
    
    public boolean hasShader() {
        return this.shader != null;
    }
    
    /**
     * A shader takes precedence, so a gradient never reports itself stateful.
     */
    public boolean isStateful() {
        return this.shader == null && this.colorStateList != null && this.colorStateList.isStateful();
    }
    
    /**
     * Returns true only when a stateful selector yields a different color for the given states,
     * telling the caller a redraw is needed.
     */
    public boolean updateState(final int[] array) {
        if (this.isStateful()) {
            final int color = this.colorStateList.getColorForState(array, this.colorStateList.getDefaultColor());
            if (color != this.defaultColor) {
                this.defaultColor = color;
                return true;
            }
        }
        return false;
    }
}
