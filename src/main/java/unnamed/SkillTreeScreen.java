package unnamed;

/**
 * Skill tree: nodes by tab, row and column. The server unlocks a node by its id.
 */
public class SkillTreeScreen extends BaseDialog {
    /** One skill of the tree. */
    public static class Node {
        public short id;
        public boolean locked = true;
    }

    public Node[][][] nodes = new Node[0][0][0];

    /** Rebuilds the touch areas after a node changed. */
    public void refresh() {
        loadEvents();
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, 0, 0, width, height, "", (byte) 0, false);
    }

    @Override
    public void update() {
    }

    @Override
    public void removeItem(int id, Object data) {
    }

    @Override
    public void removeItemFromParent(int id, Object data, Listener sender) {
    }
}
