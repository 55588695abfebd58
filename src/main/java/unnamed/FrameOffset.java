/*
 * Holds a sprite id, byte offsets, a frame index and a mirror flag.
 */
package unnamed;

public class FrameOffset {

    public byte offsetX;
    public short spriteId;
    public byte offsetY;
    public byte frame;
    public boolean mirrored;
}
