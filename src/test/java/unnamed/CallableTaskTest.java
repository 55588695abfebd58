/*
 * Checks that CallableTask, run directly on the test thread, delivers its result through the given
 * Handler rather than at once, and delivers null when the callable throws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallableTaskTest {
    @Test
    public void deliversTheResultOnTheHandlersThreadAndNullForAFailedCall() {
        final List<Object> results = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper());

        new CallableTask(null, () -> "font", handler, results::add).run();
        new CallableTask(null, () -> { throw new Exception("no font"); }, handler, results::add).run();
        // Nothing has arrived yet: both results are posted to the main looper.
        assertEquals(0, results.size());

        // Idling delivers the posted results in the order posted, so the value comes first and the
        // failure's null second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals("font", results.get(0));
        assertNull(results.get(1));
    }
}
