/*
 * Named group holding an array of ItemTemplate2 entries.
 */
package unnamed;

public class ItemCategory {
    public String name;
    public ItemTemplate2[] items;
}
