/*
 * Holds an item's label, flags, state and a code narrowed to short; state 2 counts as connected.
 */
package unnamed;

public class ItemRecord {

    public String label;
    public short flags;
    public byte state;
    public short code;

    public ItemRecord(int rawCode) {
        // The cast keeps only the low 16 bits of rawCode.
        this.code = (short) rawCode;
    }

    public boolean isConnected() {
        return this.state == 2;
    }
}
