package unnamed;

/**
 * A target picked in target mode and held until it is sent (request -49): its kind and id, the
 * object id (primaryId, or fallbackId when that is negative) and the map position.
 */
public class PendingTarget {
    public int kind;
    public int targetId;
    public int primaryId = -1;
    public int fallbackId = -1;
    public int posX;
    public int posY;
}
