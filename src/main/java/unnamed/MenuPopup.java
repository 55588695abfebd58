package unnamed;

/**
 * Box opened by a tap on one of the local player's effect icons: the effect's name and
 * description, 150 pixels wide. A tap closes it.
 */
public class MenuPopup extends TitledBox {

    public MenuPopup(int x, int y, Scene scene, StatusEffect effect) {
        super(x, y, 150, scene, effect.getTemplate().name + ": " + effect.getTemplate().description);
    }
}
