package unnamed;

/**
 * Runs while the app is in the background: waits until the screen is resumed, then asks the next
 * frame to reset the drawing state, since the surface may have been made again meanwhile.
 */
public class PauseWaiter implements Runnable {
	public final BaseScreen screen;

	public PauseWaiter(BaseScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		while (screen.paused) {
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				return;
			}
		}
		BaseScreen.needsReset = true;
	}
}
