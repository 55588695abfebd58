package unnamed;

/**
 * One value kept in an ItemList.
 */
public class Entry {
}
