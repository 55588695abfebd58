/*
 * Holds three public short values; the constructor stores only its first, fourth and fifth
 * arguments and ignores the other two.
 */
package unnamed;

public class ShortTriple {

    public short xOffset;
    public short yOffset;
    public short width;

    public ShortTriple(short xOffset, short yOffsetOrY, short heightField, short yOffset2, short width) {
        this.xOffset = xOffset;
        this.yOffset = yOffset2;
        this.width = width;
    }
}
