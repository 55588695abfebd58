package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import java.io.File;

import org.junit.Test;

/**
 * A setting changed in ConfigStore is kept by CacheStore in the device's files and read back on the
 * next start; a box of the options' Auto tab, the tab they open on, is saved before any tab is tapped.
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
}
