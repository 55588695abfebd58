/*
 * Holds a string with start and end positions and has no behaviour.
 */
package unnamed;

public class StringRange {
    public String text;
    public int startPos;
    public int endPos;
}
