package unnamed;

/**
 * Starts and stops the animation of a drawable state change.
 */
public abstract class Controller {

    /**
     * The argument is not used.
     */
    public Controller(Object owner) {
    }

    public abstract void start();

    public abstract void stop();
}
