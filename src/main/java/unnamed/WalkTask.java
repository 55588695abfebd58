package unnamed;

/**
 * A skill being played by its caster: the frame reached in the skill's animation and whether the
 * hit has been dealt.
 */
public class WalkTask {
    public Skill skill;
    public Skill def;
    public Player caster;
    public Actor target;
    public int frame = -1;
    public int animIndex;
    public boolean hitDone;

    public WalkTask(Skill skill, Player caster, Actor target) {
        this.skill = skill;
        this.def = skill.getDef();
        this.caster = caster;
        this.target = target;
        // One animation row per weapon type when the skill has them.
        this.animIndex = caster.weaponType >= 0 && caster.weaponType < this.def.frames.length ? caster.weaponType : 0;
    }
}
