package unnamed;

/**
 * A title a player can show above the name: its text, colour and value.
 */
public class Title {
    public String text = "";
    public int color = -1;
    public int value;
}
