/*
 * For each view in views, replaces its transition name with the value the names map gives for its
 * current name. A name missing from the map becomes null.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.Map;

public class TransitionNameSetter implements Runnable {
    public final ArrayList views;
    public final Map names;

    @Override
    public void run() {
        int count = this.views.size();

        for (int i = 0; i < count; ++i) {
            View view = (View) this.views.get(i);
            String name = ViewCompat.getTransitionName(view);
            name = (String) this.names.get(name);
            view.setTransitionName(name);
        }

    }

    /**
     * The impl argument is not stored. The list and map are kept by reference, so changes made
     * before run are seen.
     */
    public TransitionNameSetter(FragmentTransitionImpl impl, ArrayList views, Map names) {
        this.views = views;
        this.names = names;
    }
}
