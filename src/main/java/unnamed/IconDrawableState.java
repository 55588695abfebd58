/*
 * Shared constant state behind VectorIconDrawable, from which newDrawable builds drawables. The
 * copy constructor gives each copy its own VectorRenderer and copies of its paints, so changing a
 * copy's paints leaves the source's paints untouched. The state also caches whether the vector
 * tree is opaque and renders that tree into its bitmap.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

public class IconDrawableState extends Drawable.ConstantState {
    public int changingConfigurations;
    public boolean mutated;
    public VectorRenderer vectorState;
    public ColorStateList baseTint;
    public PorterDuff.Mode tintModeCache;
    public int density;
    public boolean autoMirrored;
    public boolean canConstantState;
    public ColorStateList tint;
    public PorterDuff.Mode tintMode;
    public Bitmap bitmap;
    public Paint paint;


    @Override
    public int getChangingConfigurations() {
        return this.changingConfigurations;
    }

    public IconDrawableState() {
        this.baseTint = null;
        // Starts with VectorIconDrawable's default tint mode; baseTint stays null until assigned.
        this.tintModeCache = VectorIconDrawable.DEFAULT_TINT_MODE;
        this.vectorState = new VectorRenderer();
    }

    public IconDrawableState(IconDrawableState source) {
        this.baseTint = null;
        this.tintModeCache = VectorIconDrawable.DEFAULT_TINT_MODE;
        // A null source leaves vectorState null, unlike the no-argument constructor.
        if (source != null) {
            this.changingConfigurations = source.changingConfigurations;
            this.vectorState = new VectorRenderer(source.vectorState);
            if (source.vectorState.primaryPaint != null) {
                this.vectorState.primaryPaint = new Paint(source.vectorState.primaryPaint);
            }

            if (source.vectorState.secondaryPaint != null) {
                this.vectorState.secondaryPaint = new Paint(source.vectorState.secondaryPaint);
            }

            // The tint list is shared by reference, not copied.
            this.baseTint = source.baseTint;
            this.tintModeCache = source.tintModeCache;
            this.mutated = source.mutated;
        }

    }

    @Override
    public Drawable newDrawable() {
        return new VectorIconDrawable(this);
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        // The Resources argument is ignored; both overloads wrap this same state.
        return new VectorIconDrawable(this);
    }

    public boolean computeOpaque() {
        // A null cache means not yet computed; the root is asked once and the answer is kept in
        // the renderer.
        if (this.vectorState.opaque == null) {
            this.vectorState.opaque = this.vectorState.root.isOpaque();
        }

        return this.vectorState.opaque;
    }

    public void renderBitmap(int width, int height) {
        // The bitmap must already be allocated. It is cleared to transparent so no earlier frame
        // shows through, then the tree is drawn with the identity matrix at the given size.
        this.bitmap.eraseColor(0);
        Canvas canvas = new Canvas(this.bitmap);
        this.vectorState.draw(this.vectorState.root, VectorRenderer.IDENTITY, canvas, width, height, null);
    }
}
