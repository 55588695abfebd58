/*
 * Base for a fragment host tied to one activity: it keeps that activity, which also serves as its
 * context, the activity's handler and a new fragment manager, and leaves delivering a result to a
 * fragment to subclasses. The constructor throws NullPointerException when the activity has no
 * handler.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public abstract class HostCallbacks extends FragmentHost {

    public final Context context;

    public final FragmentManagerImpl fragments = new FragmentManagerImpl();

    public HostCallbacks(HostActivity hostActivity) {
        super();
        Handler activityHandler = hostActivity.handler;
        this.activity = hostActivity;
        this.context = hostActivity;
        if (activityHandler == null) {
            throw new NullPointerException("handler == null");
        }
        this.handler = activityHandler;
    }

    public abstract void onHostResult(Fragment fragment, Intent intent, int i, Bundle bundle);

    public final Activity activity;

    public final Handler handler;
}
