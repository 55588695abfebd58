package unnamed;

import android.content.Context;

/**
 * Keeps the context that the Android launcher is attached to, from attachBaseContext on.
 */
public class ContextHelper {
	public static Context context;

	public static void attach(Context context) {
		ContextHelper.context = context;
	}
}
