package unnamed;

import java.util.Vector;

/**
 * The chat log: the messages of every tab (kept here, shared by all views), and a view that
 * lists one tab's messages in a scrolling area. Tab 1 is private chat; its view lists the
 * partners (entries) and shows the messages of the selected one.
 */
public class FocusRect extends ClippedPanel {
    /** Messages kept per channel. */
    public static final int KEEP = 50;
    /**
     * The tab (a view's kind) that shows each chat channel, as sendChatMessage and the handlers
     * number them: private (6) in 1, clan (4) in 2, trade (5) in 3, guild (3) in 4, the others
     * in 0 only.
     */
    public static final int[] TABS = {0, 0, 0, 4, 2, 3, 1, 0, 0};
    /** Each tab's messages, oldest first: {sender, text}. */
    public static Vector[] messages = new Vector[9];
    /** Messages per tab that no view has shown yet. */
    public static int[] unread = new int[9];
    /** Messages kept per tab so far; a view whose count differs has new ones to take. */
    public static int[] added = new int[9];
    /** Private chat partners, newest first. */
    public static Vector partners = new Vector();

    /** Partner whose private messages are shown. */
    public static String selectedName = "";
    /** The message sender picked last, that 6004..6008 act on. */
    public static RankedItem selectedEntry;
    /** Name that the next private message goes to. */
    public static String targetName = "";
    public static String chatTarget = "";
    /** Name of the "/name: " command prefix kept in the chat field. */
    public static String commandTarget = "";
    public static String pendingName = "";
    public static String target = "";

    static {
        for (int i = 0; i < messages.length; i++) {
            messages[i] = new Vector();
        }
    }

    public byte kind;
    public int id;
    public Area list;
    /** The lines shown: {sender, text}. */
    public Vector lines = new Vector();
    /** Partners listed by a private view. */
    public Vector entries = new Vector();
    /**
     * Set on every view of a tabbed screen each update and cleared on the tab's own view, which
     * is then the one drawn and kept read; a set view only counts unread messages. A view
     * outside such a screen (the world's chat box) stays clear and shown.
     */
    public boolean hidden = false;
    /** added[kind] when this view last took its tab's messages. */
    public int taken;

    public FocusRect(int x, int y, int width, int height, Scene scene, byte kind, int id, int rowHeight) {
        this.x = (short) x;
        this.y = (short) y;
        this.width = (short) width;
        this.height = (short) height;
        this.parent = scene;
        this.kind = kind;
        this.id = id;
        this.list = new Area((byte) 1, 0, 0, width, height, rowHeight, 0);
    }

    public static void addMessage(int channel, String sender, String text) {
        addMessage(channel, sender, text, null);
    }

    /**
     * Keeps a message of a channel under its tab; a private one (tab 1) also puts its sender first
     * among the partners.
     */
    public static void addMessage(int channel, String sender, String text, Object entry) {
        if (channel < 0 || channel >= messages.length) {
            return;
        }
        channel = TABS[channel];
        messages[channel].addElement(new String[] {sender, text});
        if (messages[channel].size() > KEEP) {
            messages[channel].removeElementAt(0);
        }
        unread[channel]++;
        added[channel]++;
        // The chat view (tab 0: the first tab and the world's chat box) shows every message.
        if (channel != 0) {
            addMessage(0, sender, text, entry);
        }
        if (channel == 1 && sender != null) {
            for (int i = 0; i < partners.size(); i++) {
                if (((RankedItem) partners.elementAt(i)).name.equals(sender)) {
                    partners.removeElementAt(i);
                    break;
                }
            }
            partners.insertElementAt(new RankedItem(0, sender), 0);
        }
    }

    /** Unread messages of this view's tab. */
    public short getValue() {
        return (short) unread[kind];
    }

    /** Shows the private messages of one partner. */
    public void select(String name) {
        selectedName = name;
        reset();
    }

    /** Rebuilds the shown lines from the tab and marks them read. */
    public void reset() {
        lines.removeAllElements();
        entries = partners;
        Vector all = messages[kind];
        for (int i = 0; i < all.size(); i++) {
            String[] message = (String[]) all.elementAt(i);
            if (kind != 1 || message[0] == null || message[0].equals(selectedName)) {
                lines.addElement(message);
            }
        }
        unread[kind] = 0;
        taken = added[kind];
        list.layoutRows(list.rowHeight, lines.size());
    }

    /** Scrolls to the newest line. */
    public void apply() {
        list.scrollTo(lines.size());
    }

    @Override
    public void update() {
        if (taken != added[kind] && !hidden) {
            reset();
            apply();
        }
        list.animate();
    }

    @Override
    public Vector buildElements() {
        Vector v = new Vector();
        v.addElement(list.createEvent(id, x, y, this));
        return v;
    }

    /** A tap on a line picks its sender as selectedEntry and tells the scene. */
    @Override
    public void onEvent(UiEvent event, int px, int py) {
        int row = list.selectedIndex;
        if (row < 0 || row >= lines.size() || parent == null) {
            return;
        }
        String sender = ((String[]) lines.elementAt(row))[0];
        if (sender == null) {
            return;
        }
        selectedEntry = new RankedItem(kind, sender);
        parent.onEvent(new UiEvent(id, event.left, event.top, event.right, event.bottom, list, this), px, py);
    }

    @Override
    public void draw(Graphics g) {
        if (hidden) {
            return;
        }
        // The shown view takes new messages as it is drawn, newest in sight.
        if (taken != added[kind]) {
            reset();
            apply();
        }
        drawSlot(g, list);
        for (int i = 0; i < lines.size(); i++) {
            if (!list.isRowVisible(i)) {
                continue;
            }
            String[] message = (String[]) lines.elementAt(i);
            String text = message[0] == null ? message[1] : message[0] + ": " + message[1];
            TextRenderer.draw(TextRenderer.defaultFont, g, text, 2, i * list.rowHeight, 0, -1, -16777216);
        }
        drawFrame(g);
    }
}
