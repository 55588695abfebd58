package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

/**
 * The device's store: named byte entries as files under "gamestudio/" in the app's local folder,
 * small settings in the libGDX preferences, downloads over HTTP, and the images made from them.
 * A downloaded pack holds entries one after another, each as its name (UTF), its length (int)
 * and its bytes.
 */
public class CacheStore {
    public static final String FOLDER = "gamestudio/";
    public static Preferences preferences;
    /** When each stored file was last used, by name. */
    public static Hashtable lastUsed = new Hashtable();

    public static Preferences prefs() {
        if (preferences == null) {
            preferences = Gdx.app.getPreferences("gamestudio");
        }
        return preferences;
    }

    public static FileHandle file(String name) {
        return Gdx.files.local(FOLDER + name);
    }

    /** The bytes stored under a name, or downloaded when the name is an address; null if none. */
    public static byte[] loadBytes(String name) {
        if (name.startsWith("http:") || name.startsWith("https:")) {
            return fetch(name);
        }
        try {
            FileHandle handle = file(name + ".bin");
            return handle.exists() ? handle.readBytes() : null;
        } catch (Exception e) {
            return null;
        }
    }

    public static void saveBytes(String name, byte[] data) {
        try {
            file(name + ".bin").writeBytes(data, false);
        } catch (Exception e) {
            Util.logError();
        }
    }

    public static void save(String name, byte[] data) {
        saveBytes(name, data);
    }

    /** A stored entry opened for reading, or null if there is none. */
    public static DataReader load(String name) {
        byte[] data = loadBytes(name);
        return data == null ? null : new DataReader(data);
    }

    public static void remove(String name) {
        file(name + ".bin").delete();
        prefs().remove(name);
        prefs().flush();
    }

    public static void delete(String fileName) {
        file(fileName).delete();
    }

    /** Stores a downloaded pack: every entry in it under its own name. */
    public static void store(byte[] pack, boolean flush) {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(pack));
            while (true) {
                String name;
                try {
                    name = in.readUTF();
                } catch (EOFException end) {
                    break;
                }
                byte[] data = new byte[in.readInt()];
                in.readFully(data);
                saveBytes(name, data);
            }
            if (flush) {
                prefs().flush();
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    public static void saveBytes(byte[] pack, boolean flush) {
        store(pack, flush);
    }

    /** Stores a file under a name and extension, as the libraries that read files need it. */
    public static void store(String name, byte[] data, String extension) {
        file(name + "." + extension).writeBytes(data, false);
    }

    public static void use(String name) {
        lastUsed.put(name, Long.valueOf(System.currentTimeMillis()));
    }

    /** Downloads an address; null when it cannot be had. */
    public static byte[] fetch(String address) {
        InputStream in = null;
        try {
            URLConnection connection = new URL(address).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /** Downloads a text, trying up to the given number of times; null when it cannot be had. */
    public static String fetch(String address, int tries) {
        for (int i = 0; i < tries; i++) {
            byte[] data = fetch(address);
            if (data != null) {
                try {
                    return new String(data, "UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }

    public static String readString(String key) {
        return prefs().getString(key, "");
    }

    public static void writeString(String key, String value) {
        prefs().putString(key, value);
        prefs().flush();
    }

    public static void putInt(String key, int value) {
        writeString(key, String.valueOf(value));
    }

    public static String getSetting(String key) {
        return readString(key);
    }

    public static boolean getBoolean(String key) {
        return prefs().getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().putBoolean(key, value);
        prefs().flush();
    }

    public static void writeFlag(String key, boolean value) {
        putBoolean(key, value);
    }

    /** The window size chosen in ResolutionScreen (arr_sc), else the size shown now. */
    public static short[] getScreenSize() {
        DataReader reader = load("arr_sc");
        try {
            if (reader != null) {
                return new short[] {reader.input.readShort(), reader.input.readShort()};
            }
        } catch (Exception e) {
        }
        return new short[] {(short) Gdx.graphics.getWidth(), (short) Gdx.graphics.getHeight()};
    }

    public static PixmapTexture create(int width, int height) {
        return PixmapTexture.create(width, height);
    }

    public static PixmapTexture createImage(int width, int height) {
        return PixmapTexture.create(width, height);
    }

    public static PixmapTexture decode(byte[] data) {
        return PixmapTexture.fromBytes(data);
    }

    public static PixmapTexture decodeImage(byte[] data) {
        return PixmapTexture.fromBytes(data);
    }

    public static void release(PixmapTexture image) {
        if (image != null) {
            image.dispose();
        }
    }

    /** Shows what was drawn into an image's pixels: its texture is made again from them. */
    public static void refresh(PixmapTexture image) {
        if (image != null && image.pixmap != null && image.texture != null) {
            BaseScreen.texturesToDispose.addElement(image.texture);
            image.texture = null;
        }
    }
}
