/*
 * Plain data holder of a span, row, column and one flag byte.
 */
package unnamed;

public class Cell {
	
	public short span;
	
	public short row;

	public short col;

	public byte flag;
}
