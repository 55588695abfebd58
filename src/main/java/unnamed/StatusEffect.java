package unnamed;

import java.util.Vector;

/**
 * A status on a player or creature (a buff, a curse, a shape change ...). Its template
 * (Game.itemTemplates[templateId]) gives its kind (type), group power and icon; value, the end
 * time and the skin come with it. Statuses of one group stack as children of the first.
 */
public class StatusEffect extends Widget {
    public short templateId;
    public int type;
    public int value;
    public long endTime;
    public int skinId;
    public Player owner;
    /** The creature the status controls, when it was put on one. */
    public Animation2 controller;
    public Vector children = new Vector();
    public boolean facingLeft;

    public StatusEffect(short templateId, int value, long endTime, int skinId, Actor target) {
        this.templateId = templateId;
        this.value = value;
        this.endTime = endTime;
        this.skinId = skinId;
        if (target instanceof Player) {
            this.owner = (Player) target;
        } else if (target instanceof Animation2) {
            this.controller = (Animation2) target;
        }
        try {
            this.type = getTemplate().kind;
        } catch (Exception e) {
        }
    }

    public ItemTemplate getTemplate() {
        return Game.getInstance().itemTemplates[this.templateId];
    }

    public ItemTemplate getDef() {
        return getTemplate();
    }

    public boolean hasIcon() {
        try {
            return getTemplate().iconId > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public void drawIcon(Graphics g, int x, int y) {
        if (hasIcon()) {
            ImageRenderer.drawImage(g, getTemplate().iconId, 0, x, y, 20);
        }
    }

    /** Binds the status to the player it now acts on. */
    public void apply(Player player) {
        this.owner = player;
        refreshDirection();
    }

    /** Ends the status: it leaves its owner's statuses. */
    public void cancel() {
        if (this.owner != null) {
            this.owner.statuses.removeElement(this);
        }
    }

    /** Turns the status's look with its owner. */
    public void refreshDirection() {
        if (this.owner != null) {
            this.facingLeft = this.owner.direction == 3;
        }
    }
}
