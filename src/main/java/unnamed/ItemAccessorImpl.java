package unnamed;

/**
 * Reads index and checked state by casting each item to ArrayElement; the host argument is
 * ignored.
 */
public class ItemAccessorImpl implements ItemAccessor {

	@Override
	public int getIndex(Object item) {
		return ((ArrayElement) item).index;
	}

	@Override
	public boolean isChecked(Object item) {
		return ((ArrayElement) item).checked;
	}

	public ItemAccessorImpl(ItemAccessorHost host) {
	}

}
