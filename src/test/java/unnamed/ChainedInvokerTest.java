/*
 * Checks which DispatchState ChainedInvoker shows in stackState while its handler runs and after
 * dispatch returns.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChainedInvokerTest {
    @Test
    public void holdsTheLowerStateWhileTheHandlerRunsThenTheNewOne() {
        final ChainedInvoker invoker = new ChainedInvoker();
        final DispatchState[] seen = new DispatchState[1];
        // The handler records stackState at the moment it is called.
        invoker.handler = (owner, event) -> seen[0] = invoker.stackState;

        invoker.dispatch(null, LifecycleEvent.ON_CREATE);
        assertEquals(DispatchState.CREATED, seen[0]);
        invoker.dispatch(null, LifecycleEvent.ON_RESUME);
        // Moving up, the handler still sees the lower state CREATED, and stackState becomes
        // RESUMED only after dispatch returns.
        assertEquals(DispatchState.CREATED, seen[0]);
        assertEquals(DispatchState.RESUMED, invoker.stackState);
        invoker.dispatch(null, LifecycleEvent.ON_DESTROY);
        // Moving down, the handler already sees DESTROYED, the lower of the two states.
        assertEquals(DispatchState.DESTROYED, seen[0]);
    }
}
