package unnamed;

/**
 * A word that chat text may not hold. entries is the list in force; it is empty until one is
 * set.
 */
public class WordFilter {
	public static WordFilter[] entries = new WordFilter[0];
	/** Lower case, as the text is compared in lower case. */
	public String word;
}
