package unnamed;

/**
 * Lazily created singleton that answers isMainThread by asking a replaceable delegate, initially a
 * ThreadDispatcher also kept as defaultDelegate.
 */
public class SharedGate extends ThreadChecker {
	public static volatile SharedGate instance;

	public static SharedGate getInstance() {
		if (instance != null) {
			return instance;
		}
		synchronized (SharedGate.class) {
			if (instance == null) {
				instance = new SharedGate();
			}
			return instance;
		}
	}

	public ThreadChecker defaultDelegate;
	public ThreadChecker delegate = defaultDelegate = new ThreadDispatcher();

	@Override
	public boolean isMainThread() {
		return delegate.isMainThread();
	}
}
