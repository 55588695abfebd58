/*
 * Keeps a single, final reference to the AndroidLauncher it was built with.
 */
package unnamed;

import com.welverex.ninjavillage.AndroidLauncher;

public class LauncherHolder {
    public final AndroidLauncher launcher;

    public LauncherHolder(AndroidLauncher launcher) {
        this.launcher = launcher;
    }
}
