package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.StateSet;

import com.listener.IDialogTextListener;

import java.io.IOException;
import java.util.ArrayList;

import javax.swing.JDialog;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds the platform start that shows text input and the desktop dialog while it is open, and the
 * static helpers that read colour and gradient attributes and copy vector path data.
 */
public final class AppHolder {
	/**
	 * The launcher that shows text input dialogs: the Android or the desktop start.
	 */
	public static IDialogTextListener launcher;
	/**
	 * The desktop text input dialog, set by TextInputDialog while it is shown.
	 */
	public static JDialog dialog;

	public static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	/**
	 * Reads the item tags under the selector tag the parser stands on. Each item gives a colour,
	 * scaled by its alpha, and the states it applies to; the first matching item wins.
	 */
	public static ColorStateList loadColorStateList(Resources resources, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
		int innerDepth = parser.getDepth() + 1;
		ArrayList stateSpecs = new ArrayList();
		ArrayList colors = new ArrayList();
		int type;
		int depth;
		while ((type = parser.next()) != XmlPullParser.END_DOCUMENT
				&& ((depth = parser.getDepth()) >= innerDepth || type != XmlPullParser.END_TAG)) {
			if (type != XmlPullParser.START_TAG || depth > innerDepth || !parser.getName().equals("item")) {
				continue;
			}
			TypedArray a = obtainAttributes(resources, theme, attrs, new int[]{android.R.attr.color, android.R.attr.alpha});
			int baseColor = a.getColor(0, Color.MAGENTA);
			float alpha = a.getFloat(1, 1.0f);
			a.recycle();
			// Every other attribute of the item is a state: true requires it, false excludes it.
			int count = attrs.getAttributeCount();
			int[] stateSpec = new int[count];
			int j = 0;
			for (int i = 0; i < count; i++) {
				int stateId = attrs.getAttributeNameResource(i);
				if (stateId != android.R.attr.color && stateId != android.R.attr.alpha) {
					stateSpec[j++] = attrs.getAttributeBooleanValue(i, false) ? stateId : -stateId;
				}
			}
			stateSpecs.add(StateSet.trimStateSet(stateSpec, j));
			int newAlpha = Math.round(Color.alpha(baseColor) * alpha);
			colors.add((baseColor & 0xFFFFFF) | (Math.min(Math.max(newAlpha, 0), 255) << 24));
		}
		int[][] specs = new int[stateSpecs.size()][];
		int[] values = new int[colors.size()];
		for (int i = 0; i < specs.length; i++) {
			specs[i] = (int[]) stateSpecs.get(i);
			values[i] = (Integer) colors.get(i);
		}
		return new ColorStateList(specs, values);
	}

	/**
	 * Reads the attributes through the theme when there is one, else from the resources alone.
	 */
	public static TypedArray obtainAttributes(Resources resources, Resources.Theme theme, AttributeSet set, int[] attrs) {
		if (theme == null) {
			return resources.obtainAttributes(set, attrs);
		}
		return theme.obtainStyledAttributes(set, attrs, 0, 0);
	}

	/**
	 * True when the tag has the attribute in the android namespace.
	 */
	public static boolean hasAttr(XmlPullParser parser, String name) {
		return parser.getAttributeValue(ANDROID_NS, name) != null;
	}

	public static float getFloatAttr(TypedArray a, XmlPullParser parser, String name, int index, float defaultValue) {
		return hasAttr(parser, name) ? a.getFloat(index, defaultValue) : defaultValue;
	}

	public static int getIntAttr(TypedArray a, XmlPullParser parser, String name, int index, int defaultValue) {
		return hasAttr(parser, name) ? a.getInt(index, defaultValue) : defaultValue;
	}

	public static int getColorAttr(TypedArray a, XmlPullParser parser, String name, int index, int defaultValue) {
		return hasAttr(parser, name) ? a.getColor(index, defaultValue) : defaultValue;
	}

	/**
	 * True when both paths have the same number of nodes and each pair has the same command and
	 * the same number of parameters, so one can be interpolated into the other.
	 */
	public static boolean canInterpolate(PathNode[] from, PathNode[] to) {
		if (from == null || to == null || from.length != to.length) {
			return false;
		}
		for (int i = 0; i < from.length; i++) {
			if (from[i].type != to[i].type || from[i].params.length != to[i].params.length) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A deep copy: new nodes with their own parameter arrays. Null gives null.
	 */
	public static PathNode[] copyOf(PathNode[] source) {
		if (source == null) {
			return null;
		}
		PathNode[] copy = new PathNode[source.length];
		for (int i = 0; i < source.length; i++) {
			copy[i] = new PathNode(source[i]);
		}
		return copy;
	}
}
