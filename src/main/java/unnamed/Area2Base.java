package unnamed;

/**
 * The item grid screen (bag tab last) under the panels that add tabs of their own: equipment,
 * forge, trade, market ... scrollY is how far their content is scrolled.
 */
public abstract class Area2Base extends ItemGridScreen {
    public int scrollY;

    public Area2Base(GameContext context, String[] labels) {
        super(context, labels);
    }

    public int getScrollY() {
        return scrollY;
    }
}
