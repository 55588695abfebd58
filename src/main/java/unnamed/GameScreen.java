/*
 * Base for screen widgets. Subclasses supply drawing, updating, event handling, exit and
 * buildElements, and loadEvents copies the built elements into the hit targets of a
 * TouchDispatcher. Drawing uses absolute origins: translate() discards the current origin before
 * moving, drawWithOffset draws at the screen's offset and restores the previous origin, and
 * drawFrame resets both origin and clip.
 */
package unnamed;

import java.util.Vector;

public abstract class GameScreen extends Widget {
    public TouchDispatcher eventBuffer;
    public InputState timing = new InputState();
    /** Time of the latest key or touch, in milliseconds. */
    public static long lastInputTime;
    
    /**
     * True only while the hit target at actionIndex is the active one and was pressed at least 100
     * ms ago; actionIndex must be within hitTargets, and with no dispatcher yet the result is
     * false.
     */
    public boolean isCooldownReady(int actionIndex) {
        if (this.eventBuffer == null) return false;
        return this.eventBuffer.activeIndex == actionIndex 
            && Util.now() - this.eventBuffer.hitTargets[actionIndex].pressTime >= 100L;
    }
    
    public abstract void draw(Graphics g);
    
    public abstract void update();

    public int getOffsetX() {
        return this.x;
    }

    public int getOffsetY() {
        return this.y;
    }

    @Override
	public void translate(Graphics g, int x, int y) {
        // Moves the origin absolutely: the first translate undoes originX and originY. For
        // example, from origin (5, 7), moving to (20, 30) ends at (20, 30), not (25, 37).
        g.translate(-g.originX, -g.originY);
        g.translate(x, y);
    }

    public void drawWithOffset(Graphics g) {
        // Saving the origin means drawing at getOffsetX/Y does not leave the caller translated.
        int originX = g.originX;
        int originY = g.originY;
        translate(g, getOffsetX(), getOffsetY());
        draw(g);
        translate(g, originX, originY);
    }

    public void drawFrame(Graphics g) {
        translate(g, 0, 0);
        g.setClip(0, 0, Game.instance().screenW, Game.instance().screenH);
        g.translate(this.x, this.y);
    }

    public void drawSlot(Graphics g, Area slot) {
        slot.drawContent(g, this.x, this.y, slot.width, slot.height);
    }

    public void drawSlotAt(Graphics g, Area slot) {
        slot.renderAt(g, this.x + slot.x, this.y + slot.y);
    }

    public abstract Vector buildElements();

    public void loadEvents() {
        try {
            if (this.eventBuffer == null) {
                this.eventBuffer = new TouchDispatcher();
            }
            Vector uiElements = buildElements();
            // A null list leaves an empty hit-target array.
            if (uiElements == null) {
                this.eventBuffer.hitTargets = new UiEvent[0];
            } else {
                this.eventBuffer.hitTargets = new UiEvent[uiElements.size()];
                if (this instanceof ClippedPanel) {
                    // hit areas of a clipped panel are shifted by its parent's position
                    ClippedPanel cp = (ClippedPanel) this;
                    for (int i = 0; i < uiElements.size(); i++) {
                        this.eventBuffer.hitTargets[i] = (UiEvent) uiElements.elementAt(i);
                        this.eventBuffer.hitTargets[i].left += cp.parent.x;
                        this.eventBuffer.hitTargets[i].right += cp.parent.x;
                        this.eventBuffer.hitTargets[i].top += cp.parent.y;
                        this.eventBuffer.hitTargets[i].bottom += cp.parent.y;
                    }
                } else {
                    for (int i2 = 0; i2 < uiElements.size(); i2++) {
                        this.eventBuffer.hitTargets[i2] = (UiEvent) uiElements.elementAt(i2);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is logged and not rethrown.
            Util.logError();
        }
    }

    public void onEnter() {}

    public abstract void onEvent(UiEvent event, int x, int y);

    public abstract void onExit();
}
