package unnamed;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.nio.file.Files;

import org.junit.Test;

/**
 * GameManager run by libGDX's headless backend (an 800x480 window, GL calls answered by a
 * stand-in): its frames run the loading context it starts with, whose LoadingScreen bar fills
 * frame by frame and then shows the server context with its server list; a server picked there
 * is connected to and the login panel shows.
 */
public class GameManagerTest {

    @Test
    public void framesRunTheLoadingScreenOnToTheServerListAndThePickedServersLogin() throws Exception {
        final GameManager game = GameManager.getInstance();
        // The data pack that the loading context downloads: arr_data_game with empty tables.
        ByteArrayOutputStream pack = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(pack);
        out.writeUTF("arr_data_game");
        out.writeInt(64);
        out.write(new byte[64]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, pack.size());
            exchange.getResponseBody().write(pack.toByteArray());
            exchange.close();
        });
        server.start();
        game.consumables = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        boolean existed = new File("gamestudio").exists();
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = Files.createTempDirectory("prefs").toString() + File.separator;
        new HeadlessApplication(new ApplicationListener() {
            public void create() {
                final Graphics mock = Gdx.graphics;
                Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[] {Graphics.class},
                        (proxy, method, args) -> method.getName().equals("getWidth") ? 800
                                : method.getName().equals("getHeight") ? 480 : method.invoke(mock, args));
                Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[] {GL20.class}, GL);
                game.create();
            }
            public void render() {
                game.render();
            }
            public void resize(int width, int height) {
            }
            public void pause() {
            }
            public void resume() {
            }
            public void dispose() {
            }
        }, config);
        for (int i = 0; i < 200 && !(game.window instanceof Database); i++) {
            Thread.sleep(50);
        }
        final ServerSelectScreen list = (ServerSelectScreen) game.window.frame;
        // The first server picked: when the countdown ends, it is connected to and LoginPanel shows.
        Gdx.app.postRunnable(() -> {
            list.selectedIndex = 0;
            list.countdown = 1;
        });
        for (int i = 0; i < 100 && !(game.window.frame instanceof LoginPanel); i++) {
            Thread.sleep(50);
        }
        Gdx.app.exit();
        server.stop(0);
        Thread.sleep(200);
        if (!existed) {
            new File("gamestudio").listFiles(f -> f.delete());
            new File("gamestudio").delete();
        }
        assertTrue(game.window instanceof Database);
        assertTrue(game.ticks >= 10);
        assertTrue(game.window.frame instanceof LoginPanel);
        // Game.connect keeps the picked entry (a copy in the recommended group) as the server.
        assertSame(list.serverGroups[0].items[0], game.defaultServer);
    }

    /** GL calls do nothing; shaders and programs report that they compiled and linked. */
    static final InvocationHandler GL = (proxy, method, args) -> {
        if ((method.getName().equals("glGetShaderiv") || method.getName().equals("glGetProgramiv")) && args[2] instanceof IntBuffer) {
            ((IntBuffer) args[2]).put(0, args[1].equals(GL20.GL_COMPILE_STATUS) || args[1].equals(GL20.GL_LINK_STATUS) ? 1 : 0);
        }
        Class<?> type = method.getReturnType();
        return type == int.class ? Integer.valueOf(1) : type == boolean.class ? Boolean.FALSE : type == float.class ? Float.valueOf(0)
                : type == String.class ? "" : null;
    };
}
