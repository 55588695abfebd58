/*
 * Five constant arrays of integer ids, grouped under their names; the shown code only declares
 * them.
 */
package unnamed;

public final class StyleableIds {

    public static final int[] checkableIds = {16843173, 16843551, 2130837543};

    public static final int[] drawableIds = {2130837621, 2130837622, 2130837623, 2130837624, 2130837625, 2130837626};

    public static final int[] iconIds = {16843173, 16844052};

    public static final int[] listIds = {16844082, 16844083, 16844095, 16844143, 16844144, 2130837619, 2130837627, 2130837628, 2130837629, 2130837763};

    public static final int[] viewIds = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
}
