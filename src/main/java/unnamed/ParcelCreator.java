package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds BackStackRecordState from a Parcel. newArray returns an array of nulls of the given
 * size.
 */
public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new BackStackRecordState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new BackStackRecordState[size];
    }
}
