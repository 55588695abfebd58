package unnamed;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import java.util.Hashtable;

/**
 * The libGDX application listener that the launchers hand to libGDX. It is the game object (a
 * Game): on create it makes the screen, shows the loading context and starts reading the server
 * list; each render runs one frame of the screen.
 */
public class GameManager extends Game implements ApplicationListener {
    /** Scaled images, dropped when the window size changes. */
    public static Hashtable cache = ImageRenderer.cache;
    public static PixmapTexture progressFill;
    public static PixmapTexture progressFrame;

    /** The launcher that started the game (on Android the activity). */
    public ResultListener launcher;
    /** The screen libGDX shows; it paces and draws every frame. */
    public BaseScreen baseScreen;
    /** Frames left before the data context runs again for an attack (see Config.attacking). */
    public int mode;
    /** Frames left before the world is left (counted down by the world). */
    public int countdown;
    /** Frames left before the data context runs again for a reload (see Config.reloadRequested). */
    public int delay;
    public int originX;
    public int menuWidth;
    public int slotX;

    public static GameManager getInstance() {
        if (instance == null) {
            instance = new GameManager();
        }
        return (GameManager) instance;
    }

    @Override
    public void create() {
        this.baseScreen = new BaseScreen() {
            /** A touch lifted at (x, y) in game units (InputHandler calls it so). */
            @Override
            public void onViewportChanged(int x, int y) {
                this.touching = false;
                if (GameManager.this.window != null) {
                    GameManager.this.window.pointerReleased(x, y);
                }
            }
        };
        layout();
        this.renderer = this.baseScreen.renderer;
        progressFill = ImageRenderer.getImage(61);
        progressFrame = ImageRenderer.getImage(62);
        // One hint marker, drawn at the end of every frame, under all the names callers use.
        this.bag = new ClickMarker(null);
        this.bag.visible = false;
        this.clickMarker = this.bag;
        this.pointer = this.bag;
        this.hintPointer = this.bag;
        this.hintArrow = this.bag;
        this.guideArrow = this.bag;
        this.cursor = this.bag;
        this.pendingAction = new RootContext();
        showLoading();
        new Thread(new ServerListLoader(new Instance())).start();
    }

    @Override
    public void refreshLayout() {
        layout();
    }

    /** Sizes the game from the screen: game units are the window's pixels over the scale. */
    public void layout() {
        this.screenWidth = this.baseScreen.getScaledWidth();
        this.screenHeight = this.baseScreen.getScaledHeight();
        this.screenW = this.screenWidth;
        this.screenH = this.screenHeight;
        this.width = this.screenWidth;
        this.height = this.screenHeight;
        this.viewWidth = this.screenWidth;
        this.viewHeight = this.screenHeight;
        this.originX = 5;
        this.menuWidth = this.screenWidth / 4;
        // The HUD lists the player's statuses slotX + 5 right of and slotX / 2 + 47 below the task
        // panel's corner (ItemPanel, mode 6): 0 puts them under the panel, clear of the chat line.
        this.slotX = 0;
    }

    /** A new window size sets the screen up again for it. */
    @Override
    public void resize(int width, int height) {
        if (width != this.baseScreen.width || height != this.baseScreen.height) {
            reload();
        } else {
            this.baseScreen.resize(width, height);
        }
    }

    /** One frame: the screen ticks and draws the shown context; the frame counters advance. */
    @Override
    public void render() {
        this.baseScreen.render(Gdx.graphics.getDeltaTime());
        this.animFrame++;
        this.tick++;
        this.tickCount++;
        this.frame++;
        this.frameCount++;
        this.frameCounter++;
    }

    @Override
    public void pause() {
        this.baseScreen.pause();
    }

    @Override
    public void resume() {
        this.baseScreen.resume();
    }

    @Override
    public void dispose() {
        this.baseScreen.dispose();
    }

    /** Counts down the requests the world leaves for the loop; at zero the data context runs again. */
    public void update() {
        if (this.mode > 0 && --this.mode == 0 || this.delay > 0 && --this.delay == 0) {
            showLoading();
        }
    }

    /** The x of the HUD's level indicator, right of the menu. */
    public int getIndicatorX() {
        return this.menuWidth + 5;
    }

    /** Shows the data context with its loading bar, and starts fetching the data. */
    public void showLoading() {
        Config start = new Config();
        setScreen(start);
        start.pushScreen(new LoadingScreen(start));
        start.load();
    }

    /** Goes back to the start: closes the connection and shows the loading context again. */
    public void reset() {
        FrameSettings.getInstance().disconnect();
        showLoading();
    }

    /** Sets the screen up again for the window's size, and reloads the images for its scale. */
    public void reload() {
        this.baseScreen.init();
        this.renderer = this.baseScreen.renderer;
        layout();
        ImageRenderer.reloadClient();
        this.hudBuilt = false;
        // The world's HUD is laid out again for the new size (on Android the app restarts instead).
        if (GameWorld.instance != null) {
            GameWorld.getInstance().setSize(this.screenWidth, this.screenHeight);
            GameWorld.getInstance().rebuildLayout();
        }
    }

    /** Goes on from the start screen to the server and login context. */
    public void proceed() {
        setScreen(Database.createContext());
    }

    /** Ends the game: stops the sound and closes the application. */
    public void shutdown() {
        AudioManager.getInstance().stopAll();
        FrameSettings.getInstance().disconnect();
        Gdx.app.exit();
    }

    public void exitGame() {
        shutdown();
    }
}
