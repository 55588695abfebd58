package unnamed;

/**
 * The frames of one animated sprite (Game.frameData) and its anchor.
 */
public class FrameData {
    public short anchorX;
    public FrameEntry[] entries = new FrameEntry[0];
}
