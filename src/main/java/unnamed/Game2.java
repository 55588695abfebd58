package unnamed;

/**
 * The world under another name: Game2.getInstance() and Game2.playerController() are GameWorld's.
 * It also keeps whether the game runs without a server, and the last chat text sent.
 */
public class Game2 extends GameWorld {
    public static boolean offlineMode;
    public static String chatText = "";
}
