/*
 * Runnable that renames views by reverse lookup in nameMap. A view whose transition name appears
 * as a map value gets that entry's key as its new name. A view whose name matches no value gets a
 * null name, and views with no name are skipped.
 */
package unnamed;

import androidx.core.view.ViewCompat;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class TransitionNameRestorer implements Runnable {
    public final ArrayList views;
    public final Map nameMap;

    /**
     * Keeps references to the caller's list and map, so changes made to them before run are seen.
     */
    public TransitionNameRestorer(FragmentTransitionImpl fti, ArrayList views, Map nameMap) {
        this.views = views;
        this.nameMap = nameMap;
    }

    public void run() {
        int count = this.views.size();

        for(int i = 0; i < count; ++i) {
            View view = (View)this.views.get(i);
            String name = ViewCompat.getTransitionName(view);
            if(name != null) {
                // find the key whose value is the view's current name
                String newName = null;
                // Scans every entry in iteration order, and the first matching value wins if
                // several are equal.
                Iterator iterator = this.nameMap.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry)iterator.next();
                    if(name.equals(entry.getValue())) {
                        newName = (String)entry.getKey();
                        break;
                    }
                }

                view.setTransitionName(newName);
            }
        }

    }
}
