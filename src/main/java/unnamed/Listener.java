package unnamed;

/**
 * Anything that can stand as the sender of a UiEvent or of an item callback
 * (Scene.addItemToParent ...): every Widget is one.
 */
public interface Listener {
}
