/*
 * Writes one fragment's saved state into a Parcel and rebuilds it from one, booleans as ints and
 * the two Bundles last in their slots.
 */
package unnamed;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Saved state of one fragment: its class, where it sits and what it had saved. The Parcel
 * constructor reads the fields in the order writeToParcel writes them.
 */
public final class ParcelableItem implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParcelableItemCreator();
    public String className;
    public int index;
    public boolean fromLayout;
    public int fragmentId;
    public int containerId;
    public String tag;
    public boolean retainInstance;
    public boolean detached;
    public Bundle arguments;
    public boolean hidden;
    public Bundle savedFragmentState;

    public ParcelableItem() {
    }

    /**
     * A field added here must take the same position in writeToParcel, or every later read lands
     * on the wrong value.
     */
    public ParcelableItem(Parcel in) {
        this.className = in.readString();
        this.index = in.readInt();
        // Any nonzero int reads as true; writeToParcel only writes 1 or 0.
        this.fromLayout = in.readInt() != 0;
        this.fragmentId = in.readInt();
        this.containerId = in.readInt();
        this.tag = in.readString();
        this.retainInstance = in.readInt() != 0;
        this.detached = in.readInt() != 0;
        // The Bundle is read with this class's loader so that values parcelled inside it can be
        // resolved.
        this.arguments = in.readBundle(getClass().getClassLoader());
        this.hidden = in.readInt() != 0;
        this.savedFragmentState = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        // 0 declares no special objects, such as file descriptors, among the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.className);
        dest.writeInt(this.index);
        dest.writeInt(this.fromLayout ? 1 : 0);
        dest.writeInt(this.fragmentId);
        dest.writeInt(this.containerId);
        dest.writeString(this.tag);
        dest.writeInt(this.retainInstance ? 1 : 0);
        dest.writeInt(this.detached ? 1 : 0);
        dest.writeBundle(this.arguments);
        dest.writeInt(this.hidden ? 1 : 0);
        dest.writeBundle(this.savedFragmentState);
    }
}
