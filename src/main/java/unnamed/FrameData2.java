/*
 * Plain holder for a frame's origin, size and four margins, with no behavior.
 */
package unnamed;

public class FrameData2 {
    public byte originX;

    public byte originY;

    public short width;

    public byte marginLeft;

    public byte marginTop;

    public short height;

    public byte marginRight;

    public byte marginBottom;
}
