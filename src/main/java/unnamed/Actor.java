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
    public int layer;

    public abstract int getLeft();

    public abstract int getRight();

    public abstract int getTop();

    public abstract int getBottom();

    public abstract int getAnchorX();

    public abstract String getName();

    public abstract String getLabel();

    public abstract String getDescription();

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

    public boolean isBlocked(int paramInt1, int paramInt2) {
        // A Player that is offline, or has options open while a target is set, always gets true.
        if (((this instanceof Player)) && ((!((Player) this).isOnline()) || ((OptionsMenu.getInstance().active) && (GameWorld.messenger().currentTarget != null)))) {
            return true;
        }
        // Outside the margins (10 on the sides and bottom, 30 on top) the result is false.
        if ((paramInt1 >= 10)
                && (paramInt2 >= 30)
                && (paramInt1 <= GameWorld.messenger().mapWidth - 10)
                && (paramInt2 <= GameWorld.messenger().flags2 - 10)) {
            // Two zones give false without consulting the grid: x < 125 with y < 70, and the 100
            // pixels at the right with y < 100.
            if (((paramInt1 < 125) && (paramInt2 < 70))
                    || ((paramInt1 > GameWorld.messenger().mapWidth - 100) && (paramInt2 < 100))) {
                return false;
            }
            // Inside the margins, the result is the negation of grid.isBlocked.
            return !GameWorld.messenger().grid.isBlocked(paramInt1, paramInt2);
        }
        return false;
    }
}
