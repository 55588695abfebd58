package unnamed;

import java.util.Comparator;

/**
 * A skill. Game.skillDefs holds the definitions; a player's skills are clones of them that keep
 * their own cooldown.
 */
public class Skill implements Cloneable {
    /** Lowest required level first. */
    public static final Comparator BY_LEVEL = (a, b) -> ((Skill) a).getDef().level - ((Skill) b).getDef().level;

    public short id;
    public short key;
    public String name = "";
    public short level;
    public byte type;
    public byte category;
    public int mpCost;
    public long cooldown;
    public long cooldownEnd;
    public boolean ready = true;
    public short range;
    public short effectId;
    public byte mode;
    /** Animation frames, one row per animation. */
    public SkillFrame[][] frames = new SkillFrame[1][0];

    @Override
    public Skill clone() {
        try {
            return (Skill) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * The shared definition of this skill, or this skill when no definition table holds its id.
     */
    public Skill getDef() {
        Skill[] defs = Game.getInstance().skillDefs;
        if (defs != null && this.id >= 0 && this.id < defs.length && defs[this.id] != null) {
            return defs[this.id];
        }
        return this;
    }

    /**
     * Usable when its cooldown has run out, the player has the mana and the level.
     */
    public boolean canUse(Player player) {
        return this.cooldownEnd <= System.currentTimeMillis() && player.currentMp >= this.mpCost
                && player.getLevel() >= getDef().level;
    }

    /** Reach of the skill, widened by bonus. */
    public int getRange(int bonus) {
        return getDef().range + bonus;
    }

    /** Type 0 skills strike a target. */
    public boolean isAttack() {
        return getDef().type == 0;
    }
}
