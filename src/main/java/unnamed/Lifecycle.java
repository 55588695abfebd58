package unnamed;

/**
 * The lifecycle that a LifecycleOwner hands out.
 */
public abstract class Lifecycle {
}
