package unnamed;

/**
 * A dialog with two text fields that Enter submits once both hold text (InputHandler moves the
 * focus to an empty one first).
 */
public abstract class Levels extends BaseDialog {
    public TextField firstField;
    public TextField secondField;

    public abstract void submit();
}
