package unnamed;

import androidx.appcompat.widget.ActionBarOverlayLayout;

/**
 * Stops the layout's running bar animations, then moves the top bar up by its full height (the
 * offset is clamped to the bar's height).
 */
public class HideBarTask implements Runnable {
	public final ActionBarOverlayLayout actionBar;
	
	public HideBarTask(ActionBarOverlayLayout layout) {
		actionBar = layout;
	}
	
	@Override
	public void run() {
		actionBar.setActionBarHideOffset(Integer.MAX_VALUE);
	}
}
