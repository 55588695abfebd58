package unnamed;

/**
 * A passive bonus from a skill tree: which skill, its kind and the level reached.
 */
public class SkillBonus implements Cloneable {
    public short id;
    public byte type;
    public byte level;

    @Override
    public SkillBonus clone() {
        try {
            return (SkillBonus) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void setLevel(byte level) {
        this.level = level;
    }
}
