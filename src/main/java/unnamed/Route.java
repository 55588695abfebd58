package unnamed;

/**
 * One leg of a walk: the point to reach and how far to step each tick. A leg with speed 0 steps
 * by stepX/stepY; jumpType above 0 marks a jump leg (its kind picks the player's facing), which
 * applyJump moves.
 */
public class Route extends ShortPoint {
    public byte speed;
    public short stepX;
    public short stepY;
    public int jumpType;
    /** The map the leg was made on; Player drops a leg of another map. */
    public short mapId = GameWorld.getInstance().mapId;

    public Route(int x, int y, int speed) {
        setPosition(x, y);
        this.speed = (byte) speed;
    }

    public Route(int x, int y, int stepX, int stepY) {
        setPosition(x, y);
        this.stepX = (short) stepX;
        this.stepY = (short) stepY;
    }

    /**
     * One tick of a jump: the player moves toward the end point by at most stepX/stepY (or speed)
     * on each axis; on arrival the leg stops being a jump.
     */
    public void applyJump(Player player) {
        int sx = Math.max(1, Math.abs(this.stepX != 0 ? this.stepX : this.speed));
        int sy = Math.max(1, Math.abs(this.stepY != 0 ? this.stepY : this.speed));
        player.x = (short) approach(player.x, this.x, sx);
        player.y = (short) approach(player.y, this.y, sy);
        if (player.x == this.x && player.y == this.y) {
            this.jumpType = 0;
        }
    }

    private static int approach(int from, int to, int step) {
        if (from < to) {
            return Math.min(to, from + step);
        }
        return Math.max(to, from - step);
    }
}
