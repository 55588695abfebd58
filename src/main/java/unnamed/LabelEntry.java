/*
 * Plain holder pairing a name and a value with a count.
 */
package unnamed;

public class LabelEntry {
    public int count;

    public String name;

    public String value;
}
