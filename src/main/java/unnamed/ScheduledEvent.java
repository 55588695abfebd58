package unnamed;

import java.util.Calendar;
import java.util.Comparator;

/**
 * An event that runs each week on one day (0 Sunday to 6 Saturday) between two times, given in
 * seconds of the day. param and command are what taking part sends (-1 none; command -2 only
 * shows a message).
 */
public class ScheduledEvent {
    /** By day, then by start time. */
    public static final Comparator BY_TIME = (a, b) -> {
        ScheduledEvent first = (ScheduledEvent) a;
        ScheduledEvent second = (ScheduledEvent) b;
        return first.day != second.day ? first.day - second.day : first.startTime - second.startTime;
    };

    public int day;
    public String label;
    public int startTime;
    public int endTime;
    public int param;
    public int command;
    /** label wrapped to the width it is shown in. */
    public String[] lines;

    public ScheduledEvent(int day, String label, int startTime, int endTime, int param, int command) {
        this.day = day;
        this.label = label;
        this.startTime = startTime;
        this.endTime = endTime;
        this.param = param;
        this.command = command;
    }

    /** True on its day between its start and end time. */
    public boolean isActive() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(Util.now());
        int second = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
        return now.get(Calendar.DAY_OF_WEEK) - 1 == this.day && second >= this.startTime && second <= this.endTime;
    }
}
