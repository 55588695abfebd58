package unnamed;

/**
 * The root of what is shown, run by the screen each frame: it runs the shown context
 * (Game.window), then draws it, the screens shown on it with their controls, and the notices
 * on top.
 */
public class RootContext extends GameContext {

    /**
     * Runs the shown context; what the camera then shows is the view that actors are drawn in.
     */
    @Override
    public void tick() {
        Game game = Game.getInstance();
        if (game.window != null) {
            game.window.tick();
        }
        // Images handed back are freed; the images queued for loading come in, one a frame.
        while (disposed.size() > 0) {
            Object image = disposed.remove(0);
            if (image instanceof PixmapTexture) {
                CacheStore.release((PixmapTexture) image);
            }
        }
        if (loadQueue.size() > 0) {
            ImageRenderer.getImage(((Number) loadQueue.remove(0)).intValue());
        }
        game.offsetX = game.cameraX;
        game.offsetY = game.cameraY;
        game.viewLeft = game.cameraX;
        game.viewTop = game.cameraY;
        game.viewRight = game.cameraRight;
        game.viewBottom = game.cameraBottom;
    }

    @Override
    public void render(Graphics g) {
        GameContext shown = Game.getInstance().window;
        if (shown == null) {
            return;
        }
        shown.render(g);
        Object[] screens = shown.screenStack.toArray();
        for (int i = 0; i < screens.length; i++) {
            if (screens[i] != shown) {
                ((Scene) screens[i]).drawWithOffset(g);
                // Then its controls (buttons, text fields, lists), each at its place on the screen.
                Object[] controls = ((Scene) screens[i]).elements.toArray();
                for (int j = 0; j < controls.length; j++) {
                    ((GameScreen) controls[j]).drawWithOffset(g);
                }
            }
        }
        Notifier.render(g);
    }

    /** Reports a failure of a screen's action. */
    public static void notifyUiError() {
        Util.reportError();
    }
}
