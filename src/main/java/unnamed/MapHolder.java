/*
 * Creates a HashMap on construction but keeps no reference to it.
 */
package unnamed;

import java.util.HashMap;

public class MapHolder {
    public MapHolder() {
        new HashMap<>();
    }
}
