package unnamed;

/**
 * Map of a battle map (kinds 10 and 16): players are marked in their team's colour, the local
 * player's team green and the other team red.
 */
public class BattleMapScreen extends WorldMapScreen {

    public BattleMapScreen(GameContext owner) {
        super(owner);
    }

    @Override
    public void markActors(Graphics g) {
        GameWorld world = GameWorld.getInstance();
        for (int i = 0; world.players != null && i < world.players.size(); i++) {
            Player p = (Player) world.players.elementAt(i);
            drawDot(g, p.x, p.y, p.team == Player.getLocal().team ? 0x33CC33 : 0xDD3333);
        }
    }
}
