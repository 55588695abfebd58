package unnamed;

/**
 * Map of an instance (kind 6): the monsters left in it are marked.
 */
public class InstanceMapScreen extends WorldMapScreen {

    public InstanceMapScreen(GameContext owner) {
        super(owner);
    }

    @Override
    public void markActors(Graphics g) {
        GameWorld world = GameWorld.getInstance();
        for (int i = 0; world.animations2 != null && i < world.animations2.size(); i++) {
            Actor m = (Actor) world.animations2.elementAt(i);
            drawDot(g, m.x, m.y, 0xDD3333);
        }
    }
}
