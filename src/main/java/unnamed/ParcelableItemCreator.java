/*
 * Parcelable creator that rebuilds a ParcelableItem through its Parcel constructor and allocates
 * ParcelableItem arrays of the requested size.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableItemCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel in) {
        return new ParcelableItem(in);
    }

    @Override
    public Object[] newArray(int size) {
        return new ParcelableItem[size];
    }
}
