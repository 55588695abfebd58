/*
 * Holds a label's text, font and alignment; the constructor ignores the notifier and always sets
 * width to 50.
 */
package unnamed;

public class TextLabel
{

    // ===== Fields (instance) =====
    public int align;
    public TextRenderer font;
    public String text;
    public int width;

    // ===== Constructor =====
    public TextLabel(Notifier notifier, String s, TextRenderer textrenderer, int i)
    {
        font = textrenderer;
        text = s;
        align = i;
        width = 50;
    }
}
