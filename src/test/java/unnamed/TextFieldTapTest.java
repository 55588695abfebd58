package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * On desktop (option 9 is 2) a tap on a text field of a dialog gives it the typed keys, and the
 * field's text area stays at its place while the caret scroll changes.
 */
public class TextFieldTapTest {

    @Test
    public void tapOnFieldTakesTheKeysFromTheOtherField() {
        Application saved = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        try {
            ConfigStore.instance = null;
            assertEquals(2, ConfigStore.getInstance().getValue(9));
            SceneButtonTest.RecordingDialog dialog = new SceneButtonTest.RecordingDialog();
            dialog.setPosition(40, 30);
            TextField name = dialog.addTextLabel(74, 34, 124, "", dialog, 0);
            TextField password = dialog.addTextLabel(74, 60, 124, "", dialog, 1);
            name.dirty = true;

            dialog.pointerPressed(40 + 74 + 10, 30 + 60 + 5);
            dialog.pointerReleased(40 + 74 + 10, 30 + 60 + 5);

            assertTrue(password.dirty);
            assertFalse(name.dirty);
            assertEquals(5, password.layout.x);
        } finally {
            ConfigStore.instance = null;
            Gdx.app = saved;
        }
    }
}
