package unnamed;

import java.util.Vector;

/**
 * A HUD panel that can be folded away: it shows its content only while expanded.
 */
public class TogglePanel extends ClippedPanel {
    public ClippedPanel content;
    public boolean expanded;

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (content != null) {
            content.hidden = !expanded;
        }
        dirty = true;
    }

    public ClippedPanel getContent() {
        return content;
    }

    /** Moves the panel; with animate set, the move shows on the next layout only. */
    public void moveTo(int x, int y, boolean animate) {
        setPosition(x, y);
        if (!animate) {
            layout();
        }
    }

    /** Puts the content at the panel's top-left corner. */
    public void layout() {
        if (content != null) {
            content.setPosition(x, y);
        }
        dirty = true;
    }

    @Override
    public Vector buildElements() {
        return new Vector();
    }

    @Override
    public void onEvent(UiEvent event, int px, int py) {
    }

    @Override
    public void draw(Graphics g) {
        if (expanded && content != null) {
            content.draw(g);
        }
    }

    @Override
    public void update() {
        if (expanded && content != null) {
            content.update();
        }
    }
}
