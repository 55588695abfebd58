package unnamed;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;

/**
 * Base of a drawable that hands its work to the platform VectorDrawable in delegate: bounds,
 * level, hotspot and state changes go straight to it.
 */
public abstract class CompatVectorDrawableBase extends Drawable {
    public VectorDrawable delegate;

    @Override
    protected void onBoundsChange(Rect bounds) {
        this.delegate.setBounds(bounds);
    }

    @Override
    protected boolean onLevelChange(int level) {
        return this.delegate.setLevel(level);
    }

    @Override
    public void setHotspot(float x, float y) {
        this.delegate.setHotspot(x, y);
    }

    @Override
    public void setHotspotBounds(int left, int top, int right, int bottom) {
        this.delegate.setHotspotBounds(left, top, right, bottom);
    }

    @Override
    public void jumpToCurrentState() {
        this.delegate.jumpToCurrentState();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        this.delegate.setFilterBitmap(filter);
    }

    @Override
    public Drawable getCurrent() {
        return this.delegate.getCurrent();
    }
}
