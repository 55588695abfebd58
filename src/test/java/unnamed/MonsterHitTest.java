package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/**
 * A fight with a monster of the map, over a real socket: NetworkManager hands a hit (opcode -16)
 * to GameWorld.updateSlotTimer and a state change (-22) to its reader, both of which find the
 * monster among the map's animations by its id; the hit lowers its HP, the dead state (4) hides it.
 */
public class MonsterHitTest {

    @Test
    public void hitLowersTheMapMonstersHpAndItsDeadStateHidesIt() throws Exception {
        Animation2 monster = new Animation2();
        monster.id = 7;
        monster.hp = monster.maxHp = 100;
        GameWorld.getInstance().animations2.addElement(monster);
        Packet2 hit = new Packet2((byte) -16);
        hit.writeShort(7);
        hit.writeInt(55);
        hit.writeBoolean(true);
        Packet2 dead = new Packet2((byte) -22);
        dead.writeShort(7);
        dead.writeInt(0);
        dead.writeInt(100);
        dead.writeInt(0);
        dead.writeByte(0);
        dead.writeByte(4);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            NetworkManager manager = new NetworkManager("127.0.0.1", server.getLocalPort());
            try (Socket peer = server.accept()) {
                peer.getOutputStream().write(hit.toBytes());
                for (int i = 0; i < 100 && monster.hp == 100; i++) {
                    Thread.sleep(50);
                }
                assertEquals(55, monster.hp);

                peer.getOutputStream().write(dead.toBytes());
                for (int i = 0; i < 100 && monster.state != 4; i++) {
                    Thread.sleep(50);
                }
                assertTrue(monster.isHidden());
            } finally {
                manager.close();
            }
        }
    }

    @Test
    public void autoPlayAttacksTheMonsterInRangeFromTheWorldsFrame() {
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        Game.getInstance().tileSets = new TileSet[]{new TileSet()};
        Game.getInstance().itemDefs = Game.getInstance().definitions = new MapData[]{new MapData(0)};
        Skill shuriken = new Skill();
        shuriken.range = 120;
        Game.getInstance().skillDefs = new Skill[]{shuriken};
        GameWorld world = GameWorld.getInstance();
        world.mapId = 0;
        world.grid = new HudPanel(new Polygon[0]);
        world.interactPrompt = new Button(0, 0, "", world, 1090, 620);
        // Shown the way Game.setScreen shows it: at the bottom of its own stack.
        world.screenStack.addElement(world);
        world.activeMenu = null;
        world.currentTarget = null;
        Player player = Player.instance();
        player.setPosition(120, 240);
        player.state = 0;
        player.currentHp = 100;
        player.inventory = new Item[0];
        player.currentSkill = shuriken.clone();
        Animation2 monster = new Animation2();
        monster.id = 1;
        monster.setPosition(200, 240);
        world.animations2.addElement(monster);
        // A step by the keys first, which marks the stick active while the player walks it.
        player.speed = 4;
        player.direction = 3;
        player.moveLeft();
        for (int tick = 0; tick < 5 && player.route != null; tick++) {
            player.moveAlongRoute();
        }
        // A double press of fire: auto play around the player's spot.
        OptionsMenu.getInstance().enterMode(true);

        for (int tick = 0; tick < 5 && player.currentSkill.cooldownEnd == 0; tick++) {
            world.update();
        }
        assertEquals(monster, world.currentTarget);
        assertTrue(player.currentSkill.cooldownEnd > 0);
    }
}
