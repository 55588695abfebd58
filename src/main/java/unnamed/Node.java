package unnamed;

/**
 * Parent of ToggleNodes. count is the number of its active nodes; activate runs when it rises
 * from 0 and deactivate when it falls back to 0. Both do nothing here.
 */
public class Node {
    public int count;

    public void activate() {
    }

    public void deactivate() {
    }

    /**
     * Called with a node that has just become active. A node whose owner is no longer visible is
     * turned off again.
     */
    public void add(ToggleNode node) {
        if (node.active && !node.isVisible()) {
            node.setActive(false);
        }
    }
}
