package unnamed;

/**
 * Marks a ListMenu whose tabs are the controller's modes: picking tab i also sets
 * GameWorld's mode to i.
 */
public interface ModeMenu {
}
