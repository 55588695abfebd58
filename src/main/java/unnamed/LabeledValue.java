package unnamed;

public class LabeledValue {
	
	public String text;

	public short rank;

	/**
	 * Stores the text and the rank; the kind parameter is not kept.
	 */
	public LabeledValue(byte kind, String text, int rank) {
		this.text = text;
		// Values outside the short range wrap around.
		this.rank = (short) rank;
	}
}
