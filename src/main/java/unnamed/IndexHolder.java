/*
 * Holds one mutable int so code can share and update it by reference.
 */
package unnamed;

public class IndexHolder {
    public int value;
}
