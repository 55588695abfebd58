package unnamed;

/**
 * The sender that a dialog's onCommandFrom is handed along with the command id and its data.
 */
public interface CommandSource {
}
