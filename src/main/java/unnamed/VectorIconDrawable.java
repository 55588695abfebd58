/*
 * Inflates a <vector> XML resource into a tree kept in the state's vectorState, then draws that
 * tree through a cached bitmap. inflate reads the root attributes onto the renderer, and
 * inflateChildren turns each path, clip-path and group tag into a VectorFullPath,
 * EnabledWidgetState or VectorGroup child. Named nodes are entered in targetMap. draw has the
 * state's renderBitmap redraw the tree only when cacheDirty is set or caching is off, then draws
 * the bitmap with the root alpha and a colour filter. invalidateSelf marks the bitmap dirty, and
 * onStateChange rebuilds the tint filter and passes the state set down the tree. Drawables made
 * from the same constant state share one state object until mutate copies it.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayDeque;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Drawable of a &lt;vector&gt; resource: the tree is rendered into a bitmap of the drawn size,
 * which is then drawn with the alpha, colour filter or tint.
 */
public class VectorIconDrawable extends Drawable {
    public static final PorterDuff.Mode DEFAULT_TINT_MODE = PorterDuff.Mode.SRC_IN;
    /**
     * Holds the renderer tree, bitmap, paint, tint and tint mode; getConstantState hands out this
     * same object, so it is shared until mutate.
     */
    public IconDrawableState state;
    public boolean mutated;
    /**
     * While true the bitmap is kept until the state changes; animated drawables clear it, since
     * animators change the tree behind the drawable's back.
     */
    public boolean allowCaching = true;
    /**
     * Set when the bitmap is recreated or invalidateSelf runs; draw re-renders the tree and then
     * clears it.
     */
    public boolean cacheDirty = true;
    public ColorFilter colorFilter;
    /**
     * Built from baseTint at the current drawable state and from tintModeCache; null when either
     * is null. It is used only while no colorFilter is set.
     */
    public PorterDuffColorFilter tintFilter;
    /**
     * draw copies the bounds into this Rect on each call instead of making a new one.
     */
    public final Rect tmpBounds = new Rect();

    public VectorIconDrawable() {
        this.state = new IconDrawableState();
    }

    public VectorIconDrawable(IconDrawableState state) {
        this.state = state;
        // Built right away so that a drawable made from an existing state draws with its tint
        // before any state change happens.
        this.tintFilter = updateTintFilter(state.baseTint, state.tintModeCache);
    }

    /**
     * Loads the &lt;vector&gt; resource id, or returns null when it can't be read.
     */
    public static VectorIconDrawable create(Resources res, int id, Resources.Theme theme) {
        XmlResourceParser parser = res.getXml(id);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);
            int type;
            // Steps past the prolog to the first start tag; if the document ends first, the next
            // check rejects it.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
                // skip to the root
            }
            if (type != XmlPullParser.START_TAG) {
                throw new XmlPullParserException("No start tag found");
            }
            VectorIconDrawable drawable = new VectorIconDrawable();
            // The parser now stands on the root tag, which is where inflate expects to start
            // reading attributes.
            drawable.inflate(res, parser, attrs, theme);
            return drawable;
        } catch (XmlPullParserException | IOException e) {
            // Parse and read errors give null, including the viewport and size checks that inflate
            // throws.
            return null;
        } finally {
            parser.close();
        }
    }

    @Override
    public void inflate(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        VectorRenderer renderer = this.state.vectorState;
        // obtain sorts this array in place, so the order written here does not matter; at then
        // looks up each attribute in the sorted array.
        int[] ids = {android.R.attr.name, android.R.attr.width, android.R.attr.height,
                android.R.attr.alpha, android.R.attr.viewportWidth, android.R.attr.viewportHeight,
                android.R.attr.tint};
        TypedArray a = obtain(res, theme, attrs, ids);
        renderer.rootName = a.getString(at(ids, android.R.attr.name));
        renderer.baseWidth = a.getDimension(at(ids, android.R.attr.width), 0);
        renderer.baseHeight = a.getDimension(at(ids, android.R.attr.height), 0);
        // The 0 to 1 float is scaled to 0 to 255 and truncated: 0.5 gives 127.5, stored as 127.
        renderer.rootAlpha = (int) (a.getFloat(at(ids, android.R.attr.alpha), 1.0f) * 255);
        renderer.viewportWidth = a.getFloat(at(ids, android.R.attr.viewportWidth), 0);
        renderer.viewportHeight = a.getFloat(at(ids, android.R.attr.viewportHeight), 0);
        this.state.baseTint = a.getColorStateList(at(ids, android.R.attr.tint));
        a.recycle();
        // Both viewport sides and both sizes must be positive, or inflation fails and create
        // returns null.
        if (renderer.viewportWidth <= 0 || renderer.viewportHeight <= 0) {
            throw new XmlPullParserException(parser.getPositionDescription()
                    + "<vector> tag requires viewportWidth > 0 and viewportHeight > 0");
        }
        if (renderer.baseWidth <= 0 || renderer.baseHeight <= 0) {
            throw new XmlPullParserException(parser.getPositionDescription()
                    + "<vector> tag requires width > 0 and height > 0");
        }
        if (renderer.rootName != null) {
            // Registers the renderer under its name next to the groups and paths, so a lookup by
            // name can reach the root too.
            renderer.targetMap.put(renderer.rootName, renderer);
        }
        inflateChildren(res, parser, attrs, theme);
        // Rebuilt here because baseTint was just read from the resource.
        this.tintFilter = updateTintFilter(this.state.baseTint, this.state.tintModeCache);
    }

    // Reads groups, paths and clip paths into the tree, nesting by the group tags
    private void inflateChildren(Resources res, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
            throws XmlPullParserException, IOException {
        VectorRenderer renderer = this.state.vectorState;
        ArrayDeque groups = new ArrayDeque();
        groups.push(renderer.root);
        // The parser stands on the vector start tag at depth d, so child tags sit at depth d+1.
        int depth = parser.getDepth() + 1;
        int type = parser.getEventType();
        // Ends at the END_TAG whose depth is below d+1, which is the vector's closing tag. The
        // first pass sees the vector tag itself, which matches no branch.
        while (type != XmlPullParser.END_DOCUMENT && (parser.getDepth() >= depth || type != XmlPullParser.END_TAG)) {
            if (type == XmlPullParser.START_TAG) {
                String tag = parser.getName();
                // The top of the stack is the innermost open group; the root renderer group stays
                // at the bottom.
                VectorGroup current = (VectorGroup) groups.peek();
                if ("path".equals(tag)) {
                    VectorFullPath path = new VectorFullPath();
                    int[] ids = {android.R.attr.name, android.R.attr.fillColor,
                            android.R.attr.pathData, android.R.attr.strokeColor,
                            android.R.attr.strokeWidth, android.R.attr.strokeAlpha,
                            android.R.attr.fillAlpha};
                    TypedArray a = obtain(res, theme, attrs, ids);
                    path.pathName = a.getString(at(ids, android.R.attr.name));
                    path.fillColor = complexColor(res, theme, a, at(ids, android.R.attr.fillColor));
                    path.pathData = PathNode.parse(a.getString(at(ids, android.R.attr.pathData)));
                    path.strokeColor = complexColor(res, theme, a, at(ids, android.R.attr.strokeColor));
                    // An absent strokeWidth gives 0, and absent alphas give 1.
                    path.strokeWidth = a.getFloat(at(ids, android.R.attr.strokeWidth), 0);
                    path.strokeAlpha = a.getFloat(at(ids, android.R.attr.strokeAlpha), 1.0f);
                    path.fillAlpha = a.getFloat(at(ids, android.R.attr.fillAlpha), 1.0f);
                    a.recycle();
                    current.children.add(path);
                    if (path.pathName != null) {
                        renderer.targetMap.put(path.pathName, path);
                    }
                } else if ("clip-path".equals(tag)) {
                    EnabledWidgetState path = new EnabledWidgetState();
                    int[] ids = {android.R.attr.name, android.R.attr.pathData};
                    TypedArray a = obtain(res, theme, attrs, ids);
                    path.pathName = a.getString(at(ids, android.R.attr.name));
                    path.pathData = PathNode.parse(a.getString(at(ids, android.R.attr.pathData)));
                    a.recycle();
                    current.children.add(path);
                    if (path.pathName != null) {
                        renderer.targetMap.put(path.pathName, path);
                    }
                } else if ("group".equals(tag)) {
                    VectorGroup group = new VectorGroup();
                    int[] ids = {android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY,
                            android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation,
                            android.R.attr.translateX, android.R.attr.translateY};
                    TypedArray a = obtain(res, theme, attrs, ids);
                    group.groupName = a.getString(at(ids, android.R.attr.name));
                    group.pivotX = a.getFloat(at(ids, android.R.attr.pivotX), 0);
                    group.pivotY = a.getFloat(at(ids, android.R.attr.pivotY), 0);
                    group.scaleX = a.getFloat(at(ids, android.R.attr.scaleX), 1.0f);
                    group.scaleY = a.getFloat(at(ids, android.R.attr.scaleY), 1.0f);
                    group.rotation = a.getFloat(at(ids, android.R.attr.rotation), 0);
                    group.translateX = a.getFloat(at(ids, android.R.attr.translateX), 0);
                    group.translateY = a.getFloat(at(ids, android.R.attr.translateY), 0);
                    a.recycle();
                    // Builds the matrix once from the inflated values; the property setters
                    // rebuild it on each later change.
                    group.updateLocalMatrix();
                    current.children.add(group);
                    // Later tags nest inside this group until its end tag pops it. Tags with other
                    // names are read past without effect.
                    groups.push(group);
                    if (group.groupName != null) {
                        renderer.targetMap.put(group.groupName, group);
                    }
                }
            } else if (type == XmlPullParser.END_TAG && "group".equals(parser.getName())) {
                // Only group end tags pop, one for each group start tag pushed; path and clip-path
                // end tags change nothing.
                groups.pop();
            }
            type = parser.next();
        }
    }

    // Sorts ids in place, as obtainAttributes needs; at() then finds each one's index
    private static TypedArray obtain(Resources res, Resources.Theme theme, AttributeSet attrs, int[] ids) {
        // obtainAttributes needs the ids in ascending order. Sorting reorders the caller's array,
        // so at must be called on that same array afterwards.
        java.util.Arrays.sort(ids);
        // Without a theme, attributes are read through Resources alone, so theme attributes are
        // not resolved.
        return theme == null ? res.obtainAttributes(attrs, ids) : theme.obtainStyledAttributes(attrs, ids, 0, 0);
    }

    private static int at(int[] ids, int id) {
        // binarySearch on the sorted array gives each id's position, which is the index the
        // TypedArray uses for it.
        return java.util.Arrays.binarySearch(ids, id);
    }

    // A colour value, or a colour/gradient resource through ComplexColor; null when unset
    private static ComplexColor complexColor(Resources res, Resources.Theme theme, TypedArray a, int index)
            throws XmlPullParserException, IOException {
        TypedValue value = new TypedValue();
        // When the attribute is absent, the result is null and the path has no fill or stroke
        // colour.
        if (!a.getValue(index, value)) {
            return null;
        }
        // A literal colour such as #FF0000 becomes a plain ComplexColor. Any other value is taken
        // as a resource and inflated by id.
        if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return new ComplexColor(null, null, value.data);
        }
        ComplexColor color = ComplexColor.inflate(res, a.getResourceId(index, 0), theme);
        return color;
    }

    public PorterDuffColorFilter updateTintFilter(ColorStateList tint, PorterDuff.Mode tintMode) {
        if (tint == null || tintMode == null) {
            return null;
        }
        // The colour for the drawable's current state, with 0 when the list has nothing for it.
        return new PorterDuffColorFilter(tint.getColorForState(getState(), 0), tintMode);
    }

    @Override
    public void draw(Canvas canvas) {
        copyBounds(this.tmpBounds);
        int w = this.tmpBounds.width();
        int h = this.tmpBounds.height();
        // Empty or inverted bounds draw nothing and create no bitmap.
        if (w <= 0 || h <= 0) {
            return;
        }
        IconDrawableState s = this.state;
        // A new bitmap is made whenever the bounds change size, and it must be rendered before it
        // is drawn.
        if (s.bitmap == null || s.bitmap.getWidth() != w || s.bitmap.getHeight() != h) {
            s.bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            this.cacheDirty = true;
        }
        // With caching off, the tree is rendered again on every draw.
        if (!this.allowCaching || this.cacheDirty) {
            s.renderBitmap(w, h);
            this.cacheDirty = false;
        }
        // Created on the first draw and kept in the state, so drawables that share the state also
        // share it.
        if (s.paint == null) {
            s.paint = new Paint();
            s.paint.setFilterBitmap(true);
        }
        s.paint.setAlpha(s.vectorState.rootAlpha);
        // A colour filter set explicitly takes precedence over the tint.
        s.paint.setColorFilter(this.colorFilter != null ? this.colorFilter : this.tintFilter);
        // A null source rect draws the whole bitmap into the bounds.
        canvas.drawBitmap(s.bitmap, null, this.tmpBounds, s.paint);
    }

    @Override
    public int getAlpha() {
        return this.state.vectorState.rootAlpha;
    }

    @Override
    public void setAlpha(int alpha) {
        // An equal value is ignored, so the bitmap is not marked dirty for nothing.
        if (this.state.vectorState.rootAlpha != alpha) {
            this.state.vectorState.rootAlpha = alpha;
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        invalidateSelf();
    }

    @Override
    public void setTintList(ColorStateList tint) {
        if (this.state.baseTint != tint) {
            this.state.baseTint = tint;
            this.tintFilter = updateTintFilter(tint, this.state.tintModeCache);
            invalidateSelf();
        }
    }

    @Override
    public void setTintMode(PorterDuff.Mode tintMode) {
        if (this.state.tintModeCache != tintMode) {
            this.state.tintModeCache = tintMode;
            this.tintFilter = updateTintFilter(this.state.baseTint, tintMode);
            invalidateSelf();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isStateful() {
        // Stateful when the tint list depends on state or when the state's computeOpaque is true;
        // onStateChange uses the same check.
        return super.isStateful() || (this.state.baseTint != null && this.state.baseTint.isStateful())
                || this.state.computeOpaque();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean changed = false;
        // Whenever a tint and a mode are set, the filter is rebuilt and a change is reported, even
        // if the colour stays the same.
        if (this.state.baseTint != null && this.state.tintModeCache != null) {
            this.tintFilter = updateTintFilter(this.state.baseTint, this.state.tintModeCache);
            changed = true;
        }
        // A change in any path's colours marks the bitmap dirty, so the next draw renders the tree
        // again.
        if (this.state.computeOpaque() && this.state.vectorState.root.handlesKeys(stateSet)) {
            this.cacheDirty = true;
            changed = true;
        }
        if (changed) {
            invalidateSelf();
        }
        return changed;
    }

    @Override
    public int getIntrinsicWidth() {
        // The dimension is truncated: a width of 24.6 pixels reports 24.
        return (int) this.state.vectorState.baseWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) this.state.vectorState.baseHeight;
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | this.state.getChangingConfigurations();
    }

    @Override
    public ConstantState getConstantState() {
        // Stores the current changing configurations in the state before handing it out.
        this.state.changingConfigurations = getChangingConfigurations();
        return this.state;
    }

    /**
     * The first call gives this drawable a copy of the state, so changes stop reaching other
     * drawables made from the same state.
     */
    @Override
    public Drawable mutate() {
        // The copy is made once, and only when Drawable.mutate returns this drawable.
        if (!this.mutated && super.mutate() == this) {
            this.state = new IconDrawableState(this.state);
            this.mutated = true;
        }
        return this;
    }

    @Override
    public void invalidateSelf() {
        // Every invalidation, including the one from setters, makes the next draw render the tree
        // again.
        this.cacheDirty = true;
        super.invalidateSelf();
    }
}
