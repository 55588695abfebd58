/*
 * Base for saved view state that wraps a parent Parcelable. Passing the shared EMPTY_STATE
 * instance means there is no parent state. Here only that parent state is written to the parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public abstract class SuperStateHolder implements Parcelable {
    public final Parcelable superState;
    public static final SuperStateHolder EMPTY_STATE = new EmptySavedState();

    /**
     * Lets EmptySavedState build the empty marker without going through the null check below.
     */
    public SuperStateHolder(EmptySavedState empty) {
        this.superState = null;
    }

    public SuperStateHolder(Parcelable superState) {
        if(superState == null) {
            throw new IllegalArgumentException("superState must not be null");
        } else {
            // the shared empty marker is stored as no super state
            this.superState = (Parcelable)(superState != EMPTY_STATE? superState: null);
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.superState, flags);
    }

}
