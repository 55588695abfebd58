/*
 * Base filter that by default handles no keys and reports itself inactive; both constructors do
 * nothing.
 */
package unnamed;

public abstract class AbstractFilter {
    public AbstractFilter(ParentHolder paramParentHolder)
    {
    }

    public AbstractFilter()
    {
    }

    public boolean handlesKeys(int[] paramArrayOfInt)
    {
        return false;
    }

    public boolean isActive()
    {
        return false;
    }
}
