/*
 * Forwards focus changes from the view it is attached to into the SearchView's query-text focus
 * listener. The SearchView is passed as the source, and nothing happens when no listener is set.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.widget.SearchView;

public class SearchFocusForwarder implements View.OnFocusChangeListener {
            public final SearchView searchView;

            public SearchFocusForwarder(SearchView v) {
                searchView = v;
            }

            @Override
            public void onFocusChange(View view, boolean isFocused) {
                // The listener is read on every change, so one set later is still picked up.
                View.OnFocusChangeListener listener = searchView.mOnQueryTextFocusChangeListener;
                if (listener != null) {
                    listener.onFocusChange(searchView, isFocused);
                }
            }
        }
