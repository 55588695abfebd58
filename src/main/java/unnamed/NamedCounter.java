/*
 * Mutable pair of a text label and an integer value.
 */
package unnamed;

public class NamedCounter {
    public String label;
    public int value;
}
