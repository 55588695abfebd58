package unnamed;

/**
 * Lifecycle states, from lowest to highest.
 */
public enum DispatchState {
    DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;
}
