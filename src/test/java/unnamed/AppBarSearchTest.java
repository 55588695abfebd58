/*
 * Robolectric tests run ToolbarDecorWrapper, ActionBarContainer2 and SearchEditorActionListener
 * against real appcompat widgets under AppCompat themes. The wrapper tests change display-option
 * bitmasks and read back the toolbar's navigation description, title, height and popup theme, plus
 * the container's content height. The search test attaches the listener to SearchView's internal
 * query field and checks that an editor action submits the query.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-bar and search helpers on a real appcompat Toolbar and SearchView. */
@RunWith(RobolectricTestRunner.class)
public class AppBarSearchTest {
    /**
     * Appcompat widgets take their styles from AppCompat theme attributes, so they are built on a
     * themed context rather than the bare application.
     */
    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
            androidx.appcompat.R.style.Theme_AppCompat_Light);

    @Test
    public void toolbarWrapperFollowsTheDisplayOptionsAndHandsOnTheHomeClick() {
        Toolbar toolbar = new Toolbar(context);
        toolbar.setTitle("Bag");
        ToolbarDecorWrapper wrapper = new ToolbarDecorWrapper(toolbar, false);
        // Built with false, the wrapper starts at 11; built with true in the next test, it starts
        // at 8.
        assertEquals(11, wrapper.displayOptions);

        // Home as up: the up description on the navigation button, whose click reaches the window.
        wrapper.setDisplayOptions(15);
        assertEquals("Navigate up", toolbar.getNavigationContentDescription());
        final int[] selected = new int[1];
        // A dynamic proxy stands in for Window.Callback and records the item id of
        // onMenuItemSelected. It returns true for boolean methods, since a proxy returning null
        // for a primitive return type throws NullPointerException.
        wrapper.callback = (Window.Callback) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Window.Callback.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onMenuItemSelected")) {
                        selected[0] = ((MenuItem) args[1]).getItemId();
                    }
                    return method.getReturnType() == boolean.class ? true : null;
                });
        wrapper.titleChanged = true;
        // Toolbar does not expose its navigation button, so every ImageButton child is clicked to
        // reach it.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(android.R.id.home, selected[0]);

        // Without the title bit the title goes, and comes back with it.
        wrapper.setDisplayOptions(7);
        assertNull(toolbar.getTitle());
        wrapper.setDisplayOptions(15);
        assertEquals("Bag", toolbar.getTitle());
    }

    @Test
    public void toolbarWrapperAndContainerReadTheThemesActionBarStyle() {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                androidx.appcompat.R.style.Theme_AppCompat_Light_DarkActionBar);
        Toolbar toolbar = new Toolbar(context);
        // Width match_parent and height wrap_content; the wrapper replaces the height with the
        // theme's default action bar height.
        toolbar.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        ToolbarDecorWrapper wrapper = new ToolbarDecorWrapper(toolbar, true);
        int height = context.getResources().getDimensionPixelSize(androidx.appcompat.R.dimen.abc_action_bar_default_height_material);
        assertEquals(8, wrapper.displayOptions);
        assertEquals(height, toolbar.getLayoutParams().height);
        assertEquals(androidx.appcompat.R.style.ThemeOverlay_AppCompat_Light, toolbar.getPopupTheme());

        // onLayout is overridden with an empty body, so no child layout runs during the test.
        ActionBarContainer2 container = new ActionBarContainer2(context, null) {
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
            }
        };
        // The configuration change makes the container read the action bar height from the theme
        // again.
        container.onConfigurationChanged(new Configuration());
        assertEquals(height, container.contentHeight);
    }

    @Test
    public void editorActionOnTheQueryFieldSubmitsTheQuery() {
        SearchView search = new SearchView(context);
        final String[] submitted = new String[1];
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            public boolean onQueryTextSubmit(String query) {
                submitted[0] = query;
                return true;
            }

            public boolean onQueryTextChange(String text) {
                return false;
            }
        });
        TextView field = search.findViewById(androidx.appcompat.R.id.search_src_text);
        // The listener goes on the internal query field, found by appcompat's id, so the field's
        // editor actions reach it.
        field.setOnEditorActionListener(new SearchEditorActionListener(search));
        // false sets the text without submitting, so nothing is recorded yet.
        search.setQuery("potion", false);
        assertNull(submitted[0]);

        // IME_ACTION_DONE, not only a search action, leads the listener to submit the query.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("potion", submitted[0]);
    }
}
