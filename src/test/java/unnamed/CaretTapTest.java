package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * A tap on a text field reaches it at the point on the field (where its caret goes), and a typed
 * character goes in at the caret.
 */
public class CaretTapTest {

    @Test
    public void tapIsOnTheFieldAndTypingInsertsAtTheCaret() {
        SceneButtonTest.RecordingDialog dialog = new SceneButtonTest.RecordingDialog();
        dialog.setPosition(40, 30);
        final int[] tapped = new int[1];
        TextField field = new TextField(74, 34, 124, "abc", dialog, -11, 0) {
            @Override
            public void onEvent(UiEvent event, int x, int y) {
                tapped[0] = x;
            }
        };
        dialog.addElement2(field);
        field.maxLength = 20;
        field.setText("abc");
        field.dirty = true;

        dialog.pointerPressed(40 + 74 + 9, 30 + 34 + 5);
        dialog.pointerReleased(40 + 74 + 9, 30 + 34 + 5);
        assertEquals(9, tapped[0]);

        RootContext context = new RootContext();
        context.frame = dialog;
        field.cursorPos = 1;
        context.typeChar('X');
        assertEquals("aXbc", field.text);
    }
}
