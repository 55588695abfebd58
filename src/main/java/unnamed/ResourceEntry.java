/*
 * Describes a resource with its properties, rarity, quantity and price; isGameData checks its data
 * path for a marker substring.
 */
package unnamed;

import java.util.Hashtable;

public class ResourceEntry {
    public String name;
    public String dataPath;
    public Hashtable properties;
    public short rarity;
    public boolean loaded;
    public int quantity;
    public int price;

    public boolean isGameData()
    {
        return dataPath.contains("arr_data_game");
    }
}
