package unnamed;

/**
 * One step of a quest: what to do (type/kind/actionType), whom or what it concerns (npc, sprite,
 * item, target), where (target index and spot), its text and how many times (count/amount).
 */
public class Action {
    public int type;
    public int kind;
    public int actionType;
    public int actionId;
    public int npcId = -1;
    public int spriteId = -1;
    public int targetId = -1;
    public int targetIndex = -1;
    public int itemId;
    public int amount;
    public int count;
    public int arg1;
    public int arg2;
    public int slot = -1;
    public short x;
    public short y;
    public short targetX;
    public short targetY;
    public String text = "";
    public String label = "";
    /** False once the step is done. */
    public boolean active = true;

    public int getItemId() {
        return this.itemId;
    }

    public int itemId() {
        return this.itemId;
    }

    public boolean isActive() {
        return this.active;
    }

    public int getSlot() {
        return this.slot;
    }
}
