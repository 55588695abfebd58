/*
 * Saved view state that carries an int value and an enabled flag after the parent state.
 * writeToParcel and CREATOR must keep the same order: parent Parcelable, then value, then enabled
 * as 1 or 0.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ViewSavedState extends SuperStateHolder {
    public int value;
    public boolean enabled;
	
	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeParcelable((Parcelable) super.superState, flags);

        out.writeInt(this.value);
        out.writeInt(this.enabled ? 1 : 0);
	}
    
    public ViewSavedState(Parcelable superState) {
        super(superState);
    }

    public static final Parcelable.Creator<ViewSavedState> CREATOR = new Parcelable.Creator<ViewSavedState>() {
        @Override
        public ViewSavedState createFromParcel(Parcel in) {
            Parcelable superState = in.readParcelable(ViewSavedState.class.getClassLoader());
            // A missing parent state is swapped for EMPTY_STATE, because the constructor rejects
            // null; the base class then stores it as null.
            ViewSavedState state = new ViewSavedState(superState != null ? superState : EMPTY_STATE);
            state.value = in.readInt();
            state.enabled = in.readInt() != 0;
            return state;
        }

        @Override
        public ViewSavedState[] newArray(int size) {
            return new ViewSavedState[size];
        }
    };
    
    
}
