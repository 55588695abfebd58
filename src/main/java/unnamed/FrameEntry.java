package unnamed;

/**
 * One frame of an animated sprite: the image, its transform code and its offset from the centre.
 */
public class FrameEntry {
    public short imageId;
    public byte code;
    public short offsetX;
    public short offsetY;
}
