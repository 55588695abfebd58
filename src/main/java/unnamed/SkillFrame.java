package unnamed;

/**
 * One frame of a skill's animation: the body frame shown, an effect to spawn at an offset, and a
 * projectile to launch from an offset.
 */
public class SkillFrame {
    public byte bodyFrame;
    public short effectId;
    public short offsetX;
    public short offsetY;
    public short projectileId;
    public short projectileX;
    public short projectileY;
}
