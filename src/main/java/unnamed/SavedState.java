/*
 * Parcelable holder for records, order, tracks, selection and position. writeToParcel and the
 * private Parcel constructor handle the fields in the same order, which must stay matched for a
 * round trip to restore the values. selection is -1 unless it is set or read from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState implements Parcelable {
    public ParcelableItem[] records;
    public int[] order;
    public BackStackRecordState[] tracks;
    public int selection = -1;
    public int position;

    public SavedState() {
    }

    /**
     * Reads back in exactly the order writeToParcel writes.
     */
    private SavedState(Parcel in) {
        this.records = (ParcelableItem[]) in.createTypedArray(ParcelableItem.CREATOR);
        this.order = in.createIntArray();
        this.tracks = (BackStackRecordState[]) in.createTypedArray(BackStackRecordState.CREATOR);
        this.selection = in.readInt();
        this.position = in.readInt();
    }

    public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.records, flags);
        dest.writeIntArray(this.order);
        dest.writeTypedArray(this.tracks, flags);
        dest.writeInt(this.selection);
        dest.writeInt(this.position);
    }
}
