package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final SearchView searchView;

    public SearchEditorActionListener(SearchView searchView) {
        this.searchView = searchView;
    }

    /**
     * Every editor action, whatever actionId it has, submits the current query. Returning true
     * consumes the event.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        this.searchView.setQuery(this.searchView.getQuery(), true);
        return true;
    }
}
