/*
 * Orders RankedItem objects by name with String.compareTo, which is case-sensitive and compares
 * UTF-16 code units.
 */
package unnamed;

import java.util.Comparator;

public final class NameComparator
        implements Comparator
{
    @Override
    public int compare(Object obj1, Object obj2)
    {
        RankedItem ranking1 = (RankedItem) obj1;
        RankedItem ranking2 = (RankedItem) obj2;
        return ranking1.name.compareTo(ranking2.name);
    }
}
