package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * The rows of the world's menu page (button 1082) open the friends windows: the friend list and
 * the party and friend panel, kept as the world's groupPanel and socialPanel.
 */
public class FriendsMenuTest {

    @Test
    public void menuRowsOpenTheFriendsWindows() {
        Application app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        Preferences saved = CacheStore.preferences;
        // No stored filter: each getter gives its default.
        CacheStore.preferences = (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(),
                new Class[] {Preferences.class}, (proxy, method, args) -> method.getName().startsWith("get") && args.length == 2 ? args[1] : method.getReturnType() == Preferences.class ? proxy : null);
        try {
            GameWorld world = GameWorld.getInstance();
            world.quickMenuPanel = new TogglePanel(world, (byte) 7, 1);
            world.onCommand(1039, null, null);
            assertTrue(world.frame instanceof FriendListWindow);
            assertSame(world.groupPanel, world.frame);
            world.onCommand(1038, null, null);
            assertTrue(world.frame instanceof FriendsPanel);
            assertSame(world.socialPanel, world.frame);
        } finally {
            CacheStore.preferences = saved;
            Gdx.app = app;
        }
    }
}
