/*
 * Shows the soft keyboard for a SearchView's text field if a show request is still pending, then
 * clears the flag, so repeated runs act only once per request.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.SearchView;

public class ShowImeRunnable implements Runnable {
    public final SearchView.SearchAutoComplete autoComplete;

    @Override
    public void run() {
        if (this.autoComplete.mHasPendingShowSoftInputRequest) {
            ((InputMethodManager) this.autoComplete.getContext().getSystemService("input_method")).showSoftInput(this.autoComplete, 0);
            this.autoComplete.mHasPendingShowSoftInputRequest = false;
        }
    }

    public ShowImeRunnable(SearchView.SearchAutoComplete autoComplete) {
        this.autoComplete = autoComplete;
    }
}
