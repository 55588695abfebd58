package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** Server command 64 opens ChoiceDialog; its two options sit on their own rows, a tap picks one. */
public class ChoiceDialogTest {

    @Test
    public void tapOnTheSecondRowPicksIt() {
        Application saved = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        try {
            GameWorld world = GameWorld.getInstance();
            world.onServerCommand(new Packet2((byte) 122, new byte[] {64}));
            assertTrue(world.frame instanceof ChoiceDialog);
            ChoiceDialog dialog = (ChoiceDialog) world.frame;

            // The second option is at (20, 70) in the dialog.
            dialog.pointerPressed(dialog.x + 25, dialog.y + 75);
            dialog.pointerReleased(dialog.x + 25, dialog.y + 75);

            assertEquals(1, dialog.choiceList.subKind);
        } finally {
            Gdx.app = saved;
        }
    }
}
