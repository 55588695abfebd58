/*
 * Supplies a drawable that paints the background of an ActionBarContainer by drawing the
 * container's own drawables, so the container stays the single owner of that state. When
 * container.g is set, drawing and outline use only container.f. Otherwise they use container.d,
 * and drawing also paints container.e on top when container.h is set.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

public class ActionBarBackground extends Drawable {
    public final ActionBarContainer container;

    public ActionBarBackground(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        ActionBarContainer actionBarContainer = this.container;
        // Only f is drawn in this mode; if f is null nothing is drawn, and d and e are never used
        // as a fallback.
        if (actionBarContainer.g) {
            Drawable drawable = actionBarContainer.f;
            if (drawable != null) {
                drawable.draw(canvas);
                return;
            }
            return;
        }
        Drawable mainDrawable = actionBarContainer.d;
        if (mainDrawable != null) {
            mainDrawable.draw(canvas);
        }
        // Drawn after d, so e appears over it; both the null check and the h flag must pass.
        Drawable overlayDrawable = this.container.e;
        if (overlayDrawable != null && this.container.h) {
            overlayDrawable.draw(canvas);
        }
    }

    @Override
    public int getOpacity() {
        // Returns a fixed 0 whatever the child drawables are.
        return 0;
    }

    @Override
    public void getOutline(Outline outline) {
        ActionBarContainer actionBarContainer = this.container;
        if (actionBarContainer.g) {
            Drawable drawable = actionBarContainer.f;
            if (drawable != null) {
                drawable.getOutline(outline);
                return;
            }
            return;
        }
        // e never adds to the outline, even when draw() paints it.
        Drawable mainDrawable = actionBarContainer.d;
        if (mainDrawable != null) {
            mainDrawable.getOutline(outline);
        }
    }

    /**
     * A no-op, because the child drawables are not changed.
     */
    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }
}
