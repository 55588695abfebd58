/*
 * Tests two parts of the fragment back-stack code under Robolectric. One test flattens a
 * BackStackRecord into a BackStackRecordState, writes it to a Parcel, and checks that it reads
 * back intact. The other checks that a transaction held back by a postponed fragment is applied
 * once that fragment starts its enter transition.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Robolectric runner supplies the Android framework classes that Parcel and activity building
 * depend on.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentBackStackTest {

    @Test
    public void backStackStateComesBackFromAParcel() {
        BackStackRecord record = new BackStackRecord(new FragmentManagerImpl());
        Fragment fragment = new Fragment();
        fragment.mIndex = 3;
        // The add slot carries a fragment with mIndex 3 and two set fields, 11 and 44, which the
        // flattened ops array must keep.
        Slot add = new Slot(BackStackRecord.OP_ADD, fragment);
        add.left = 11;
        add.bottom = 44;
        record.ops.add(add);
        record.ops.add(new Slot(BackStackRecord.OP_REMOVE, null));
        record.addToBackStack = true;
        record.name = "detail";
        record.breadCrumbTitle = "Title";
        record.sharedElementTargetNames = new ArrayList(Arrays.asList("hero"));
        record.reorderingAllowed = true;

        Parcel parcel = Parcel.obtain();
        new BackStackRecordState(record).writeToParcel(parcel, 0);
        // The parcel is rewound first so that CREATOR reads from the start of what was just
        // written.
        parcel.setDataPosition(0);
        BackStackRecordState state = (BackStackRecordState) BackStackRecordState.CREATOR.createFromParcel(parcel);

        // Each op takes six ints: the command, the fragment index, then four values. The add gives
        // 1, 3, 11, 0, 0, 44, and the remove with no fragment gives 3, -1 and four zeros.
        assertArrayEquals(new int[]{1, 3, 11, 0, 0, 44, 3, -1, 0, 0, 0, 0}, state.ops);
        assertEquals("detail", state.name);
        assertEquals("Title", state.breadCrumbTitle.toString());
        assertEquals(Arrays.asList("hero"), state.sharedElementTargetNames);
        assertTrue(state.reorderingAllowed);
    }

    @Test
    public void postponedTransactionRunsWhenItsFragmentStarts() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).get();
        FragmentManagerImpl manager = activity.host.fragments;
        BackStackRecord record = new BackStackRecord(manager);
        Fragment fragment = new Fragment();
        fragment.mHost = activity.host;
        record.ops.add(new Slot(BackStackRecord.OP_ADD, fragment));
        fragment.postponeEnterTransition();
        // The listener wraps the record, so starting the postponed transition is what adds the
        // fragment to the manager.
        fragment.setOnStartEnterTransitionListener(new SharedElementCommitter(record, false));
        // While the fragment stays postponed, nothing has been added yet.
        assertTrue(manager.added.isEmpty());

        fragment.startPostponedEnterTransition();

        assertFalse(fragment.isPostponed());
        assertEquals(Arrays.asList(fragment), manager.added);
    }
}
