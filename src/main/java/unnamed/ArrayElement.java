package unnamed;

/**
 * One element of an ArrayHolder: its index and whether it is checked.
 */
public class ArrayElement {
    public int index;
    public boolean checked;
    /**
     * The font file of a font family resource entry (index is its weight, checked its italic
     * flag): its resource id and file name.
     */
    public int resourceId;
    public String fileName;
}
