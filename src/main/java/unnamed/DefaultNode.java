package unnamed;

/**
 * Has no members of its own; it only implements Node with that interface's defaults.
 */
public class DefaultNode implements Node {
}
