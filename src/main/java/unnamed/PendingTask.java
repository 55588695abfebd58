package unnamed;

/**
 * Image data read while a map loads, cached under its id once the new image table is in place.
 */
public class PendingTask {
    public short id;
    public byte[] data;
}
