package unnamed;

/**
 * The emote codes a chat line can be, with the icon index each one shows.
 */
public class ChatLookup {
    public static final String[] CODES = {":-)", ":-(", ":-D", ":-P", ":-O", ";-)", ":-!", ":-?"};

    /**
     * The icon index of an emote code, or null when the text is not one.
     */
    public static Integer find(String text) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i].equals(text)) {
                return Integer.valueOf(i);
            }
        }
        return null;
    }
}
