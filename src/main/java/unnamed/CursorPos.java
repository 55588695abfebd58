package unnamed;

/**
 * Map position of the local player's cursor; a teleport of the local player moves it to the new
 * spot.
 */
public class CursorPos {
    public static short x;
    public static short y;
}
