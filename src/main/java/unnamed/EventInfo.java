package unnamed;

/**
 * The event the player is taking part in; finished once it is over.
 */
public class EventInfo {
    public boolean finished;
}
