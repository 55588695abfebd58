package unnamed;

/**
 * State arithmetic for ChainedInvoker.
 */
public final class DispatchHelper {

    /**
     * The state an owner is in right after the event.
     */
    public static DispatchState stateAfter(LifecycleEvent event) {
        switch (event) {
            case ON_CREATE:
            case ON_STOP:
                return DispatchState.CREATED;
            case ON_START:
            case ON_PAUSE:
                return DispatchState.STARTED;
            case ON_RESUME:
                return DispatchState.RESUMED;
            case ON_DESTROY:
                return DispatchState.DESTROYED;
            default:
                throw new IllegalArgumentException("Unexpected event value " + event);
        }
    }

    /**
     * The lower of the two; a null state counts as higher than any other.
     */
    public static DispatchState min(DispatchState state1, DispatchState state2) {
        return state1 == null || (state2 != null && state2.compareTo(state1) < 0) ? state2 : state1;
    }
}
