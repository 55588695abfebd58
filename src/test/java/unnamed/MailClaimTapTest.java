package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

import java.lang.reflect.Proxy;

import org.junit.Test;

/**
 * The box of a mail with a reward sits inside the mailbox; its buttons are touched where the box
 * draws them, so a tap on its claim button (8, 148 in the box) takes the reward and closes it.
 */
public class MailClaimTapTest {

    @Test
    public void tapOnTheClaimButtonOfTheMailBox() {
        Application app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        try {
            Player.getInstance().inventory = new Item[9];
            MailboxScreen box = new MailboxScreen(GameWorld.getInstance());
            MailMessage mail = new MailMessage();
            mail.coins = 100;
            WidgetGroup dialog = Widget.createNoticePopup(box, 40, 20, 0, mail);
            assertTrue(box.elements.contains(dialog));

            int x = box.x + 40 + 8 + 10;
            int y = box.y + 20 + 148 + 8;
            box.pointerPressed(x, y);
            box.pointerReleased(x, y);

            assertFalse(box.elements.contains(dialog));
        } finally {
            Gdx.app = app;
        }
    }

    @Test
    public void deleteAfterANewMailArrivedKeepsTheBox() {
        Application app = Gdx.app;
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        try {
            GameWorld.getInstance().messageList.clear();
            GameWorld.getInstance().messageList.add(new MailMessage());
            MailboxScreen box = new MailboxScreen(GameWorld.getInstance());
            // A new mail arrives while the box stays open; the checked row is the old mail's.
            GameWorld.getInstance().messageList.add(0, new MailMessage());
            box.checkBoxes[0].checked = true;

            box.deleteSelected(false);

            assertEquals(2, box.checkBoxes.length);
        } finally {
            GameWorld.getInstance().messageList.clear();
            Gdx.app = app;
        }
    }
}
