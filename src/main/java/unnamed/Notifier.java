package unnamed;

/**
 * Notices: short texts queued on the PopupMenu near the bottom of the screen, shown one at a time
 * until each one's time runs out.
 */
public class Notifier {
    public static Notifier instance;

    public static Notifier getInstance() {
        if (instance == null) {
            instance = new Notifier();
        }
        return instance;
    }

    public static Notifier getShared() {
        return getInstance();
    }

    /** Queues a notice in the given font and colour; the first one queued is laid out at once. */
    public PopupMenu show(String text, TextRenderer font, int color) {
        PopupMenu popup = PopupMenu.getInstance();
        popup.items.addElement(new MenuItem3(popup, text, font, color));
        if (popup.currentItem == null) {
            popup.layout();
        }
        return popup;
    }

    /** Counts the shown notice down once per frame, then shows the next one. */
    public static void update() {
        PopupMenu popup = PopupMenu.instance;
        if (popup == null || popup.currentItem == null) {
            return;
        }
        if (--popup.currentItem.size <= 0) {
            popup.items.removeElement(popup.currentItem);
            popup.currentItem = null;
            if (popup.items.size() > 0) {
                popup.layout();
            }
        }
    }

    public static void render(Graphics g) {
        PopupMenu popup = PopupMenu.instance;
        if (popup != null && popup.currentItem != null) {
            popup.render(g);
        }
    }
}
