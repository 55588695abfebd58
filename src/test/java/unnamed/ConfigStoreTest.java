package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * A setting changed in ConfigStore is kept by CacheStore in the device's files and read back on the
 * next start; a box of the options' Auto tab, the tab they open on, is saved before any tab is tapped;
 * with no keys saved, the keys are the ones that the Keys tab's Default restores.
 */
public class ConfigStoreTest {

    @Test
    public void flagSurvivesARestart() {
        boolean existed = new File("gamestudio").exists();
        new HeadlessApplication(new ApplicationAdapter() {
        });
        ConfigStore.instance = null;
        ConfigStore.getInstance().setFlag(24, false);
        ConfigStore.getInstance().setFlag(11, true);
        ConfigStore.instance = null;
        boolean kept = ConfigStore.getInstance().isFlagSet(11) && !ConfigStore.getInstance().isFlagSet(24);
        ConfigStore.getInstance().setFlag(11, false);
        ConfigStore.instance = null;
        boolean cleared = ConfigStore.getInstance().isFlagSet(11);
        Gdx.app.exit();
        if (!existed) {
            new File("gamestudio").listFiles(f -> f.delete());
            new File("gamestudio").delete();
        }
        assertTrue(kept);
        assertFalse(cleared);
    }

    @Test
    public void autoTabBoxIsSavedOnTheTabItOpensOn() {
        boolean existed = new File("gamestudio").exists();
        new HeadlessApplication(new ApplicationAdapter() {
        });
        try {
            OptionsMenu.instance = null;
            OptionsMenu menu = OptionsMenu.getInstance();
            // The box is turned over from what is stored, so a file left by an earlier run can't pass.
            boolean on = menu.saveData[3] == -1;
            menu.buttons[0][3].checked = on;
            menu.removeItemFromParent(303, menu.buttons[0][3], menu);
            assertEquals(on ? 0 : -1, Storage.read("auto" + Player.getInstance().name)[3]);
        } finally {
            OptionsMenu.instance = null;
            Gdx.app.exit();
            if (!existed) {
                new File("gamestudio").listFiles(f -> f.delete());
                new File("gamestudio").delete();
            }
        }
    }

    @Test
    public void unsavedKeysAreTheOnesTheKeysTabsDefaultRestores() {
        boolean existed = new File("gamestudio").exists();
        Application headless = new HeadlessApplication(new ApplicationAdapter() {
        });
        // The Keys tab is built on desktop only.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : method.invoke(headless, args));
        try {
            CacheStore.remove("arr_keys");
            OptionsMenu.instance = null;
            OptionsMenu menu = OptionsMenu.getInstance();
            short[] unsaved = menu.keyCodes;
            menu.onEvent(new UiEvent(5000, 0, 0, 0, 0, null, menu), 0, 0);
            assertArrayEquals(menu.keyCodes, unsaved);
        } finally {
            CacheStore.remove("arr_keys");
            OptionsMenu.instance = null;
            Gdx.app.exit();
            if (!existed) {
                new File("gamestudio").listFiles(f -> f.delete());
                new File("gamestudio").delete();
            }
        }
    }
}
