package unnamed;

public class ItemList extends BaseList {

   public static final EmptyList DEFAULT = new EmptyList();
   public ObjectList items;


    @Override
    public void clear() {
        int count = this.items.size();
        if (count > 0) {
            Entry entry = (Entry) this.items.valueAt(0);
            throw null;
        } else {
            ObjectList list = this.items;
            int size = list.count;
            Object[] values = list.values;

            // Nulling the slots drops references the reused array would otherwise keep.
            for (int i = 0; i < size; ++i) {
                values[i] = null;
            }
            list.count = 0;
            list.dirty = false;
        }
    }

    public ItemList() {
        this.items = new ObjectList(10);
    }
}
