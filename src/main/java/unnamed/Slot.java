/*
 * A rectangle given by left, top, right and bottom, tagged with a type and the Fragment that owns
 * it.
 */
package unnamed;

public final class Slot {
    public Fragment owner;
    public int type;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Slot() {
    }

    public Slot(int type, Fragment owner) {
        this.type = type;
        this.owner = owner;
    }
}
