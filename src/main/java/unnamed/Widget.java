package unnamed;

import java.util.Vector;

/**
 * Base of everything placed on screen: a position (x, y from ShortPoint) and a size.
 * Also keeps the queue of resource entries that EventLoopWorker loads in the background.
 */
public class Widget extends ShortPoint implements Listener {

    /** Entries waiting for EventLoopWorker; guarded by lock. */
    public static Vector queue = new Vector();
    /** EventLoopWorker waits on this until an entry is queued. */
    public static final Object lock = new Object();
    /** Woken once the queue is drained. */
    public static final Object notifier = new Object();
    /** True while the worker thread runs. */
    public static boolean running;
    /** True while the full image set is still being fetched. */
    public static boolean loading;
    /** The lobby shows its hint line while set. */
    public static boolean showHint;
    /** Set while a dialog waits for the server. */
    public static boolean busy;
    /** The dialogs open now. */
    public static Vector openDialogs = new Vector();

    /** Side of an item slot, in pixels. */
    public static final int SLOT_SIZE = 30;
    /** Icons of the resource kinds that drawCurrency shows (0 wood, 1 stone, 2 food, 3 iron, 6 coins). */
    public static final int[] CURRENCY_ICONS = {287, 288, 289, 290, 291, 292, 293};

    public short width;
    public short height;

    public void setPosition(int x, int y) {
        this.x = (short) x;
        this.y = (short) y;
    }

    public void setSize(int width, int height) {
        this.width = (short) width;
        this.height = (short) height;
    }

    /** Advances the widget by one frame; a plain widget has nothing to advance. */
    public void update() {
    }

    /**
     * Moves the origin to (x, y) on the screen, whatever it was before.
     */
    public void translate(Graphics g, int x, int y) {
        g.translate(-g.originX, -g.originY);
        g.translate(x, y);
    }

    /**
     * A box at (x, y), w x h, in the look of borderId around fillId. The last three values (corner
     * size, border width and alpha step of the original look) are not used by this renderer.
     */
    public void drawBox(Graphics g, int x, int y, int w, int h, int fillId, int borderId, int corner, int borderWidth, int alpha) {
        ImageRenderer.drawBox(g, borderId, fillId, x, y, w, h);
    }

    /**
     * A panel background at (x, y), w x h: fillId inside a border of borderId with cornerId at the
     * corners.
     */
    public void drawBackground(Graphics g, int x, int y, int w, int h, int fillId, int borderId, int cornerId) {
        ImageRenderer.drawBox(g, borderId, fillId, x, y, w, h);
    }

    /** Closes every open dialog. */
    public static void dismissAll() {
        Vector open = (Vector) openDialogs.clone();
        openDialogs.removeAllElements();
        for (int i = 0; i < open.size(); i++) {
            ((DialogScreen) open.elementAt(i)).close();
        }
    }

    /** Forgets the dialogs and flags, as after a new login. */
    public static void resetAll() {
        openDialogs.removeAllElements();
        busy = false;
        showHint = false;
    }

    /**
     * An item slot at (x, y): the box (highlighted when selected), the item's icon in it and its
     * count when above one; an empty slot shows label instead.
     */
    public static void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, String label) {
        drawItemSlot(g, x, y, item, selected, label, selected ? 24 : 60);
    }

    /** The same slot in the box image boxId. */
    public static void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, String label, int boxId) {
        ImageRenderer.drawBox(g, boxId, boxId, x, y, SLOT_SIZE, SLOT_SIZE);
        // An item of id -1 (BonusWheelScreen's marker) is a slot with no icon.
        if (item != null && item.id >= 0) {
            ImageRenderer.drawImage(g, item.getIconId(), 0, x + SLOT_SIZE / 2, y + SLOT_SIZE / 2, 3);
            if (item.getCount() > 1) {
                TextRenderer.draw(TextRenderer.smallFont, g, String.valueOf(item.getCount()), x + SLOT_SIZE - 2, y + SLOT_SIZE - 12, 1, -1, -16777216);
            }
        } else if (label != null && label.length() > 0) {
            TextRenderer.draw(TextRenderer.smallFont, g, label, x + SLOT_SIZE / 2, y + SLOT_SIZE / 2 - 6, 2, -7829368, 0);
        }
    }

    public static void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected) {
        drawItemSlot(g, x, y, item, selected, null);
    }

    /** A slot in the box image boxId (0: the usual box). */
    public static void drawItemSlot(Graphics g, int x, int y, Item item, boolean selected, int boxId) {
        drawItemSlot(g, x, y, item, selected, null, boxId != 0 ? boxId : selected ? 24 : 60);
    }

    /** A slot that shows an icon by id instead of an item. */
    public static void drawItemIcon(Graphics g, int x, int y, int iconId, boolean selected) {
        ImageRenderer.drawBox(g, selected ? 24 : 60, selected ? 24 : 60, x, y, SLOT_SIZE, SLOT_SIZE);
        ImageRenderer.drawImage(g, iconId, 0, x + SLOT_SIZE / 2, y + SLOT_SIZE / 2, 3);
    }

    /** The icon of resource kind (0 wood, 1 stone, 2 food, 3 iron, 6 coins) at (x, y), text after it. */
    public static void drawCurrency(Graphics g, int x, int y, String text, byte kind) {
        ImageRenderer.drawImage(g, CURRENCY_ICONS[kind], 0, x, y, 0);
        TextRenderer.draw(TextRenderer.defaultFont, g, text, x + 16, y, 0, -1, -16777216);
    }

    /** Adds a popup to a scene and returns it. */
    public static WidgetGroup addPopup(Scene scene, WidgetGroup popup) {
        scene.addElement2(popup);
        // The popup is the scene's focused item (ItemMenu and Scene read it there), whichever
        // field the caller keeps it in.
        scene.focusedItem = popup;
        return popup;
    }

    /**
     * The item popup for the cell of the event's area that was picked: it opens beside the cell,
     * kept on the screen. Null when there is no item.
     */
    public static WidgetGroup createItemPopup(UiEvent event, Scene scene, Item item) {
        if (item == null) {
            return null;
        }
        int x = 0;
        int y = 0;
        Area area = event.area;
        if (area != null) {
            int columns = Math.max(1, area.columns);
            int index = Math.max(0, area.selectedIndex);
            x = area.x + (index % columns) * area.cellWidth - area.offsetX + area.cellWidth;
            y = area.y + (index / columns) * area.rowHeight - area.offsetY;
        }
        return createPopup(scene, x, y, 0, item);
    }

    /** The item popup at (x, y) of the scene, kept on the screen. */
    public static WidgetGroup createPopup(Scene scene, int x, int y, int kind, Item item) {
        if (item == null) {
            return null;
        }
        ItemMenu menu = new ItemMenu(x, y, kind, scene, item);
        int maxX = Game.getInstance().screenWidth - scene.x - menu.width;
        int maxY = Game.getInstance().screenHeight - scene.y - menu.height;
        menu.setPosition(Math.max(-scene.x, Math.min(menu.x, maxX)), Math.max(-scene.y, Math.min(menu.y, maxY)));
        return addPopup(scene, menu);
    }

    /** A box at (x, y) of the scene that shows an icon of size pixels. */
    public static WidgetGroup createPopup(Scene scene, int x, int y, int size, short iconId) {
        return addPopup(scene, new TitledBox(x, y, size + 12, scene, iconId));
    }

    /** The box of a mail message at (x, y) of the scene. */
    public static WidgetGroup createNoticePopup(Scene scene, int x, int y, int kind, MailMessage message) {
        return addPopup(scene, new ItemDialog(x, y, kind, scene, message));
    }

    /** A popup menu at (x, y) of the scene, one row per entry of config. */
    public static MessageDialog showMenu(Scene scene, int x, int y, ListConfig config) {
        MessageDialog menu = new MessageDialog(scene, x, y, config);
        scene.addElement2(menu);
        return menu;
    }

    /** A text box at (x, y) of the scene, width pixels wide. */
    public static WidgetGroup showText(String text, Scene scene, int x, int y, int width) {
        return addPopup(scene, new TitledBox(x, y, width, scene, text));
    }

    /**
     * Loads one queued entry from the cache; it counts as loaded once its bytes are there.
     */
    public static void process(ResourceEntry entry) {
        if (entry == null || entry.loaded) {
            return;
        }
        entry.loaded = CacheStore.loadBytes(entry.dataPath) != null;
    }
}
