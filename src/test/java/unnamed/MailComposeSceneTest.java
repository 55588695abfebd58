package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import java.io.DataInputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

/**
 * The mail compose screen: its compose fields are on the tab before the last, and the bag tab
 * (the last, ListMenu.getTabCount) gets the item screen's confirm and open buttons back. A
 * recent receiver picked from the list fills the receiver field. Send (button 1) pays from the
 * gold that login fills and sends the mail (87).
 */
public class MailComposeSceneTest {

    @Test
    public void composeFieldsAndBagButtonsSitOnTheirTabs() {
        Player.getInstance().inventory = new Item[8];
        MailComposeScene scene = new MailComposeScene(GameWorld.getInstance(), new String[0]);

        scene.setSelectedIndex(scene.getTabCount() - 1);
        assertTrue(scene.elements.contains(scene.nameField));
        assertFalse(scene.elements.contains(scene.confirmButton));

        scene.setSelectedIndex(scene.getTabCount());
        assertTrue(scene.elements.contains(scene.confirmButton));
        assertTrue(scene.elements.contains(scene.openButton));
        assertFalse(scene.elements.contains(scene.nameField));
    }

    @Test
    public void pickedRecentReceiverGoesToTheReceiverField() {
        Player.getInstance().inventory = new Item[8];
        MailboxScreen box = new MailboxScreen(GameWorld.getInstance());
        box.recentReceivers.add("Sakura");
        box.setSelectedIndex(box.getTabCount() - 1);
        // The list that the compose tab's button 1003 opens, its first row tapped.
        ListMenuScene list = new ListMenuScene(0, 0, 120, box, box.recentReceivers);
        list.rows.selectedIndex = 0;
        list.onEvent(null, 0, 0);
        assertEquals("Sakura", box.receiverField.text);
    }

    @Test
    public void sendPaysFromTheGoldAndSendsTheMail() throws Exception {
        Player.getInstance().gold = 1000;
        Player.getInstance().inventory = new Item[8];
        MailComposeScene scene = new MailComposeScene(GameWorld.getInstance(), new String[0]);
        scene.setSelectedIndex(scene.getTabCount() - 1);
        scene.receiverField.setText("Sakura");
        scene.amountField.setText("100");
        // The send button's click sound asks for the platform.
        Application app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try (Socket peer = LoopbackPeer.accept(server)) {
                scene.onEvent(new UiEvent(1, 0, 0, 0, 0, null, scene), 0, 0);
                DataInputStream in = new DataInputStream(peer.getInputStream());
                assertEquals(87, in.readByte());
                in.readUnsignedShort();
                in.readByte();
                assertEquals("Sakura", in.readUTF());
            } finally {
                FrameSettings.getInstance().disconnect();
                Gdx.app = app;
            }
        }
    }
}
