/*
 * Draws the AltMenuButton as usual, then writes the title of GameWorld's chatPanel2 centred on it,
 * six pixels above the middle, whenever that panel exists.
 */
package unnamed;

/**
 * AltMenuButton that also shows the title of the current task.
 */
public class ListButton extends AltMenuButton {

    public ListButton(int x, int y, int width, int height, Scene scene) {
        super(x, y, width, height, scene);
    }

    @Override
    public void draw(Graphics g) {
        super.draw(g);
        TutorialPanel tasks = GameWorld.getInstance().chatPanel2;
        if (tasks != null) {
            TextRenderer.draw(TextRenderer.defaultFont, g, tasks.title, width / 2, height / 2 - 6, 2, -1, -16777216);
        }
    }
}
