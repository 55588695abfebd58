/*
 * Callback taking a view and a key event, returning a boolean.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

public interface KeyEventHandler
{
	public abstract boolean handleKey(View paramView, KeyEvent paramKeyEvent);
}
