package unnamed;

/**
 * One placed group of the map's sprite sheet: its position, the map objects it holds and their
 * collision shapes.
 */
public class GridSlot {
    public short posX;
    public short posY;
    public Item2[] items;
    public HudPanel shapes;
}
