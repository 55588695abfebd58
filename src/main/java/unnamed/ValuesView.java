package unnamed;

/**
 * The values view of a CollectionView, kept in its valuesView field.
 */
public final class ValuesView {
}
