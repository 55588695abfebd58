package unnamed;

/**
 * Implemented by objects that can hand out their Lifecycle.
 */
public interface LifecycleOwner {

    /**
     * Returns the Lifecycle of the provider.
     *
     * @return The lifecycle of the provider.
     */
    Lifecycle getLifecycle();
}
