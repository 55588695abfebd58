package unnamed;

/**
 * A shortcut slot: which slot, what kind of thing it holds and its id.
 */
public class SlotEntry {
    public byte slot;
    public byte kind;
    public short id;

    public void read(Packet2 packet) {
        this.slot = packet.readByte();
        this.kind = packet.readByte();
        this.id = packet.readShort();
    }
}
