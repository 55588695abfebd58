/*
 * Saved-state marker with no super state, built through the base constructor that stores null.
 */
package unnamed;

public final class EmptySavedState extends SuperStateHolder {
    public EmptySavedState() {
        super((EmptySavedState)null);
    }
}
