/*
 * Two long fields for an end and a start time, with no check on their order.
 */
package unnamed;

public class TimeRange {
    public long endTime;
    public long startTime;
}
