/*
 * Holds an array of Cell items and has no behaviour of its own.
 */
package unnamed;

public class EntryHolder {
   public Cell[] items;
}
