package unnamed;

/**
 * Holds header fields of a message; the constructor sets only the length.
 */
public class Packet {
	public Packet(short length) {
		this.length = length;
	}

	public byte channel;
	public byte priority;
	public short length;
	public byte typeId;
	public byte retries;

}
