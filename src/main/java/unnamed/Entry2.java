package unnamed;

/**
 * One entry of an event history.
 */
public class Entry2 {
}
