/*
 * Holds a menu label, its item array and an enabled flag.
 */
package unnamed;

public class MenuEntry
{
  public String name;
  public Item[] items;
  public boolean enabled;


  public MenuEntry(String name, Item[] items, boolean enabled)
  {
    this.name = name;
    this.items = items;
    this.enabled = enabled;
  }
}
