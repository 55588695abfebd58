/*
 * Keeps 25 settings bytes that a lazily created singleton loads from the cache under "arr_config".
 * Every change is written back through CacheStore. Entries are 0/1 flags or small values, read by
 * index. The instance accessors handle any exception, such as an out-of-range index or a null
 * array, by rebuilding and saving the defaults. getStoredMode instead returns 0 and resets
 * nothing.
 */
package unnamed;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class ConfigStore {
    public static ConfigStore instance;
    public byte[] config;
    /**
     * Expected length of the stored array; a loaded array of any other length is replaced.
     */
    public int configSize = 25;

    public final void resetDefaults() {
        byte[] defaults = new byte[this.configSize];
        defaults[0] = 1;
        defaults[1] = 1;
        // Entry 2 defaults to 0 only when platform is 2 and variant is not 2.
        if (Game.getInstance().platform == 2) {
            if (Game.getInstance().variant != 2) {
                defaults[2] = 0;
            } else {
                defaults[2] = 1;
            }
        } else {
            defaults[2] = 1;
        }

        defaults[3] = 1;
        defaults[4] = 0;
        defaults[5] = 0;
        defaults[6] = 1;
        defaults[7] = 0;
        defaults[8] = 1;
        // Entry 9 is 2 on the desktop backend and 1 on every other backend.
        defaults[9] = (byte) (Gdx.app.getType() != Application.ApplicationType.Desktop ? 1 : 2);
        defaults[10] = 0;
        defaults[11] = 0;
        defaults[12] = 0;
        defaults[13] = 0;
        defaults[14] = 1;
        defaults[15] = 0;
        defaults[16] = 0;
        defaults[17] = 0;
        defaults[18] = 0;
        defaults[19] = 0;
        defaults[20] = 1;
        defaults[21] = 0;
        defaults[22] = 0;
        defaults[23] = 1;
        defaults[24] = 1;
        // keep the values of an older, shorter stored config
        if (this.config != null && this.config.length < this.configSize) {
            // Only a shorter array is merged: its bytes overwrite the leading defaults and later
            // entries keep default values. A null or longer array is dropped.
            for (int i = 0; i < this.config.length; ++i) {
                defaults[i] = this.config[i];
            }
        }

        this.config = defaults;
        CacheStore.saveBytes("arr_config", defaults);
    }

    public ConfigStore() {
        this.config = CacheStore.loadBytes("arr_config");
        // A missing array, or one of the wrong length, is rebuilt, and resetDefaults also saves
        // it.
        if (this.config == null || this.config.length != this.configSize) {
            this.resetDefaults();
        }

    }

    public static ConfigStore getInstance() {
        // Created on the first call, which loads or rebuilds the stored array.
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    public void setFlag(int index, boolean value) {
        try {
            if (value) {
                this.config[index] = 1;
            } else {
                this.config[index] = 0;
            }

            CacheStore.saveBytes("arr_config", this.config);
        } catch (Exception ex) {
            // The array always has configSize entries here, so the reset restores every entry to
            // its default and the attempted write is lost.
            this.resetDefaults();
        }

    }

    public boolean isFlagSet(int index) {
        byte result = 0;

        try {
            // Only the byte 1 counts as set; any other value reads as false.
            if (this.config[index] == 1) {
                result = 1;
            }
        } catch (Exception ex) {
            this.resetDefaults();
        }

        return result == 1;
    }

    public void setValue(int index, int value) {
        try {
            // A null array makes the write a no-op rather than a reset.
            if (this.config != null) {
                // The cast keeps the low 8 bits, so 200 is stored and later read back as -56.
                this.config[index] = (byte) value;
                CacheStore.saveBytes("arr_config", this.config);
            }
        } catch (Exception ex) {
            this.resetDefaults();
        }

    }

    public byte getValue(int index) {
        try {
            return this.config[index];
        } catch (Exception ex) {
            // Returns 0, not the default now stored at that index.
            this.resetDefaults();
            return 0;
        }
    }

    public boolean isOptionOn() {
        return this.isFlagSet(15);
    }

    public static byte getStoredMode() {
        try {
            // Reads entry 18 without creating the instance, so it gives 0 until getInstance has
            // run.
            if (instance != null) {
                return instance.config[18];
            }
        } catch (Exception ex) {
        }

        return 0;
    }
}
