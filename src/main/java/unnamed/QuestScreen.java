package unnamed;

/**
 * Quest log screen: the list of quests and the details of the one picked.
 */
public class QuestScreen extends BaseDialog {
    /** Quests shown, from GameWorld.quests. */
    public java.util.Vector list = new java.util.Vector();
    public int selected;

    public void refreshList() {
        list = new java.util.Vector(GameWorld.getInstance().quests);
        if (selected >= list.size()) {
            selected = 0;
        }
        loadEvents();
    }

    /** Lays out the details of the picked quest again. */
    public void refreshDetails() {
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
