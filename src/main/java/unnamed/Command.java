package unnamed;

import java.util.Vector;

/**
 * Where the player is sent and what happens on arrival: the map (code/index/targetMap), the spot,
 * and optionally an NPC, object, sprite or window to act on there. Ids left unset are -1.
 */
public class Command implements Cloneable {
    public int code;
    public int index;
    public int targetMap;
    public int mapId = -1;
    public int slot;
    public int npcId;
    public int targetId;
    public int targetKind = -1;
    public int objectId = -1;
    public int spriteId = -1;
    public int windowId = -1;
    public int followUp = -1;
    public int dialogOption = -1;
    public int targetX;
    public int targetY;
    /** Maps to walk through to reach targetMap; found once and kept. */
    public Vector path;

    public Command(int target, int targetX, int targetY) {
        this(target, -1, -1, -1, targetX, targetY);
    }

    public Command(int target, int slot, int npcId, int targetId, int targetX, int targetY) {
        this.code = target;
        this.index = target;
        this.targetMap = target;
        this.slot = slot;
        this.npcId = npcId;
        this.targetId = targetId;
        this.targetX = targetX;
        this.targetY = targetY;
    }

    public Command(int target, int slot, int npcId, int targetId, int targetX, int targetY, int windowId) {
        this(target, slot, npcId, targetId, targetX, targetY);
        this.windowId = windowId;
    }

    @Override
    public Command clone() {
        try {
            return (Command) super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }
}
