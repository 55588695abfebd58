package unnamed;

import androidx.appcompat.widget.ActionBarOverlayLayout;

/**
 * Calls b() first, then animates d up by its full height. r keeps the animator, with s as its
 * listener.
 */
public class HideBarTask implements Runnable {
	public final ActionBarOverlayLayout actionBar;
	
	public HideBarTask(ActionBarOverlayLayout layout) {
		actionBar = layout;
	}
	
	@Override
	public void run() {
		actionBar.b();
		actionBar.r = actionBar.d.animate().translationY(-actionBar.d.getHeight()).setListener(actionBar.s);
	}
}
