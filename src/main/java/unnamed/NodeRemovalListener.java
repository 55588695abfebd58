package unnamed;

/**
 * Told by an ObservableLinkedMap about each node it removes, before the node is unlinked.
 */
public interface NodeRemovalListener {
    void removeNode(MapNode node);
}
