package unnamed;

/**
 * A colour mark written inside a text ("c#yellow", and the five elements "c#kim", "c#moc",
 * "c#thuy", "c#hoa", "c#tho"): the text after it is drawn in its colour.
 */
public class TextToken {
    public static final TextToken[] tokens = {
        new TextToken("c#white", -1),
        new TextToken("c#yellow", -2560),
        new TextToken("c#red", -65536),
        new TextToken("c#green", -16711936),
        new TextToken("c#blue", -16776961),
        new TextToken("c#cyan", -16711681),
        new TextToken("c#task", -2560),
        new TextToken("c#kim", -3355444),
        new TextToken("c#moc", -16744448),
        new TextToken("c#thuy", -16744193),
        new TextToken("c#hoa", -47872),
        new TextToken("c#tho", -5952982),
    };

    public String code;
    public int color;

    public TextToken(String code, int color) {
        this.code = code;
        this.color = color;
    }

    /** The first mark that the text holds, or null. */
    public static TextToken lookup(String text) {
        if (text == null) {
            return null;
        }
        String lower = text.toLowerCase();
        for (int i = 0; i < tokens.length; i++) {
            if (lower.indexOf(tokens[i].code) != -1) {
                return tokens[i];
            }
        }
        return null;
    }
}
