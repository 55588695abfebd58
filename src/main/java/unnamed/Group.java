package unnamed;

/**
 * The observer that a ToggleNode belongs to.
 */
public interface Group {
}
