package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Test;

/**
 * A tap to the other side of a wall: Player.sendMoveRequest lets PathFinder find the way, and
 * the player walks it leg by leg (PathFinder.step, Player.moveAlongRoute) around the wall; a tap
 * on the task panel's step walks the player to the step's creature, and before the quest is taken
 * to its giver; a route through portals takes the shorter way.
 */
public class PathWalkTest {

    private static Polygon rectangle(int left, int top, int right, int bottom) {
        Polygon p = new Polygon();
        p.points = new ShortPoint[]{ShortPoint.of(left, top), ShortPoint.of(right, top), ShortPoint.of(right, bottom),
                ShortPoint.of(left, bottom), ShortPoint.of(left, top)};
        p.minX = (short) left;
        p.minY = (short) top;
        p.maxX = (short) right;
        p.maxY = (short) bottom;
        return p;
    }

    /** The local player at 200,150 on a 600 x 400 map with the given walls. */
    private static Player playerAt200x150(Polygon... walls) {
        // Stand-in for the libGDX app: a desktop without services (the options menu asks its type).
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        Game.getInstance().tileSets = new TileSet[]{new TileSet()};
        GameWorld world = GameWorld.getInstance();
        world.mapId = 0;
        world.mapWidth = 600;
        world.flags2 = 400;
        world.grid = new HudPanel(walls);
        Player player = Player.instance();
        player.setPosition(200, 150);
        player.speed = 4;
        player.state = 0;
        return player;
    }

    @Test
    public void playerWalksAroundWallToTappedPoint() {
        // A wall from the top of the map down to y 250; the way round is below it.
        Player player = playerAt200x150(rectangle(290, 0, 330, 250));

        player.sendMoveRequest(420, 150);
        assertTrue(PathFinder.isActive());

        boolean wentBelowWall = false;
        for (int tick = 0; tick < 3000 && (PathFinder.isActive() || player.route != null); tick++) {
            PathFinder.step();
            player.moveAlongRoute();
            assertTrue("walked into the wall at " + player.x + "," + player.y, player.canStand(player.x, player.y));
            wentBelowWall |= player.x >= 290 && player.x <= 330 && player.y > 250;
        }
        assertTrue(wentBelowWall);
        assertEquals(420, player.x);
        assertEquals(150, player.y);
    }

    @Test
    public void tapNextToThePlayerWalksThere() {
        Player player = playerAt200x150();

        // A few pixels away, in the player's own square of the search.
        player.sendMoveRequest(207, 153);
        for (int tick = 0; tick < 100 && (PathFinder.isActive() || player.route != null); tick++) {
            PathFinder.step();
            player.moveAlongRoute();
        }
        assertEquals(207, player.x);
        assertEquals(153, player.y);
    }

    @Test
    public void portalRouteTakesTheShorterWayFromALaterMap() {
        // Portals 0-1, 1-2, 2-3, 3-4 and, listed last, 1-4 (a link's columns 0 and 5 are its maps).
        Vector links = new Vector();
        int[][] ends = {{0, 1}, {1, 2}, {2, 3}, {3, 4}, {1, 4}};
        for (int[] end : ends) {
            short[] link = new short[14];
            link[0] = (short) end[0];
            link[5] = (short) end[1];
            links.addElement(link);
        }

        // The first chain found is 0-1-2-3-4; from map 1 the way to map 4 is one portal.
        Vector path = GameWorld.getInstance().findPath(links, 0, 4, true);
        assertEquals(2, path.size());
        assertEquals(1, ((MultiLineLabel) path.elementAt(1)).category);
        assertEquals(4, ((MultiLineLabel) path.elementAt(1)).nameIndex);
    }

    @Test
    public void taskLineTapWalksThePlayerToTheStepsCreature() {
        // The quest's step: talk to the creature of kind 2 on map 1.
        QuestLog quest = new QuestLog();
        Action step = new Action();
        step.kind = 1;
        step.arg1 = 2;
        quest.steps.addElement(step);
        assertTrue(tapTaskLineWalksToTheCreature(quest, 0));
    }

    @Test
    public void taskLineTapBeforeTheQuestIsTakenWalksThePlayerToTheGiver() {
        // The quest's giver: the creature of kind 2 on map 1 (the data pack's giver's kind and map).
        QuestLog quest = new QuestLog();
        quest.targetId = 2;
        quest.index = 1;
        assertTrue(tapTaskLineWalksToTheCreature(quest, -1));
    }

    /** Taps the task panel with the quest at that step and runs the world's frames; true when the player reached the creature at x 60. */
    private static boolean tapTaskLineWalksToTheCreature(QuestLog quest, int pendingIndex) {
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        Game.getInstance().tileSets = new TileSet[]{new TileSet(), new TileSet()};
        Game.getInstance().itemDefs = Game.getInstance().definitions = new MapData[]{new MapData(0), new MapData(1), new MapData(2)};
        GameWorld world = GameWorld.getInstance();
        world.mapId = 1;
        world.mapWidth = 600;
        world.flags2 = 400;
        world.grid = new HudPanel(new Polygon[0]);
        world.interactPrompt = new Button(0, 0, "", world, 1090, 620);
        Game.getInstance().taskDefs = Game.getInstance().quests = new QuestLog[]{quest};
        world.rankIndex = 0;
        world.pendingIndex = pendingIndex;
        world.behaviors.addElement(new Creature((byte) 0, 2, 60, 240));
        Player player = Player.instance();
        player.setPosition(300, 240);
        player.speed = 4;
        player.state = 0;
        player.currentHp = 100;
        player.inventory = new Item[0];

        TutorialPanel panel = new TutorialPanel(0, 0, 100, 60, world);
        panel.onEvent(new UiEvent(4000, 0, 0, 100, 60, panel.listView, panel), 5, 5);
        for (int tick = 0; tick < 500 && world.activeMenu != null; tick++) {
            // The world's frame, then the player's walk (Player.updateSelf, after the world's).
            world.update();
            player.moveAlongRoute();
            PathFinder.step();
        }
        return player.x <= 60 + world.buttonCount;
    }
}
