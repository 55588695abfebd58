package unnamed;

/**
 * Where the local player stood when the current map was entered.
 */
public class Session {
    public static short playerX;
    public static short playerY;
}
