package unnamed;

/**
 * The local player's position as last sent to the server.
 */
public class SyncedPosition {
    public static short lastX;
    public static short lastY;
}
