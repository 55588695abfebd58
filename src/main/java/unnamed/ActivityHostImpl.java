/*
 * Adapts HostCallbacks to a HostActivity. It starts activities on a child's behalf, reports the
 * host as active once its window has a decor view, and looks views up in the activity.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.core.app.ActivityCompat;

public class ActivityHostImpl extends HostCallbacks
{

    public final HostActivity activity2;

    /**
     * Starts an activity for a child; unless the request code is -1, the child's
     * index is packed into the upper 16 bits of the request code.
     */
    public void onHostResult(Fragment who, Intent intent, int requestCode, Bundle options)
    {

        HostActivity activity1 = this.activity2;
        // startingActivity is true only while the start call runs; the finally block clears it
        // even if the start throws.
        activity1.startingActivity = true;

        try
        {
            if (requestCode == -1)
            {
                ActivityCompat.startActivityForResult(activity1, intent, -1, options);
                return;
            } else
            {
                HostActivity.checkRequestCode(requestCode);
                // The index is offset by one so that index 0 still sets the upper half: index 0
                // with request code 5 sends (1 << 16) + 5 = 65541.
                int surfaceIndex = (activity1.allocateRequestIndex(who) + 1) << 16;
                ActivityCompat.startActivityForResult(activity1, intent, surfaceIndex + (requestCode & '\uffff'), options);
            }
        } finally
        {
            activity1.startingActivity = false;
        }

    }




    public ActivityHostImpl(HostActivity activity)
    {
        super(activity);
        this.activity2 = activity;
    }


    public boolean isActive()
    {
        Window window = this.activity2.getWindow();
        return window != null && window.peekDecorView() != null;
    }

    public View findViewById(int id)
    {
        return this.activity2.findViewById(id);
    }
}
