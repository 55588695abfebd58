package unnamed;

/**
 * A list that holds nothing; ItemList.DEFAULT is the shared one.
 */
public class EmptyList extends BaseList {

    @Override
    public void clear() {
    }
}
