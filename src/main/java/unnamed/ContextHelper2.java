package unnamed;

import android.content.Context;
import android.content.ContextWrapper;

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
        // context must not be null, since getResources is called on it.
        if (!(context instanceof ContextHelper2)
                && !(context.getResources() instanceof experience)
                && !(context.getResources() instanceof drawY)) {
            drawY.initialize();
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
