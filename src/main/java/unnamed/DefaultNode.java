package unnamed;

/**
 * Has no members of its own; it only extends Node with that class's defaults.
 */
public class DefaultNode extends Node {
}
