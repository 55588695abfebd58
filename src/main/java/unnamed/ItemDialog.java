/*
 * Shows one mail message in a 230-pixel-wide dialog: sender, subject, word-wrapped body and, when
 * the message carries a reward, the nonzero resource amounts along with the reward item's icon.
 * The constructor sizes the dialog and builds its buttons, hit areas and body list area.
 * buildElements turns these into touch events and onEvent acts on them by event id. update
 * animates the areas and refreshes button selection each frame, and draw renders everything.
 * Deleting goes through _confirm, which can ask for confirmation and is re-entered through event
 * 2002 when that is accepted.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ItemDialog extends WidgetGroup {
    public MailMessage stats;
    public Button[] buttons;
    public Area[] buttonHitAreas;
    public String[] descriptionLines;
    public Area itemList;
    public Area itemIcon;

    public ItemDialog(int x, int y, int unused, Scene scene, MailMessage message) {
        int itemY;
        parent = scene;
        stats = message;
        short w = 230;
        this.x = (short) x;
        this.y = (short) y;
        // Each positive resource adds a 15-pixel row, with a minimum of one row. For example,
        // positive wood and food give rows 30 and a height of 190, while a message with no reward
        // is 165 high.
        if (message.hasReward()) {
            int rows = 0;
            if (message.wood > 0) rows += 15;
            if (message.stone > 0) rows += 15;
            if (message.food > 0) rows += 15;
            if (message.iron > 0) rows += 15;
            if (message.coins > 0L) rows += 15;
            if (rows < 15) rows = 15;
            itemY = 160 + rows;
            setSize(w, itemY);
        } else {
            itemY = 165;
            setSize(w, itemY);
        }

        // Button positions depend on width and height, so setSize must run first; slot 3 exists
        // only for rewarded messages and is left null otherwise.
        buttons = new Button[4];
        buttons[0] = new Button(width - 53, height - 26, Caption.STR30, scene, 1000, 7);
        buttons[0].setSize(49, 22);
        buttons[1] = new Button(width - 17, 3, "", scene, 1001, 52);
        buttons[2] = new Button(width - 104, height - 26, Caption.STR31, scene, 1002, 7);
        buttons[2].setSize(49, 22);
        if (message.hasReward()) {
            buttons[3] = new Button(8, 148, Caption.STR166, scene, 1003, 7);
            buttons[3].setSize(41, 18);
        }

        buttonHitAreas = createSlots(buttons);

        String[] wrapped = TextRenderer.wrapText(TextRenderer.bodyFont, message.body, width - 18);
        descriptionLines = wrapped;
        // One 14-pixel row per wrapped body line, starting at y 40.
        itemList = new Area((byte) 1, 2, 40, width - 4, 84, 14, wrapped.length);
        itemIcon = new Area((byte) 1, 54, 137, 28, 28, 28, 1);
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        switch (event.id) {
        case 1000:
            // Closes the dialog, then hands the message to the parent, which must be a
            // MailboxScreen, through its replyTo.
            parent.removeElement(this);
            MailMessage _message = this.stats;
            ((MailboxScreen) parent).replyTo(_message);
            break;
        case 1001:
            parent.removeElement(this);
            break;
        case 1002:
            parent.removeElement(this);
            _confirm(true);
            break;
        case 1003:
            parent.removeElement(this);
            MailMessage message = this.stats;
            try {
                if (message.hasReward()) {
                    // Sends packet type 95 carrying the message id, only for rewarded messages;
                    // any failure is swallowed and the dialog stays closed.
                    Packet2 packet = new Packet2((byte) 95);
                    packet.writeShort(message.id);
                    packet.sendIfConnected();
                }
                break;
            } catch (Exception ee) {
                break;
            }
        case 1011:
            Scene scene = parent;
            // The popup opens 68 pixels above the tapped icon.
            scene.focusedItem = Widget.createPopup(scene, event.source.x, event.source.y - 68, 28,
                    stats.iconIndex);
            break;
        case 2002:
            // Event 2002 is the id passed to the confirmation that _confirm(true) shows.
            _confirm(false);
            break;
        }
    }

    @Override
    public void draw(Graphics g) {
        int tx = g.offsetX;
        int ty = g.offsetY;
        int w = width;
        int h = height;
        int x = 0;
        int y = 0;
        drawBackground(g, x, y, (int) w, (int) h, -11, 55, 56);
        TextRenderer.drawText(
               TextRenderer.bodyFont, g, Caption.STR418, 50, 12, 1, -6488, -10275328);
        TextRenderer.drawText(
               TextRenderer.bodyFont, g, stats.sender, 55, 12, 0, -1, -10275328);
        TextRenderer.drawText(
            TextRenderer.bodyFont, g, Caption.STR419, 50, 26, 1, -6488, -10275328);
        TextRenderer.drawText(
               TextRenderer.bodyFont, g, stats.subject, 55, 26, 0, -22360, -10275328);
        if (stats.hasReward()) {
            TextRenderer.drawText(
                TextRenderer.bodyFont, g, Caption.STR420, 8, 140, 0, -10831436, 0);

            // Reward rows stack 15 pixels apart from y 140, in the order wood, stone, food, iron,
            // coins. Wood is drawn at 140 and then moves _y to 140, while each later row adds 15
            // first. With no wood, the stone row still lands at 140.
            int _y = 125;
            if (stats.wood > 0) {
                TextRenderer.drawText(
                    TextRenderer.bodyFont, g, Util.formatNumber(stats.wood), 90, 140, 0, -1, 0);
                Widget.drawCurrency(g, 90, 138, Util.formatNumber(stats.wood), (byte) 0);
                _y += 15;
            }
            if (stats.stone > 0) {
                _y += 15;
                TextRenderer.drawText(
                    TextRenderer.bodyFont, g, Util.formatNumber(stats.stone), 90, _y, 0, -1, 0);
                Widget.drawCurrency(g, 90, _y - 2, Util.formatNumber(stats.stone), (byte) 1);
            }
            if (stats.food > 0) {
                _y += 15;
                TextRenderer.drawText(
                    TextRenderer.bodyFont, g, Util.formatNumber(stats.food), 90, _y, 0, -1, 0);
                Widget.drawCurrency(g, 90, _y - 2, Util.formatNumber(stats.food), (byte) 2);
            }
            if (stats.iron > 0) {
                _y += 15;
                TextRenderer.drawText(
                    TextRenderer.bodyFont, g, Util.formatNumber(stats.iron), 90, _y, 0, -1, 0);
                Widget.drawCurrency(g, 90, _y - 2, Util.formatNumber(stats.iron), (byte) 3);
            }
            if (stats.coins > 0L) {
                _y += 15;
                TextRenderer.drawText(
                    TextRenderer.bodyFont, g, Util.formatLong(stats.coins), 90, _y, 0, -1, 0);
                Widget.drawCurrency(g, 90, _y - 2, Util.formatLong(stats.coins), (byte) 6);
            }
            Widget.drawItemIcon(g, itemIcon.x, itemIcon.y, stats.iconIndex, false);
        }

        int nx = 2;
        int ny = itemList.y - 5;
        int nw = width - 4;
        int nh = itemList.height + 10;
        short c1 = 55;
        short c2 = 56;
        drawBackground(g, nx, ny, nw, nh, 3, (int) c1, (int) c2);
        drawSlot(g, itemList);
        // Body line i is drawn at y i*rowHeight+7, and only when itemList.isSelected(i) reports
        // true.
        for (int i = 0; i < descriptionLines.length; i++) {
            if (itemList.isSelected(i)) {
                TextRenderer.drawText(
                    TextRenderer.bodyFont, g, descriptionLines[i], 10, i * itemList.rowHeight + 7,
                    0, -1, 0);
            }
        }

        drawFrame(g);
        translate(g, tx, ty);
        drawAll(g, buttons, tx, ty);
    }

    /**
     * A rewarded message is never deleted and only shows a notice. Otherwise, confirmed=true asks
     * for confirmation and confirmed=false sends a delete request for this message alone.
     * Exceptions are ignored.
     */
    public void _confirm(boolean confirmed) {
        try {
            if (stats.hasReward()) {
                Game.getInstance().messages.showText(Caption.STR421, -65536);
            } else if (confirmed) {
                Game.getInstance().messages.showConfirm(Caption.STR422, 2002, this);
            } else {
                Vector list = new Vector();
                list.add(stats);
                ((MailboxScreen) parent).sendDeleteRequest(list);
            }
        } catch (Exception ee) {
        }
    }

    @Override
    public Vector buildElements() {
        Vector<UiEvent> elements = new Vector<>();
        int i = 0;
        while (true) {
            // Null hit areas or buttons are skipped, which drops the reward button on messages
            // without a reward. The list area, the icon and a whole-dialog event with id 1500
            // follow the buttons.
            Area[] _areas = buttonHitAreas;
            if (i < _areas.length) {
                if (!(_areas[i] == null || buttons[i] == null)) {
                    elements.addElement(buttonHitAreas[i].createEvent(buttons[i].id, this));
                }
                i++;
            } else {
                elements.addElement(itemList.createEvent(1010, this));
                elements.addElement(itemIcon.createEvent(1011, this));
                elements.addElement(new UiEvent(1500, 0, 0, width, height, null, this));
                return elements;
            }
        }
    }

    @Override
    public void update() {
        itemList.animate();
        itemIcon.animate();
        // Clears button 3 again on each update for unrewarded messages, before the hit areas are
        // refreshed.
        if (!stats.hasReward()) {
            buttons[3] = null;
        }
        refreshSelection(buttons, buttonHitAreas);
    }
}
