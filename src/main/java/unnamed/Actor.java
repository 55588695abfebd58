package unnamed;

import java.util.Comparator;
import java.util.Vector;

public abstract class Actor extends Widget {
    public Vector children = new Vector();
    public byte mode;
    public boolean selected;
    public byte state;
    public byte stateTimer;
    public byte facing;
    public static final Comparator DEPTH_ORDER = new DepthComparator();
    /** Nearest to the local player first. */
    public static final Comparator DISTANCE_ORDER = (a, b) -> ((Actor) a).distanceToLocal() - ((Actor) b).distanceToLocal();
    public static final Comparator BY_DISTANCE = DISTANCE_ORDER;
    public int layer;
    public short posX;
    public short posY;
    public int id;
    public int objectId;
    public short rank;
    public int sequence;

    public abstract int getLeft();

    public abstract int getRight();

    public abstract int getTop();

    public abstract int getBottom();

    public abstract int getAnchorX();

    public abstract String getName();

    public abstract String getLabel();

    public String getDescription() {
        return getDetail();
    }

    public abstract void paintBody(Graphics g);

    public abstract void paintOverlay(Graphics g);


    /**
     * States 4, 5 and 6 count as busy; setIdle leaves them alone.
     */
    public boolean isBusyState()
    {
        return (this.state == 4) || (this.state == 5) || (this.state == 6);
    }

    public int getCenterX()
    {
        // Midpoint as half the span plus the left edge, e.g. left 10, right 31 gives 20.
        return (getRight() - getLeft()) / 2 + getLeft();
    }

    public int getCenterY()
    {
        return (getBottom() - getTop()) / 2 + getTop();
    }

    public boolean isFacingLeft()
    {
        return this.facing == 2;
    }

    public void faceTowards(Actor otherActor)
    {
        if (otherActor == null) {
            return;
        }
        // Facing becomes 2 when this actor's x is less than the other's, otherwise 3, including
        // equal x.
        this.facing = (this.x < otherActor.x ? (byte) 2 : 3);
    }

    public void setIdle() {
        if ((this.state == 4) || (this.state == 5) || (this.state == 6)) {
            return;
        }
        this.stateTimer = 0;
        this.state = 1;
    }

    /**
     * Whether this actor may stand at the point: inside the map margins, off the two top corner
     * zones, and not on a blocked region of the grid.
     */
    public boolean canStand(int paramInt1, int paramInt2) {
        // A Player that is offline, or has options open while a target is set, always gets true.
        if (((this instanceof Player)) && ((!((Player) this).isOnline()) || ((OptionsMenu.getInstance().active) && (GameWorld.getInstance().currentTarget != null)))) {
            return true;
        }
        // Outside the margins (10 on the sides and bottom, 30 on top) the result is false.
        if ((paramInt1 >= 10)
                && (paramInt2 >= 30)
                && (paramInt1 <= GameWorld.getInstance().mapWidth - 10)
                && (paramInt2 <= GameWorld.getInstance().flags2 - 10)) {
            // Two zones give false without consulting the grid: x < 125 with y < 70, and the 100
            // pixels at the right with y < 100.
            if (((paramInt1 < 125) && (paramInt2 < 70))
                    || ((paramInt1 > GameWorld.getInstance().mapWidth - 100) && (paramInt2 < 100))) {
                return false;
            }
            // Inside the margins, the result is the negation of grid.isBlocked.
            return !GameWorld.getInstance().grid.isBlocked(paramInt1, paramInt2);
        }
        return false;
    }

    public int left() {
        return getLeft();
    }

    public int right() {
        return getRight();
    }

    public int top() {
        return getTop();
    }

    public int bottom() {
        return getBottom();
    }

    /** Drawing order: lower bottoms are drawn first. */
    public int depth() {
        return getBottom();
    }

    public int visualBottom() {
        return getBottom();
    }

    public int boundsX() {
        return getLeft();
    }

    public int boundsY() {
        return getTop();
    }

    /** The right edge: the tap hit-test hands the bounds to Util.inRect as corners. */
    public int boundsWidth() {
        return getRight();
    }

    /** The bottom edge, as boundsWidth. */
    public int boundsHeight() {
        return getBottom();
    }

    public boolean isBusy() {
        return isBusyState();
    }

    /** Hidden in state 6 (gone) like the paint methods treat it. */
    public boolean isHidden() {
        return this.state == 6;
    }

    /** Shows the hurt state for a moment; busy states are kept. */
    public void onHurt() {
        if (!isBusyState()) {
            this.state = 3;
            this.stateTimer = 0;
        }
    }

    public int distanceToLocal() {
        Player local = Player.instance();
        return Math.abs(getCenterX() - local.getCenterX()) + Math.abs(getCenterY() - local.getCenterY());
    }

    public void draw(Graphics g) {
        paintBody(g);
    }

    public void drawOverlay(Graphics g) {
        paintOverlay(g);
    }

    /** Kind of actor, which orders targets (RankComparator). */
    public int getType() {
        return getAnchorX();
    }

    /** The health line shown for the actor. */
    public String getHpText() {
        return getName();
    }

    /** The mana line shown for the actor. */
    public String getMpText() {
        return getDetail();
    }

    public String getDetail() {
        return "";
    }

    public String getCaption() {
        return getDescription();
    }

    public String getDisplayName() {
        return getDescription();
    }

    public String getSubtitle() {
        return getLabel();
    }
}
