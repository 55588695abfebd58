package unnamed;

import java.util.Vector;

/**
 * Progress list opened from the HUD's command bar: each name of GameWorld.statusEntries with
 * how many times it was reported, under the note of the last quest packet. While it is open it
 * is activeMenu, which the packets refresh.
 */
public class ActionMenu2 extends BaseDialog {
    public static ActionMenu2 activeMenu;
    public String note = "";
    public String[] lines = new String[0];

    public ActionMenu2(GameContext owner) {
        this.owner = owner;
        setSize(220, 200);
        activeMenu = this;
        refresh();
    }

    /** Rebuilds the lines from GameWorld.statusEntries. */
    public void refresh() {
        Vector entries = GameWorld.getInstance().statusEntries;
        String[] result = new String[entries.size()];
        for (int i = 0; i < result.length; i++) {
            LabelEntry entry = (LabelEntry) entries.elementAt(i);
            result[i] = entry.name + ": " + entry.count;
        }
        lines = result;
    }

    /** A quest packet: its note string, then the list is refreshed. */
    public void handleUpdate(Packet2 packet) {
        note = packet.readString();
        refresh();
    }

    @Override
    public void onClose() {
        if (activeMenu == this) {
            activeMenu = null;
        }
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, x, y, width, height, "", (byte) 0, false);
        int lineHeight = TextRenderer.getLineHeight(TextRenderer.defaultFont) + 2;
        TextRenderer.draw(TextRenderer.defaultFont, g, note, 10, 36, 0, -2560, -16777216);
        for (int i = 0; i < lines.length && 36 + (i + 1) * lineHeight < height - 10; i++) {
            TextRenderer.draw(TextRenderer.defaultFont, g, lines[i], 10, 36 + (i + 1) * lineHeight, 0, -1, -16777216);
        }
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
