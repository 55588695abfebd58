package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.appcompat.widget.VectorEnabledTintResources;

public class ContextHelper2 extends ContextWrapper {
    public static final Object LOCK = new Object();

    /**
     * Initializes the resources wrapper unless the given context already
     * provides one, then returns the context unchanged.
     *
     * @param context Context to check
     * @return the same context
     */
    public static Context wrap(Context context) {
        // context must not be null, since getResources is called on it. appcompat's
        // TintResources is not public, so it is recognised by its class name.
        if (!(context instanceof ContextHelper2)
                && !"androidx.appcompat.widget.TintResources".equals(context.getResources().getClass().getName())
                && !(context.getResources() instanceof VectorEnabledTintResources)) {
            // Only asks whether vector resources are wrapped; its answer is not used.
            VectorEnabledTintResources.shouldBeUsed();
        }

        return context;
    }

    /**
     * Wraps no base context, so calls reaching it have no context to forward to.
     */
    protected ContextHelper2() {
        super(null);
    }
}
