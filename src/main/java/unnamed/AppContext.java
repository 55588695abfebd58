package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;

/**
 * The lobby's view of the app: the window size, the left inset kept clear of the screen's edge,
 * the backdrop, and the frames left before the lobby is left.
 */
public class AppContext {
    public static AppContext instance;
    public static PixmapTexture background = ImageRenderer.emptyImage;
    public int timer;
    public int inset;
    public Rectangle screenSize;

    public static AppContext getInstance() {
        if (instance == null) {
            instance = new AppContext();
        }
        return instance;
    }

    public AppContext() {
        this.screenSize = new Rectangle(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }
}
