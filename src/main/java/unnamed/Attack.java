package unnamed;

/**
 * A part layer in a player's draw queue (body, legs, weapon, cape ...): which part, its layer
 * (1 legs, 2 clipped, 3 and 4 set the clip), a blend colour and one FramePart per body frame.
 */
public class Attack {
    public short partId;
    public byte layer;
    public int blendColor;
    public FramePart[] parts = new FramePart[0];
}
