package unnamed;

/**
 * Walks an ObservableLinkedMap from its head to its tail, following next. It stays valid when
 * nodes are removed during the walk, since the map reports each removal to it.
 */
public class EntryIterator extends NodeIterator2 {

    public EntryIterator(MapNode start, MapNode end) {
        super(start, end);
    }

    @Override
    public MapNode nextOf(MapNode mapNode) {
        return mapNode.next;
    }

    @Override
    public MapNode previousOf(MapNode mapNode) {
        return mapNode.previous;
    }
}
