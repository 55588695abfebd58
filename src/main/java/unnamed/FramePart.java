package unnamed;

/**
 * One frame of a body part: the image, its transform, its offset from the feet and its depth.
 */
public class FramePart {
    public short image;
    public short transform;
    public short offsetX;
    public short offsetY;
    public byte depth;
}
