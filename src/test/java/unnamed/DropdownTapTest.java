package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * A tap on a dropdown's header where it is drawn in its dialog opens its list, on top of the
 * controls added after it (drawn last, tried first for touches).
 */
public class DropdownTapTest {

    @Test
    public void tapOnTheHeaderOpensTheListOverTheLaterControls() {
        Application saved = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        try {
            SceneButtonTest.RecordingDialog dialog = new SceneButtonTest.RecordingDialog();
            dialog.setPosition(40, 30);
            dialog.width = 300;
            dialog.height = 200;
            DropdownList list = dialog.addSlider(200, 60, 80, 3, new ListConfig(1002, new String[] {"All", "Won", "Lost"}), dialog, 0);
            dialog.addTextField(200, 85, "OK", dialog, 1001, 15);

            dialog.pointerPressed(40 + 200 + 10, 30 + 60 + 5);
            dialog.pointerReleased(40 + 200 + 10, 30 + 60 + 5);

            assertTrue(list.expanded);
            assertSame(list, dialog.elements.lastElement());
        } finally {
            Gdx.app = saved;
        }
    }
}
