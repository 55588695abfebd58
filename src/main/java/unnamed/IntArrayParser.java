/*
 * Splits the semicolon-separated values text into ints. At most 17 values are kept, 18 for ids 207
 * and 208, and all of them when kind is 8.
 */
package unnamed;

public class IntArrayParser {
    public String name;

    public byte kind;

    public byte flag;

    public String values;

    public short id;

    public IntArrayParser(int id) {
        this.id = (short) id;
    }

    public int[] parseValues() {
        int length = this.values.length();
        int index = 0;
        // An empty string gives an empty array; values must be non-null.
        if (length == 0) {
            return new int[0];
        }
        // "4;5;6" gives [4, 5, 6]; a non-numeric part makes Integer.parseInt throw
        // NumberFormatException.
        String[] parts = this.values.split(";");
        int count = parts.length;
        int limit = 17;
        short id = this.id;
        if (id == 207 || id == 208) {
            limit = 18;
        }
        // kind 8 keeps every value
        if (this.kind == 8) {
            limit = count;
        }
        if (count > limit) {
            count = limit;
        }

        int[] result = new int[count];
        for (; index < count; index++) {
            result[index] = Integer.parseInt(parts[index]);
        }

        return result;
    }
}
