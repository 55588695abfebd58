package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.app.SharedElementCallback;

import java.util.HashMap;

/**
 * A part of an activity's screen with its own view, hosted through HostCallbacks. Its enter
 * transition can be postponed until startPostponedEnterTransition.
 */
public class Fragment {
    /**
     * Fragment classes by name, loaded once.
     */
    public static final HashMap classMap = new HashMap();
    public View mView;
    public HostCallbacks mHost;
    public int mIndex = -1;
    public Bundle mArguments;
    public boolean mEnterTransitionPostponed;
    public TransitionCallback mStartEnterTransitionListener;
    public SharedElementCallback mEnterTransitionCallback;
    public SharedElementCallback mExitTransitionCallback;

    /**
     * A new fragment of the class named fname, made with its public no-argument constructor and
     * given args.
     */
    public static Fragment instantiate(Context context, String fname, Bundle args) {
        try {
            Class clazz = (Class) classMap.get(fname);
            if (clazz == null) {
                clazz = context.getClassLoader().loadClass(fname);
                classMap.put(fname, clazz);
            }
            Fragment f = (Fragment) clazz.getConstructor().newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.mArguments = args;
            }
            return f;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Unable to instantiate fragment " + fname
                    + ": make sure class name exists, is public, and has an empty constructor that is public", e);
        }
    }

    public SharedElementCallback getEnterTransitionCallback() {
        return this.mEnterTransitionCallback;
    }

    public SharedElementCallback getExitTransitionCallback() {
        return this.mExitTransitionCallback;
    }

    public void postponeEnterTransition() {
        this.mEnterTransitionPostponed = true;
    }

    public boolean isPostponed() {
        return this.mEnterTransitionPostponed;
    }

    /**
     * The listener hears when the postponed transition may start; it is kept only while the
     * transition is postponed. A second listener may not replace the first.
     */
    public void setOnStartEnterTransitionListener(TransitionCallback listener) {
        if (listener == this.mStartEnterTransitionListener) {
            return;
        }
        if (listener != null && this.mStartEnterTransitionListener != null) {
            throw new IllegalStateException("Trying to set a replacement startPostponedEnterTransition on " + this);
        }
        if (this.mEnterTransitionPostponed) {
            this.mStartEnterTransitionListener = listener;
        }
    }

    /**
     * Ends the postponement; the listener is called on the host's thread, at once when already
     * there.
     */
    public void startPostponedEnterTransition() {
        if (this.mHost == null) {
            this.mEnterTransitionPostponed = false;
        } else if (Looper.myLooper() != this.mHost.handler.getLooper()) {
            this.mHost.handler.postAtFrontOfQueue(new TransitionStarter(this));
        } else {
            callStartTransitionListener();
        }
    }

    public void callStartTransitionListener() {
        this.mEnterTransitionPostponed = false;
        TransitionCallback listener = this.mStartEnterTransitionListener;
        this.mStartEnterTransitionListener = null;
        if (listener != null) {
            listener.commitTransition();
        }
    }
}
