package unnamed;

/**
 * One line of an item's info panel: its text, the text colour and the outline colour.
 */
public class InfoLine {
    public String text;
    public int color;
    public int background;

    public InfoLine(String text, int color, int background) {
        this.text = text;
        this.color = color;
        this.background = background;
    }
}
