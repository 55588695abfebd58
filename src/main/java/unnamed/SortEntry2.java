/*
 * Holds a text's bounds and string, plus one shared comparator instance.
 */
package unnamed;

import java.util.Comparator;

public class SortEntry2
{
    public static Comparator COMPARATOR = new ValueComparator();
    public int width;
    public int height;
    public int top;
    public int left;
    public String text;
}
