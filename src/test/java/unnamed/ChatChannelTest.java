package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import java.io.File;

import org.junit.Test;

/**
 * The chat window's channel panel opens with its fourteen boxes, and a box toggles its setting.
 */
public class ChatChannelTest {

    @Test
    public void channelPanelOpensAndItsMusicBoxSwitchesMusic() {
        boolean existed = new File("gamestudio").exists();
        new HeadlessApplication(new ApplicationAdapter() {
        });
        try {
            ConfigStore.instance = null;
            ConfigStore.getInstance().setFlag(0, true);
            ChannelPanel panel = new ChannelPanel(new RootContext());
            assertEquals(14, ChannelPanel.channelButtons.length);

            ChannelPanel.channelButtons[13].checked = false;
            panel.removeItemFromParent(13, ChannelPanel.channelButtons[13], panel);
            assertFalse(ConfigStore.getInstance().isFlagSet(0));
        } finally {
            ConfigStore.instance = null;
            Gdx.app.exit();
            if (!existed) {
                new File("gamestudio").listFiles(f -> f.delete());
                new File("gamestudio").delete();
            }
        }
    }
}
