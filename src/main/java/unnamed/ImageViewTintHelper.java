/*
 * Applies image tint to an ImageView's drawable. On API 21 the view's own tint list and mode are
 * copied into a TintInfo and pushed onto the drawable directly. loadAttributes reads the drawable,
 * tint list and tint mode from styled attributes at inflation. setImageResourceWithTint swaps the
 * image and then re-runs applyTint. applyTint falls back to internalTint whenever the API 21 path
 * applies nothing.
 */
package unnamed;

import androidx.appcompat.content.res.AppCompatResources;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTintHelper {
    public final ImageView imageView;
    /**
     * Fallback tint that applyTint uses whenever the API 21 path did not tint; null means no
     * fallback.
     */
    public TintInfo internalTint;
    /**
     * Scratch TintInfo reused across calls on API 21 and created on first use.
     */
    public TintInfo imageTint;

    public ImageViewTintHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public void applyTint() {
        boolean applied = true;
        Drawable drawable = this.imageView.getDrawable();
        if (drawable != null) {
            DrawableUtils.prepare(drawable);
        }
        if (drawable != null) {
            int sdk = Build.VERSION.SDK_INT;
            TintInfo tintInfo;
            // On API 21 the view's image tint is applied to the drawable here
            if (sdk == 21) {
                if (this.imageTint == null) {
                    this.imageTint = new TintInfo();
                }
                TintInfo tintInfo2 = this.imageTint;
                // Cleared on every call so that a tint list or mode removed from the view since
                // the last call is not reapplied.
                tintInfo2.tintList = null;
                tintInfo2.hasTintList = false;
                tintInfo2.tintMode = null;
                tintInfo2.hasTintMode = false;
                ColorStateList imageTintList = this.imageView.getImageTintList();
                if (imageTintList != null) {
                    tintInfo2.hasTintList = true;
                    tintInfo2.tintList = imageTintList;
                }
                PorterDuff.Mode imageTintMode = this.imageView.getImageTintMode();
                if (imageTintMode != null) {
                    tintInfo2.hasTintMode = true;
                    tintInfo2.tintMode = imageTintMode;
                }
                // When the view has neither a tint list nor a mode, control drops through to the
                // internalTint fallback below instead of returning.
                if (tintInfo2.hasTintList || tintInfo2.hasTintMode) {
                    TintHelper.applyTintInfo(drawable, tintInfo2, this.imageView.getDrawableState());
                    applied = true;
                } else {
                    applied = false;
                }
                if (applied) {
                    return;
                }
            }
            tintInfo = this.internalTint;
            if (tintInfo != null) {
                TintHelper.applyTintInfo(drawable, tintInfo, this.imageView.getDrawableState());
            }
        }
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        boolean z = false;
        StyledAttributes a = StyledAttributes.obtain(this.imageView.getContext(), attrs,
                ActionBarStyleable.imageViewAttrs, defStyleAttr, 0);
        try {
            Drawable d = this.imageView.getDrawable();
            if (d == null) {
                // Index 1 holds a drawable resource id, used only when the view has no drawable
                // yet; -1 means the attribute is absent.
                int id = a.getResourceId(1, -1);
                if (id != -1) {
                    d = AppCompatResources.getDrawable(this.imageView.getContext(), id);
                    if (d != null) {
                        this.imageView.setImageDrawable(d);
                    }
                }
            }
            if (d != null) {
                DrawableUtils.prepare(d);
            }
            if (a.hasValue(2)) {
                this.imageView.setImageTintList(a.getColorStateList(2));
                // On API 21 the drawable is set again once both tint list and mode are non-null,
                // after syncing it with the view's drawable state if it is stateful; with either
                // missing, z stays false and nothing is reset.
                if (Build.VERSION.SDK_INT == 21) {
                    d = this.imageView.getDrawable();
                    if (this.imageView.getImageTintList() != null && this.imageView.getImageTintMode() != null) {
                        z = true;
                    }
                    if (!(d == null || !z)) {
                        if (d.isStateful()) {
                            d.setState(this.imageView.getDrawableState());
                        }
                        this.imageView.setImageDrawable(d);
                    }
                }
            }
            if (a.hasValue(3)) {
                // Index 3 is an int tint-mode code converted by DrawableUtils.toTintMode, with
                // null passed as the default mode.
                this.imageView.setImageTintMode(DrawableUtils.toTintMode(a.getInt(3, -1), null));
                if (Build.VERSION.SDK_INT == 21) {
                    d = this.imageView.getDrawable();
                    z = this.imageView.getImageTintList() != null && this.imageView.getImageTintMode() != null;
                    if (!(d == null || !z)) {
                        if (d.isStateful()) {
                            d.setState(this.imageView.getDrawableState());
                        }
                        this.imageView.setImageDrawable(d);
                    }
                }
            }
        } finally {
            // Recycled in finally so the typed array is released even when reading an attribute
            // throws.
            a.array.recycle();
        }
    }

    public void setImageResourceWithTint(int resId) {
        Drawable drawable;
        // A resource id of 0 clears the image; in either case the tint is reapplied to the new
        // drawable.
        if (resId != 0) {
            drawable = AppCompatResources.getDrawable(this.imageView.getContext(), resId);
            if (drawable != null) {
                DrawableUtils.prepare(drawable);
            }
            this.imageView.setImageDrawable(drawable);
        } else {
            this.imageView.setImageDrawable(null);
        }
        applyTint();
    }
}
