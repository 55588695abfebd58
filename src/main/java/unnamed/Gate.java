package unnamed;

/**
 * A map exit; walking onto it near the map edge enters the next map.
 */
public class Gate extends ShortPoint {
}
