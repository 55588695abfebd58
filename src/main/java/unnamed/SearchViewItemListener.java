/*
 * Item-selection listener bound to a SearchView. Selecting an item reads the view's current query,
 * and clearing the selection does nothing.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.SearchView;

public class SearchViewItemListener implements AdapterView.OnItemSelectedListener {
    public final SearchView searchView;

    public SearchViewItemListener(final SearchView searchview) {
        this.searchView = searchview;
    }

    @Override
    public void onItemSelected(final AdapterView adapterView, final View view, final int i, final long l) {
        this.searchView.getQuery();
        throw null;
    }

    @Override
    public void onNothingSelected(final AdapterView adapterView) {
    }
}
