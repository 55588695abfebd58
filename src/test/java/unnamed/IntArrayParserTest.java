/*
 * Checks how IntArrayParser.parseValues splits semicolon-separated numbers, how many it keeps for
 * a given id and kind, and that it fails on a part that is not a number.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IntArrayParserTest {
    private static int[] parse(int id, int kind, String values) {
        IntArrayParser parser = new IntArrayParser(id);
        parser.kind = (byte) kind;
        parser.values = values;
        return parser.parseValues();
    }

    /**
     * Builds the string "1;2;...;count", so a count of 20 gives twenty values for testing the
     * caps.
     */
    private static String numbers(int count) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= count; i++) {
            text.append(i == 1 ? "" : ";").append(i);
        }
        return text.toString();
    }

    @Test
    public void capsTheCountBySkillIdAndKind() {
        assertArrayEquals(new int[0], parse(5, 0, ""));
        assertArrayEquals(new int[] {3, 4}, parse(5, 0, "3;4"));
        // With twenty inputs, id 5 with kind 0 keeps 17 values, id 207 keeps 18, and kind 8 keeps
        // all 20.
        assertEquals(17, parse(5, 0, numbers(20)).length);
        assertEquals(18, parse(207, 0, numbers(20)).length);
        assertEquals(20, parse(5, 8, numbers(20)).length);
    }

    @Test(expected = NumberFormatException.class)
    public void rejectsANonNumericPart() {
        // The part "x" cannot be parsed, so NumberFormatException escapes from parseValues.
        parse(5, 0, "1;x");
    }
}
