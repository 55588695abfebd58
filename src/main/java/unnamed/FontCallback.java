/*
 * Delivers the outcome of an asynchronous font load to a text view on a handler's thread, using
 * the main looper when no handler is given. applyTypeface stores the typeface in the shared
 * TextHelper and applies it to the view only while that helper still has a load pending.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class FontCallback {

	public final TextHelper style;

	/**
	 * Held weakly, so a pending font load does not keep the view alive; once it is cleared,
	 * applyTypeface only stores the typeface.
	 */
	public final WeakReference viewRef;

	public FontCallback(final TextHelper helper, final WeakReference weakReference) {
		super();
		style = helper;
		viewRef = weakReference;
	}

	public final void postFailure(final int failureReason, final Handler handler) {
		if (handler == null) {
			(new Handler(Looper.getMainLooper())).post(new DeferredNullCheck(this, failureReason));
		} else {
			handler.post(new DeferredNullCheck(this, failureReason));
		}
	}

	public final void postTypeface(final Typeface typeface, final Handler handler) {
		if (handler == null) {
			(new Handler(Looper.getMainLooper())).post(new TypefaceApplier(this, typeface));
		} else {
			handler.post(new TypefaceApplier(this, typeface));
		}
	}

	public void applyTypeface(final Typeface typeface) {
		final TextHelper style = this.style;
		final WeakReference viewRef = this.viewRef;
		if (style.asyncFontPending) {
			style.typeface = typeface;
			final TextView textView = (TextView) viewRef.get();
			if (textView != null) {
				textView.setTypeface(typeface, style.typefaceStyle);
			}
		}
	}
}
