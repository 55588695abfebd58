package unnamed;

/**
 * The icon codes a text can start with (emotes and marks), with the icon index each one shows.
 */
public class ChatLookup {
    /** Emotes, then the marks ActionMenu (":-chat" rows, ":-!"/":-?" quest rows) and chat lines (":-loa") start with. */
    public static final String[] CODES = {":-)", ":-(", ":-D", ":-P", ":-O", ";-)", ":-!", ":-?", ":-chat", ":-loa"};
    /** Image id of the icon of CODES[0]; each next code the next id. */
    public static final int ICON_BASE = 900;

    /**
     * The icon index of the code the text starts with, or null when it starts with none.
     */
    public static Integer find(String text) {
        for (int i = 0; i < CODES.length; i++) {
            if (text.startsWith(CODES[i])) {
                return Integer.valueOf(i);
            }
        }
        return null;
    }
}
