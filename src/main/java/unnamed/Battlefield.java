package unnamed;

/**
 * A mission slot of the tutorial panel (kind set at creation): its target, how many are needed
 * (count) and done (progress), the values the server sends with it and how long it lasts.
 */
public class Battlefield {
    public int kind;
    public int id;
    public String name = "";
    public int amount;
    public int count;
    public int progress;
    public int value1;
    public int value2;
    public int value3;
    public int value4;
    public int value5;
    public int lifetime;
    public int level;
    public String extra = "";
    public int targetId;
    public int slot;
    public int arg1;
    public int arg2;
    public short targetX;
    public short targetY;

    public Battlefield(int kind) {
        this.kind = kind;
    }

    /** Still running: its time has not run out. */
    public boolean isActive() {
        return this.lifetime > 0;
    }

    public boolean isDone() {
        return this.count > 0 && this.progress >= this.count;
    }
}
