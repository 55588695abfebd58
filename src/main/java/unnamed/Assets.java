package unnamed;

/**
 * The start-up images (splash, loading, background), freed once the world runs, and the sound
 * bank.
 */
public class Assets {
    public static Assets instance;
    public static PixmapTexture splashImage;
    public static PixmapTexture loadingImage;
    public static PixmapTexture backgroundImage;
    public AudioManager soundBank = AudioManager.getInstance();

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }
}
