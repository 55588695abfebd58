/*
 * Holds a popup entry's label, renderer and id; size always starts at 50, and the menu argument is
 * not kept.
 */
package unnamed;

public class MenuItem3 {
    public TextRenderer renderer;
    public String label;
    public int id;
    public int size;

    public MenuItem3(PopupMenu menu, String label, TextRenderer renderer, int id) {
        this.renderer = renderer;
        this.label = label;
        this.id = id;
        this.size = 50;
    }
}
