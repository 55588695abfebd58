/*
 * Draws an Area's content clipped inside a panel that is positioned relative to its parent Scene,
 * and then restores the graphics state. drawSlot saves the current offset and clip into the
 * instance fields, and drawFrame later reads those same fields back, so the two calls must be
 * paired in that order. The panel's screen position is always the parent's position plus its own x
 * and y, and contains hit-tests against that position.
 */
package unnamed;

public abstract class ClippedPanel extends GameScreen
{

    // ===== Fields (instance) =====
    public int clipH;
    public Scene parent;
    public boolean dirty;
    public boolean active;
    public boolean pressed;
    /** A control that is not enabled, or is disabled, ignores taps and draws greyed. */
    public boolean enabled = true;
    public boolean disabled;
    /** Not drawn and not touchable. */
    public boolean hidden;
    public ItemPanel itemPanel;
    public int savedX;
    public int savedY;
    public int clipX;
    public int clipY;
    public int clipW;

    // ===== Methods =====
    @Override
    public void drawSlot(Graphics g, Area area)
    {
        try
        {
            // These saved values are the state that drawFrame restores; calling drawFrame without
            // an earlier drawSlot restores whatever the last call left.
            savedX = g.offsetX;
            savedY = g.offsetY;
            clipX = g.clipX + g.transX;
            clipY = g.clipY + g.transY;
            int i = g.clipW;
            clipW = i;
            int j = g.clipH;
            clipH = j;
            int k = area.width;
            int l = area.height;
            // The drawn size is capped at the current clip size, e.g. an area 300 wide under a
            // clip 200 wide draws 200 wide.
            if(k > i)
            {
                k = i;
            }
            if(l > j)
            {
                l = j;
            }
            area.drawContent(g, getOffsetX(), getOffsetY(), k, l);
        }
        catch(Exception exception) { }
    }

    @Override
    public int getOffsetX()
    {
        // The screen position comes from the parent scene's origin, so parent must be set before
        // drawing or hit-testing.
        return parent.x + x;
    }

    @Override
    public int getOffsetY()
    {
        return parent.y + y;
    }

    @Override
    public void drawFrame(Graphics g)
    {
        translate(g, savedX, savedY);
        g.setClip(clipX, clipY, clipW, clipH);
        g.setOrigin(getOffsetX(), getOffsetY());
    }

    @Override
    public void onExit()
    {
    }

    /** True when the screen point (px, py) is on the panel. */
    public boolean contains(int px, int py)
    {
        // The test is half-open: the left and top edges count as inside, and x + width and y +
        // height do not.
        return px >= getOffsetX() && py >= getOffsetY() && px < getOffsetX() + width && py < getOffsetY() + height;
    }

    public void setActive(boolean flag)
    {
        active = flag;
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void setPressed(boolean flag)
    {
        pressed = flag;
    }
}
