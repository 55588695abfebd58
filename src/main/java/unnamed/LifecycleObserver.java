package unnamed;

/**
 * Callback that receives an owner and the lifecycle event it reports.
 */
public interface LifecycleObserver {
	void onStateChanged(LifecycleOwner owner,
			LifecycleEvent event);
}
