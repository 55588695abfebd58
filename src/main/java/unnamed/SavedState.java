package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class SavedState implements Parcelable {
    public ParcelableItem[] records;
    public int[] order;
    public BackStackRecordState[] tracks;
    public int selection = -1;
    public int position;

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel data is read back in sequence, so a reader must take records, order, tracks,
     * selection, then position, in exactly this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.records, flags);
        dest.writeIntArray(this.order);
        dest.writeTypedArray(this.tracks, flags);
        dest.writeInt(this.selection);
        dest.writeInt(this.position);
    }
}
