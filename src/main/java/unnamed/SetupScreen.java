/*
 * Abstract dialog type with an empty static initialize method.
 */
package unnamed;

public abstract class SetupScreen extends BaseDialog {

    public static void initialize() {
    }

}
