/*
 * Checks that a BackStackRecord held by a postponed fragment's SharedElementCommitter is not run
 * by ScreenDelegate.flush, only by the checkStatus after it. The activity is built but not
 * started. flush must clear the shown fragment's postponed state while leaving the added list
 * unchanged.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenDelegateTest {

    @Test
    public void heldTransactionOfAHostlessFragmentRunsOnlyAtTheNextCheck() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).get();
        FragmentManagerImpl manager = activity.host.fragments;
        Fragment shown = new Fragment();
        manager.addFragment(shown);
        Fragment next = new Fragment();
        BackStackRecord record = new BackStackRecord(manager);
        record.ops.add(new Slot(BackStackRecord.OP_ADD, next));
        shown.postponeEnterTransition();
        shown.setOnStartEnterTransitionListener(new SharedElementCommitter(record, false));
        ScreenDelegate delegate = new ScreenDelegate(activity.host);

        delegate.flush();
        assertFalse(shown.isPostponed());
        assertEquals(Arrays.asList(shown), manager.added);

        // checkStatus returns false here, yet runs the held add, so next follows shown in added.
        assertFalse(delegate.checkStatus());
        assertEquals(Arrays.asList(shown, next), manager.added);
    }
}
