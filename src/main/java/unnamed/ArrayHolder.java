/*
 * Wraps a fixed array of ArrayElement values as an ArrayIterable.
 */
package unnamed;

public final class ArrayHolder implements ArrayIterable
{
    public final ArrayElement[] items;
    
    public ArrayHolder(final ArrayElement[] items) {
        this.items = items;
    }
}
