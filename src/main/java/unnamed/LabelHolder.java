/*
 * Holds one public, mutable text string assigned by callers.
 */
package unnamed;

public class LabelHolder
{
    public String text;
    
    public LabelHolder(final int subKind) {
        super();
    }
}
