package unnamed;

/**
 * Map of an arena (kind 18): only the opponents still standing are marked.
 */
public class ArenaMapScreen extends WorldMapScreen {

    public ArenaMapScreen(GameContext owner) {
        super(owner);
    }

    @Override
    public void markActors(Graphics g) {
        GameWorld world = GameWorld.getInstance();
        for (int i = 0; world.players != null && i < world.players.size(); i++) {
            Player p = (Player) world.players.elementAt(i);
            if (!p.dead) {
                drawDot(g, p.x, p.y, 0xDD3333);
            }
        }
    }
}
