package unnamed;

/**
 * Handed to an AbstractFilter constructor, which ignores it.
 */
public interface ParentHolder {
}
