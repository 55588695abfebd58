/*
 * Plain holder of an item with a count, size, name and timestamp.
 */
package unnamed;

public class RecordData {

    public Item item;
    public int count;
    public int size;
    public String name;
    public long timestamp;
}
