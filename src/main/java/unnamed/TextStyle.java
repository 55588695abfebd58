/*
 * Text with a gravity and color, which start at -1 and -16711681.
 */
package unnamed;

public class TextStyle {
    public String text;
    public int gravity;
    public int color;

    public TextStyle() {
        this.gravity = -1;
        this.color = -16711681;
    }
}
