/*
 * Static holder for one reflected Method and a boolean flag, shared by every user of the class.
 */
package unnamed;

import java.lang.reflect.Method;

public class MethodCache {

    public static boolean initialized;
    public static Method cachedMethod;
}
