/*
 * A text watcher for a SearchView whose only work happens in onTextChanged. On each change it
 * copies the field text and the new text into the view and hides three of its views.
 */
package unnamed;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import androidx.appcompat.widget.SearchView;

public class SearchViewTextWatcher implements TextWatcher {
    public final SearchView searchView;

    public SearchViewTextWatcher(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      // Stores the current query text of the search field.
      TextUtils.isEmpty(this.searchView.Q = this.searchView.q.getText());
      // 8 is View.GONE, so these views also take no layout space.
      this.searchView.v.setVisibility(8);
      this.searchView.x.setVisibility(8);
      this.searchView.r();
      this.searchView.t.setVisibility(8);
      // The new text is stored as a String taken from the callback argument.
      this.searchView.P = text.toString();
   }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
