package unnamed;

import java.util.Vector;

/**
 * A timed offer: its title and description (texts), when it runs, and its items grouped by the
 * group name each item came with.
 */
public class ScheduledEntry {
    public String[] texts = new String[2];
    public long startTime;
    public long endTime;
    public String[] itemGroups = new String[0];
    public Vector groupNames = new Vector();
    public Vector groupItems = new Vector();

    /** "title (start - end)", or "" when the entry has no title. */
    public String getSummary() {
        if (this.texts[0] == null || this.texts[0].length() == 0) {
            return "";
        }
        return this.texts[0] + " (" + Util.formatTime(this.startTime) + " - " + Util.formatTime(this.endTime) + ")";
    }
}
