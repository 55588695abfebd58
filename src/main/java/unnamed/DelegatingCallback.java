/*
 * Forwards scheduling and unscheduling of drawables to a replaceable delegate and ignores
 * invalidation requests. While delegate is null, every call is dropped.
 */
package unnamed;

import android.graphics.drawable.Drawable;

public class DelegatingCallback implements Drawable.Callback {
  public Drawable.Callback delegate = null;

  @Override
  public void invalidateDrawable(Drawable who) {

  }

  @Override
  public void scheduleDrawable(Drawable who, Runnable what, long when) {
    // Reads the field once, so the null check and the call use the same delegate.
    Drawable.Callback cb = delegate;
    if (cb != null)
      cb.scheduleDrawable(who, what, when);
  }

  @Override
  public void unscheduleDrawable(Drawable who, Runnable what) {
    Drawable.Callback cb = delegate;
    if (cb != null)
      cb.unscheduleDrawable(who, what);
  }
}
