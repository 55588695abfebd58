package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ParcelState from a Parcel. newArray returns an array of nulls of the given size.
 */
public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel in) {
        return new ParcelState(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelState[size];
    }
}
