package unnamed;

/**
 * The object an ItemAccessorImpl is created for.
 */
public interface ItemAccessorHost {
}
