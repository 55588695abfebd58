/*
 * Pairs a byte kind with an array of FrameOffset entries.
 */
package unnamed;

public class ItemGroup {
    public byte kind;
    public FrameOffset[] entries;
}
