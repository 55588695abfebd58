package unnamed;

/**
 * Where auto travel is heading: a map and a point on it.
 */
public class TravelTarget extends ShortPoint {
    public int mapId;

    public TravelTarget(int mapId, int x, int y) {
        this.mapId = mapId;
        setPosition(x, y);
    }
}
