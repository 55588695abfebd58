package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Proxy;

import org.junit.Test;

/** A timed music track whose file is missing is skipped: no sound, and it still runs out. */
public class MusicTrackTest {

    @Test
    public void trackWithoutItsFilePlaysNothingAndExpires() {
        Application saved = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        try {
            ConfigStore.instance = null;
            // Music on, whatever an earlier run saved.
            ConfigStore.getInstance().setFlag(0, true);
            TimedMusicTrack track = new TimedMusicTrack((short) 0, System.currentTimeMillis(), new Sprite2[0], 7);
            assertNull(track.sound);
            assertFalse(track.isExpired());
            track.durationMillis = 0;
            assertTrue(track.isExpired());
        } finally {
            ConfigStore.instance = null;
            Gdx.app = saved;
        }
    }
}
