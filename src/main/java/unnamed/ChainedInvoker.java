/*
 * Forwards a lifecycle event to one handler, holding stackState at DispatchHelper.min of the old
 * and new states during the call, then at the new state.
 */
package unnamed;

public class ChainedInvoker
{

    public DispatchState stackState;
    public LifecycleObserver handler;

    public void dispatch(LifecycleOwner source, LifecycleEvent event)
    {
        DispatchState next = DispatchHelper.stateAfter(event);
        this.stackState = DispatchHelper.min(this.stackState, next);
        this.handler.onStateChanged(source, event);
        this.stackState = next;
    }
}
