/*
 * Holds a label's text, font and maximum width for a scrolling text panel, with line height fixed
 * at 50.
 */
package unnamed;

public class LabelInfo {
    public int lineHeight;
    public int maxWidth;
    public String text;
    public TextRenderer font;

    public LabelInfo(ScrollingTextPanel paramScrollingTextPanel, String paramString, TextRenderer paramTextRenderer, int paramInt) {
        this.font = paramTextRenderer;
        this.text = paramString;
        this.maxWidth = paramInt;
        this.lineHeight = 50;
    }
}
