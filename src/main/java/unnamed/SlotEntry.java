package unnamed;

/**
 * A quick bar entry in the local player's data: which slot, its level (the quick bar shows the
 * entries above 0) and its id in Game.itemEntries.
 */
public class SlotEntry {
    public byte slot;
    public byte level;
    public short id;

    public void read(Packet2 packet) {
        this.slot = packet.readByte();
        this.level = packet.readByte();
        this.id = packet.readShort();
    }
}
