/*
 * Base for clipped panels that hold fixed button arrays. createSlots builds one Area per button,
 * refreshSelection animates those Areas each frame and hides a button while its Area reports a
 * hover, and drawAll paints the buttons at the group's offset.
 */
package unnamed;

public abstract class WidgetGroup extends ClippedPanel {

    /**
     * A group's touch regions are given in its own space (its corner is 0, 0), so they are moved
     * by its place in the parent as well as by the parent's.
     */
    @Override
    public void loadEvents() {
        super.loadEvents();
        for (int i = 0; i < eventBuffer.hitTargets.length; i++) {
            if (eventBuffer.hitTargets[i] != null) {
                eventBuffer.hitTargets[i].left += x;
                eventBuffer.hitTargets[i].right += x;
                eventBuffer.hitTargets[i].top += y;
                eventBuffer.hitTargets[i].bottom += y;
            }
        }
    }

    /**
     * Resets the translation to the origin before each button, then moves to x, y plus the
     * button's position. Null entries are skipped.
     */
    public void drawAll(Graphics g, Button[] buttons, int x, int y) {
        for (int i = 0; i < buttons.length; ++i) {
            if (buttons[i] != null) {
                g.translate(-g.originX, -g.originY);
                g.translate(x, y);
                g.translate(buttons[i].x, buttons[i].y);
                buttons[i].draw(g);
            }
        }
    }

    /**
     * The result is parallel to buttons, with null where a button is null. Each Area is a single
     * row as tall as its button.
     */
    public Area[] createSlots(Button[] buttons) {
        int count = buttons.length;
        Area[] result = new Area[count];
        for (int i = 0; i < count; ++i) {
            if (buttons[i] != null) {
                result[i] = new Area((byte) 1,
                        buttons[i].x, buttons[i].y,
                        buttons[i].width, buttons[i].height,
                        buttons[i].height, 1);
            }
        }
        return result;
    }

    /**
     * models must come from createSlots on the same array, so that each non-null button has an
     * Area.
     */
    public void refreshSelection(Button[] buttons, Area[] models) {
        for (int i = 0; i < models.length; ++i) {
            if (buttons[i] != null) {
                models[i].animate();
                if (models[i].hoverIndex != -1) {
                    buttons[i].invisible = true;
                } else {
                    buttons[i].invisible = false;
                }
            }
        }
    }
}
