/*
 * Drives a GameContext through its pointer methods and checks which command id reaches
 * onKeyAction. It also checks that pushing and popping a dialog adds it to Widget.openDialogs and
 * then removes it. ShownContext records the last id it receives, so each touch test reads its
 * result from the command field. The stick test builds the world's HUD and the player, and sets
 * Gdx.app, before it drags.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * Touches on the shown context reach its controls (the HUD's stick where it stands), and shown
 * dialogs count as open.
 */
public class ContextTouchTest {

    /** A context shown the way Game.setScreen shows it: itself at the bottom of its stack. */
    static class ShownContext extends GameContext {
        /**
         * Starts at -1 so a test can tell that no command arrived; each onKeyAction call
         * overwrites it with the new id.
         */
        int command = -1;

        ShownContext() {
            // The push comes before setTop, so the context is already on its own stack when it
            // becomes the top.
            this.screenStack.addElement(this);
            setTop();
        }

        @Override
        public void onKeyAction(int id, Object data) {
            this.command = id;
        }
    }

    @Test
    public void tapOnAButtonRunsItsCommand() {
        ShownContext context = new ShownContext();
        // The button is placed at (10, 10), so a press and release at (15, 15) land inside it and
        // should deliver id 1234.
        context.addElement2(new Button(10, 10, "Ok", context, 1234, 7));
        context.pointerPressed(15, 15);
        context.pointerReleased(15, 15);
        assertEquals(1234, context.command);
    }

    @Test
    public void tapOnTheStickRunsItsCommandWhereItStands() {
        ShownContext context = new ShownContext();
        // The stick sits at (25, 200). A tap at (5, 5) is outside it and must leave command at -1,
        // while (30, 205) is five pixels into it and delivers 1011.
        context.addElement2(new ItemSlotWidget(25, 200, 0, 0, "", context, 1011, 20, 19));
        context.pointerPressed(5, 5);
        context.pointerReleased(5, 5);
        assertEquals(-1, context.command);
        context.pointerPressed(30, 205);
        context.pointerReleased(30, 205);
        assertEquals(1011, context.command);
    }

    @Test
    public void dragAndReleaseOnTheHudsStickWalksThePlayerThatWay() {
        // The proxy answers getType with Desktop and every other call with null, which is enough
        // for the HUD code to run without a real application.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        Game.getInstance().tileSets = new TileSet[]{new TileSet()};
        GameWorld world = GameWorld.getInstance();
        world.mapId = 0;
        world.grid = new HudPanel(new Polygon[0]);
        // The HUD as the world builds it on a reset (resetUi, then rebuildLayout).
        world.resetUi();
        world.screenStack.addElement(world);
        world.setTop();
        Player player = Player.instance();
        player.setPosition(300, 240);
        player.speed = 4;
        player.direction = 3;
        player.state = 0;
        player.currentHp = 100;
        ItemSlotWidget stick = world.hudState;
        // Taking the stick's position plus half its size gives its centre. The drag ends 7 pixels
        // to its left, so the angle becomes 180 degrees and the player's route heads to an x below
        // the start at 300.
        int x = stick.x + stick.width / 2;
        int y = stick.y + stick.height / 2;
        // Dragged to the left of its middle and let go there.
        world.pointerPressed(x, y);
        world.pointerDragged(x - 7, y);
        world.pointerReleased(x - 7, y);
        assertEquals(180, stick.angle);
        assertTrue(player.route != null && player.route.x < 300);
    }

    @Test
    public void aShownDialogIsOpenUntilItIsClosed() {
        ShownContext context = new ShownContext();
        // The overrides are empty, so the dialog does nothing except get pushed and popped.
        DialogScreen dialog = new DialogScreen() {
            @Override
            public void draw(Graphics g) {
            }

            @Override
            public void update() {
            }

            @Override
            public void removeItem(int id, Object item) {
            }

            @Override
            public void removeItemFromParent(int id, Object item, Listener parent) {
            }
        };
        // The two assertions check both halves: pushScreen puts the dialog into the static
        // Widget.openDialogs, and popScreen takes it out again.
        context.pushScreen(dialog);
        assertTrue(Widget.openDialogs.contains(dialog));
        context.popScreen();
        assertFalse(Widget.openDialogs.contains(dialog));
    }
}
