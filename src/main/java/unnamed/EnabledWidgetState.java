/*
 * VectorPath subclass whose canMorph always returns true; its copy constructor delegates to
 * VectorPath.
 */
package unnamed;

public class EnabledWidgetState extends VectorPath
{
    public EnabledWidgetState() {
    }
    
    public EnabledWidgetState(final EnabledWidgetState enabledWidgetState) {
        super(enabledWidgetState);
    }
    
    @Override
    public boolean canMorph() {
        return true;
    }
}
