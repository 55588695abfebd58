package unnamed;

/**
 * Base of the lists that can be emptied in place.
 */
public abstract class BaseList {

    /** Removes every entry. */
    public abstract void clear();
}
