package unnamed;

/**
 * Lists six lifecycle stages plus ON_ANY as a further constant.
 */
public enum LifecycleEvent {
	ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ANY;
}
