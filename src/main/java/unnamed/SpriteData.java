/*
 * Plain holder of sprite properties, with only public fields and an empty constructor.
 */
package unnamed;

public class SpriteData {
    public byte subKind;
    public byte shape;
    public byte layer;
    public boolean visible;
    public boolean solid;
    public short[] frameRows;
    public byte kind;
    public short[][] frameGrid;

    public SpriteData() {
    }
}
