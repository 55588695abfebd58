/*
 * Runnable whose only effect is to fail when it has no owner: throwing null raises a
 * NullPointerException.
 */
package unnamed;

public class DeferredNullCheck implements Runnable {
    public final FontCallback owner;
    public final int index;

    public DeferredNullCheck(FontCallback inputOwner, int inputIndex) {
        this.owner = inputOwner;
        this.index = inputIndex;
    }

    public void run() {
        if(this.owner == null) {
            throw null;
        }
    }
}
