/*
 * Checks Button and list Area input through a DialogScreen subclass that records each event
 * onEvent receives and ignores everything else. Buttons are added with addTextField and tapped
 * with pointerPressed and pointerReleased in screen coordinates, which the dialog offsets by its
 * own position. The Area test drives beginDrag, dragBy and hover directly, without a dialog.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Vector;

import org.junit.Test;

/** A tap on a Button of a dialog reaches the dialog as the button's event. */
public class SceneButtonTest {

    /** A dialog that keeps the events it receives. */
    static class RecordingDialog extends DialogScreen {
        /**
         * Raw Vector of UiEvent in arrival order; the tests only count it and read its elements.
         */
        final Vector received = new Vector();

        @Override
        public void onEvent(UiEvent event, int x, int y) {
            received.addElement(event);
        }

        @Override
        public void draw(Graphics g) {
        }

        @Override
        public void update() {
        }

        @Override
        public void removeItem(int id, Object item) {
        }

        @Override
        public void removeItemFromParent(int id, Object item, Listener parent) {
        }
    }

    private RecordingDialog dialogAt(int x, int y) {
        RecordingDialog dialog = new RecordingDialog();
        dialog.setPosition(x, y);
        dialog.width = 200;
        dialog.height = 120;
        return dialog;
    }

    @Test
    public void pressAndReleaseOnButtonSendsItsId() {
        RecordingDialog dialog = dialogAt(40, 30);
        // addTextField returns the Button, which must come back as the event's listener; 1001 is
        // the id the event must carry.
        Button ok = dialog.addTextField(60, 80, "OK", dialog, 1001, 7);

        // The button is 74 x 22 at (60, 80) inside the dialog at (40, 30).
        dialog.pointerPressed(40 + 60 + 10, 30 + 80 + 5);
        // The release is 2 right and 1 down from the press, still inside the 74 x 22 button, so it
        // still counts as a tap.
        dialog.pointerReleased(40 + 60 + 12, 30 + 80 + 6);

        assertEquals(1, dialog.received.size());
        UiEvent event = (UiEvent) dialog.received.elementAt(0);
        assertEquals(1001, event.id);
        assertSame(ok, event.listener);
    }

    @Test
    public void releaseOutsideTheButtonSendsNothing() {
        RecordingDialog dialog = dialogAt(40, 30);
        dialog.addTextField(60, 80, "OK", dialog, 1001, 7);

        dialog.pointerPressed(40 + 60 + 10, 30 + 80 + 5);
        // An offset of 100 is past the 74-wide button, so pressing inside and releasing outside
        // must send no event.
        dialog.pointerReleased(40 + 60 + 100, 30 + 80 + 5);

        assertEquals(0, dialog.received.size());
    }

    @Test
    public void disabledButtonIgnoresTheTap() {
        RecordingDialog dialog = dialogAt(0, 0);
        Button ok = dialog.addTextField(10, 10, "OK", dialog, 1001, 7);
        ok.disabled = true;

        // (20, 20) is 10 units into the button at (10, 10) of a dialog placed at the origin.
        dialog.pointerPressed(20, 20);
        dialog.pointerReleased(20, 20);

        assertEquals(0, dialog.received.size());
    }

    @Test
    public void tapOnListAreaSelectsTheRowUnderTheFinger() {
        // Rows are 20 high, as the two-row drag of 40 below shows, so hovering at y 47 lands in
        // row 2.
        Area list = new Area((byte) 1, 0, 0, 100, 60, 20, 5);
        list.beginDrag(50, 45);
        list.hover(52, 47);
        assertEquals(2, list.selectedIndex);

        // A drag of two rows scrolls the list, and the release then picks nothing.
        list.beginDrag(50, 45);
        // Dragging up by 40 scrolls two rows. The hover that ends a drag must select nothing,
        // which leaves -1.
        list.dragBy(0, -40);
        list.hover(50, 5);
        assertEquals(2, list.scrollIndex);
        assertEquals(-1, list.selectedIndex);
    }
}
