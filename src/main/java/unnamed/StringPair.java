package unnamed;

/**
 * Mutable holder for two strings, both set by the constructor.
 */
public class StringPair
{
	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}
	
	public String first;
	
	public String second;
}
