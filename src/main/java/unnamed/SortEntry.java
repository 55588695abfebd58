/*
 * Holds a flag, a status byte and a name, with a shared FriendComparator as ORDER.
 */
package unnamed;

import java.util.Comparator;

public class SortEntry {

    public static final Comparator ORDER = new FriendComparator();
    public boolean flagged;
    public byte status;
    public String name;
}
