package unnamed;

import java.util.Vector;

/**
 * Map of the current map: the map's name over a frame scaled to the map's size, with a dot for
 * the local player and, drawn by markActors, the map's portals and other players.
 */
public class WorldMapScreen extends BaseDialog {
    /** Frame of the map inside the dialog. */
    public int mapX = 10;
    public int mapY = 34;
    public int mapW = 220;
    public int mapH = 140;

    public WorldMapScreen(GameContext owner) {
        this.owner = owner;
        setSize(240, 184);
    }

    /** Dot for a map position, in the given colour. */
    public void drawDot(Graphics g, int x, int y, int color) {
        GameWorld world = GameWorld.getInstance();
        int w = Math.max(1, world.mapWidth);
        int h = Math.max(1, world.mapHeight);
        g.setColor(color);
        g.fillRect(mapX + x * mapW / w - 2, mapY + y * mapH / h - 2, 4, 4);
    }

    /** Portals in blue, other players in white. */
    public void markActors(Graphics g) {
        GameWorld world = GameWorld.getInstance();
        Vector portals = world.portals;
        for (int i = 0; portals != null && i < portals.size(); i++) {
            Actor p = (Actor) portals.elementAt(i);
            drawDot(g, p.x, p.y, 0x3366FF);
        }
        for (int i = 0; world.players != null && i < world.players.size(); i++) {
            Player p = (Player) world.players.elementAt(i);
            drawDot(g, p.x, p.y, 0xFFFFFF);
        }
    }

    @Override
    public void draw(Graphics g) {
        drawTitledBackground(g, 0, 0, width, height, GameWorld.getInstance().getTileSet().name, (byte) 0, false);
        g.setColor(0x203020);
        g.fillRect(mapX, mapY, mapW, mapH);
        markActors(g);
        Player local = Player.getLocal();
        drawDot(g, local.x, local.y, 0xFFD000);
    }

    @Override
    public void update() {
    }

    @Override
    public void removeItem(int id, Object data) {
    }

    @Override
    public void removeItemFromParent(int id, Object data, Listener sender) {
    }
}
