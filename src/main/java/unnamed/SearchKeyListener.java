/*
 * Handles keys for searchView: it returns false when searchView.R is null, passes the key to
 * searchView.q(keyCode, keyEvent) while q's popup shows a selected row, and on release of Enter
 * (action 1, key 66) with no modifiers and non-blank text calls searchView.l with the search
 * intent action and that text.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.SearchView;

/**
 * {@link View.OnKeyListener} for the query field of a {@link SearchView}.
 */
public class SearchKeyListener implements View.OnKeyListener {
    public final SearchView searchView;

    public SearchKeyListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (searchView.R == null)
            return false;

        if (searchView.q.isPopupShowing() && searchView.q.getListSelection() != -1) {
            return searchView.q(keyCode, keyEvent);
        }

        if (TextUtils.getTrimmedLength(searchView.q.getText()) != 0 && keyEvent.hasNoModifiers()
                && keyEvent.getAction() == 1 && keyCode == 66) {
            view.cancelLongPress();
            searchView.l("android.intent.action.SEARCH", null, null,
                    searchView.q.getText().toString(), 0, null);
            throw null;
        }
        return false;
    }
}
