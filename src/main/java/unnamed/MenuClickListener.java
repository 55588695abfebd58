/*
 * Reports each click as selection of a home ActionMenuItem, with id android.R.id.home and the
 * wrapper's title, built once and passed to the wrapper's callback.
 */
package unnamed;

import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItem;

public class MenuClickListener implements View.OnClickListener {
    public final ToolbarDecorWrapper wrapper;
    public final ActionMenuItem homeItem;

    public MenuClickListener(ToolbarDecorWrapper wrapper) {
        this.wrapper = wrapper;
        this.homeItem = new ActionMenuItem(this.wrapper.toolbar.getContext(), 0, android.R.id.home, 0, 0, this.wrapper.title);
    }

    @Override
    public void onClick(View view) {
        // Forwarded only when a callback exists and the wrapper's titleChanged flag is set.
        if (this.wrapper.callback != null && this.wrapper.titleChanged) {
            this.wrapper.callback.onMenuItemSelected(0, this.homeItem);
        }

    }
}
