package unnamed;

import java.util.Vector;

/**
 * Button of the HUD's left column that stands in for the task panel: a tap opens the scene's menu
 * popup (event 1102), as the small button above it does.
 */
public class AltMenuButton extends ClippedPanel {

    public AltMenuButton(int x, int y, int width, int height, Scene scene) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
        this.parent = scene;
    }

    /** Redraws the button after the player's figures changed. */
    public void refresh() {
        dirty = true;
    }

    @Override
    public Vector buildElements() {
        Vector v = new Vector();
        v.addElement(new UiEvent(1102, x, y, x + width, y + height, null, this));
        return v;
    }

    @Override
    public void onEvent(UiEvent event, int px, int py) {
        if (parent instanceof GameContext) {
            ((GameContext) parent).handleAction(1102, null, this);
        }
    }

    @Override
    public void draw(Graphics g) {
        translate(g, getOffsetX(), getOffsetY());
        PixmapUtils.drawScaled(g, 60, 0, 0, 0, width, height);
    }

    @Override
    public void update() {
    }
}
