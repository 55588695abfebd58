/*
 * Callbacks that receive a TextField when pressed and when released.
 */
package unnamed;

public interface ClickListener {

    void onPress(TextField button);

    void onRelease(TextField button);
}
