/*
 * Turns a back-stack record into a fixed snapshot that can be written to a Parcel and rebuilt from
 * one. The record constructor flattens every op into six ints and copies the transition, name,
 * bread-crumb, index, shared-element and reordering fields. writeToParcel writes these fields in a
 * fixed order, and the Parcel constructor reads them back in that same order, so the two methods
 * must always change together. CREATOR is the ParcelCreator the platform uses to rebuild
 * instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public final class BackStackRecordState
    implements Parcelable
{

    public BackStackRecordState(BackStackRecord backstackrecord)
    {
        // Each op takes six ints: type, owner index, left, top, right and bottom. For example, 3
        // ops give an 18-entry array. The array is allocated before the addToBackStack check, so a
        // record that is not on the back stack still throws.
        ops = new int[backstackrecord.ops.size() * 6];
        // Only records marked addToBackStack can be captured; any other record raises
        // IllegalStateException.
        if(!backstackrecord.addToBackStack)
            throw new IllegalStateException("Not on back stack");
        int i = 0;
        int j = 0;
        // i counts the ops and j is the next write position in ops, so j moves forward by exactly
        // six for each op.
        do
        {
            if(i >= backstackrecord.ops.size())
                break;
            Slot slot = (Slot)backstackrecord.ops.get(i);
            int ai[] = ops;
            int k = j + 1;
            ai[j] = slot.type;
            // A slot with no owner is stored as -1 instead of an mIndex.
            ai[k++] = slot.owner != null ? slot.owner.mIndex : -1;
            int ai1[] = ops;
            int l = k + 1;
            ai1[k] = slot.left;
            int ai2[] = ops;
            int i1 = l + 1;
            ai2[l] = slot.top;
            int ai3[] = ops;
            int j1 = i1 + 1;
            ai3[i1] = slot.right;
            ops[j1] = slot.bottom;
            j = j1 + 1;
            i++;
        } while(true);
        transition = backstackrecord.transition;
        transitionStyle = backstackrecord.transitionStyle;
        name = backstackrecord.name;
        breadCrumbTitleRes = backstackrecord.breadCrumbTitleRes;
        breadCrumbShortTitleRes = backstackrecord.breadCrumbShortTitleRes;
        breadCrumbTitle = backstackrecord.breadCrumbTitle;
        index = backstackrecord.index;
        breadCrumbShortTitle = backstackrecord.breadCrumbShortTitle;
        // These are the same list objects as the record's, assigned by reference and not copied.
        sharedElementSourceNames = backstackrecord.sharedElementSourceNames;
        sharedElementTargetNames = backstackrecord.sharedElementTargetNames;
        reorderingAllowed = backstackrecord.reorderingAllowed;
    }

    public BackStackRecordState(Parcel parcel)
    {
        // The reads follow the write order in writeToParcel one for one; if either side is
        // reordered, every later value is misread.
        ops = parcel.createIntArray();
        transition = parcel.readInt();
        transitionStyle = parcel.readInt();
        name = parcel.readString();
        breadCrumbTitleRes = parcel.readInt();
        breadCrumbShortTitleRes = parcel.readInt();
        // The CharSequence titles go through TextUtils, so styled text survives the trip.
        breadCrumbTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        index = parcel.readInt();
        breadCrumbShortTitle = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        sharedElementSourceNames = parcel.createStringArrayList();
        sharedElementTargetNames = parcel.createStringArrayList();
        // The boolean travels as an int; any nonzero value reads back as true.
        reorderingAllowed = parcel.readInt() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        parcel.writeIntArray(ops);
        parcel.writeInt(transition);
        parcel.writeInt(transitionStyle);
        parcel.writeString(name);
        parcel.writeInt(breadCrumbTitleRes);
        parcel.writeInt(breadCrumbShortTitleRes);
        TextUtils.writeToParcel(breadCrumbTitle, parcel, 0);
        parcel.writeInt(index);
        TextUtils.writeToParcel(breadCrumbShortTitle, parcel, 0);
        parcel.writeStringList(sharedElementSourceNames);
        parcel.writeStringList(sharedElementTargetNames);
        parcel.writeInt(reorderingAllowed ? 1 : 0);
    }

    public static final Parcelable.Creator CREATOR = new ParcelCreator();
    /**
     * Holds the ops flattened in blocks of six, so op n starts at index 6n.
     */
    public final int ops[];
    public final int transition;
    public final int transitionStyle;
    public final String name;
    public final int breadCrumbTitleRes;
    public final int breadCrumbShortTitleRes;
    public final CharSequence breadCrumbTitle;
    public final int index;
    public final CharSequence breadCrumbShortTitle;
    public final ArrayList sharedElementSourceNames;
    public final ArrayList sharedElementTargetNames;
    public final boolean reorderingAllowed;
}
