package unnamed;

/**
 * Box opened by the action button on a world object (an Animation2), placed like the unit box
 * (MenuPopup): the object's name and level, then the values the server sends for it
 * (applySlotTransfer fills values and calls show). A tap closes it.
 */
public class ContextMenu extends TitledBox {
    /** The object's values as the server last sent them, one short each. */
    public short[] values = new short[3];
    public Animation2 target;

    public ContextMenu(int x, int y, Scene scene, Animation2 target) {
        super(x, y, 150, scene, target.name + " Lv" + target.level);
        this.target = target;
    }

    /** Shows the object again with the values just sent. */
    public void show(Animation2 target) {
        if (target != null) {
            this.target = target;
        }
        StringBuilder text = new StringBuilder(this.target.name).append(" Lv").append(this.target.level);
        for (int i = 0; i < this.values.length; i++) {
            text.append(i == 0 ? ": " : " / ").append(this.values[i]);
        }
        this.lines = TextRenderer.wrapToArray(TextRenderer.defaultFont, text.toString(), this.width - 8);
        this.height = (short) (8 + this.lines.length * TextRenderer.getLineHeight(TextRenderer.defaultFont));
    }
}
