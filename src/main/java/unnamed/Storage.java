package unnamed;

import com.badlogic.gdx.Input;

/**
 * Saved player data (auto-play settings, mail receivers, key bindings) in the device's store.
 */
public class Storage {
    /**
     * Keys for quick slots 1 to 5 (Q W E R T), up, down, left, right, and the main action (F): the
     * set that OptionsMenu's Default (5000) restores.
     */
    public static final short[] DEFAULT_KEYS = {Input.Keys.Q, Input.Keys.W, Input.Keys.E, Input.Keys.R,
            Input.Keys.T, Input.Keys.UP, Input.Keys.DOWN, Input.Keys.LEFT, Input.Keys.RIGHT, Input.Keys.F};

    public static byte[] read(String name) {
        return CacheStore.loadBytes(name);
    }

    public static void write(String name, byte[] data) {
        CacheStore.saveBytes(name, data);
    }

    public static DataReader load(String name) {
        return CacheStore.load(name);
    }

    /** The saved key bindings (arr_keys, ten key codes), else the defaults; they take effect at once. */
    public static short[] loadKeys() {
        short[] keys = (short[]) DEFAULT_KEYS.clone();
        DataReader reader = load("arr_keys");
        try {
            if (reader != null) {
                for (int i = 0; i < keys.length; i++) {
                    keys[i] = reader.input.readShort();
                }
            }
        } catch (Exception e) {
            keys = (short[]) DEFAULT_KEYS.clone();
        }
        InputHandler.putKeys(keys);
        return keys;
    }
}
