/*
 * Types into text fields one character at a time through each field's timing helper, then reads
 * the field's text back. The editor and numeric tests use SceneButtonTest's recording dialog as
 * parent and listener. The keyboard test needs a headless application and a Config context, and
 * sets the keyboard's currentChar before update, as a key press would.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import org.junit.Test;

/**
 * Typed text reaches its field as typed: the wrapped editor keeps the spaces between words, and
 * the on-screen keyboard's backspace deletes at once without taking the next key.
 */
public class TypedTextTest {

    private static void type(TextField field, String text) {
        for (char c : text.toCharArray()) {
            // onExit after every character ends that key's input before the next one starts.
            field.timing.typeChar(c);
            field.onExit();
        }
    }

    @Test
    public void editorKeepsTheSpacesBetweenWords() {
        SceneButtonTest.RecordingDialog dialog = new SceneButtonTest.RecordingDialog();
        TextEditor editor = dialog.addSpinner(10, 10, 120, "", dialog, 3);
        type(editor, "Hello friend, this");
        assertEquals("Hello friend, this", editor.text);
    }

    @Test
    public void numericFieldTakesDigitsAfterLeadingZeros() {
        SceneButtonTest.RecordingDialog dialog = new SceneButtonTest.RecordingDialog();
        TextField field = dialog.addTextLabel(10, 10, 100, "", dialog, 2);
        // The numeric field drops the two leading zeros of "007".
        type(field, "007");
        assertEquals("7", field.text);
    }

    @Test
    public void keyboardBackspaceDeletesAndTheNextKeyIsTyped() {
        new HeadlessApplication(new ApplicationAdapter() {
        });
        try {
            Config context = new Config();
            TextField field = context.addTextLabel(10, 10, 100, "", context, 0);
            VietnameseKeyboard keyboard = new VietnameseKeyboard(context, field, false, true);
            type(field, "ab");
            // Code 8 as the current key makes update delete the last character at once.
            keyboard.currentChar = 8;
            keyboard.update();
            assertEquals("a", field.text);
            // The key after the delete must be typed normally, giving "a/".
            type(field, "/");
            assertEquals("a/", field.text);
        } finally {
            Gdx.app.exit();
        }
    }
}
