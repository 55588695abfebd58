package unnamed;

/**
 * A HUD panel that folds away: its lead item (the last one, the button that toggles it) stays
 * shown while the other items fold through the panel's expand and collapse.
 */
public class TogglePanel extends ItemPanel {
    /** Set when the panel changed, so the HUD draws it again. */
    public boolean dirty;

    public TogglePanel(Scene parent, byte anchor) {
        super(parent, anchor);
    }

    public TogglePanel(Scene parent, byte anchor, int displayMode) {
        super(parent, anchor, displayMode);
    }

    public boolean isExpanded() {
        return isEnabled();
    }

    public void setExpanded(boolean expanded) {
        if (expanded) {
            expand();
        } else {
            collapse();
        }
        dirty = true;
    }

    /** The lead item, the button that folds the panel. */
    public ClippedPanel getContent() {
        return getLastItem();
    }

    /**
     * Moves every item by the same step, so that what shows lands at (x, y): the whole panel when
     * expanded, else the lead item alone.
     */
    public void moveTo(int x, int y, boolean animate) {
        ClippedPanel lead = getLastItem();
        int dx = isExpanded() || lead == null ? x - this.x : x - lead.x;
        int dy = isExpanded() || lead == null ? y - this.y : y - lead.y;
        boolean expanded = isExpanded();
        for (int i = 0; i < items.size(); i++) {
            ClippedPanel item = (ClippedPanel) items.elementAt(i);
            item.setPosition(item.x + dx, item.y + dy);
        }
        recalculateBounds();
        setActive(expanded);
        dirty = true;
    }

    /** Marks the panel to be drawn again at its place. */
    public void layout() {
        Game.getInstance().hudBuilt = false;
        dirty = true;
    }
}
