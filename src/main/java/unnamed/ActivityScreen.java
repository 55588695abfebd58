/*
 * Picks today's entries from ShopScreen4.TIMED_EVENTS once, when the screen is built, sorts them
 * by start time and draws each as a time range and its label. The list is not rebuilt, so it is
 * not refreshed after midnight while the screen stays open.
 */
package unnamed;

import java.util.Calendar;
import java.util.Collections;
import java.util.Vector;

/**
 * Today's activities: the weekly events of ShopScreen4.TIMED_EVENTS that fall on this day, with
 * their times; the running ones are shown in yellow.
 */
public class ActivityScreen extends BaseDialog {
    /** Today's events, by start time. */
    public Vector today = new Vector();

    public ActivityScreen(GameContext owner) {
        this.owner = owner;
        setSize(240, 220);
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Util.now());
        // Calendar numbers Sunday 1 to Saturday 7, so day runs from 0 for Sunday to 6 for
        // Saturday, and only events whose day uses that scale match.
        int day = now.get(Calendar.DAY_OF_WEEK) - 1;
        for (int i = 0; i < ShopScreen4.TIMED_EVENTS.size(); i++) {
            ScheduledEvent event = (ScheduledEvent) ShopScreen4.TIMED_EVENTS.elementAt(i);
            if (event.day == day) {
                today.addElement(event);
            }
        }
        Collections.sort(today, ScheduledEvent.BY_TIME);
    }

    /** Seconds of the day as hh:mm. */
    public static String formatTime(int seconds) {
        // Seconds are dropped, and both parts are padded to two digits: 3725 gives 62 minutes, so
        // "01:02".
        int minutes = seconds / 60;
        return (minutes / 60 < 10 ? "0" : "") + minutes / 60 + ":" + (minutes % 60 < 10 ? "0" : "") + minutes % 60;
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, 0, 0, width, height, "", (byte) 0, false);
        int lineHeight = TextRenderer.getLineHeight(TextRenderer.defaultFont) + 2;
        // Rows stop above the bottom margin, so events past the dialog's height are not drawn and
        // cannot be scrolled to.
        for (int i = 0; i < today.size() && 36 + i * lineHeight < height - 10; i++) {
            ScheduledEvent event = (ScheduledEvent) today.elementAt(i);
            int color = event.isActive() ? -2560 : -1;
            TextRenderer.draw(TextRenderer.defaultFont, g, formatTime(event.startTime) + "-" + formatTime(event.endTime), 10, 36 + i * lineHeight, 0, color, -16777216);
            TextRenderer.draw(TextRenderer.defaultFont, g, event.label, 90, 36 + i * lineHeight, 0, color, -16777216);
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
