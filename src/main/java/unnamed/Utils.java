package unnamed;

/** The same helpers as Util. */
public class Utils extends Util {
}
