package unnamed;

public class ListConfig {
	
	/** The selected index. */
	public int selected;
	
	/**
	 * Starts at -1, while selected starts at the first entry.
	 */
	public int index = -1;
	
	/** The event code. */
	public int code;
	
	/** The texts of the entries. */
	public String[] labels;

	/** The icons of the entries. */
	public short[] icons;
	
	public ListConfig(int code, String[] itemNames) {
		this.code = code;
		labels = itemNames;
	}

	/**
	 * Leaves labels and icons null.
	 */
	public ListConfig(int code) {
		this.code = code;
	}

	public ListConfig(int code, short[] iconIds, String[] itemNames) {
		this.code = code;
		icons = iconIds;
		labels = itemNames;
	}
}
