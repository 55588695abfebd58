/*
 * Drives the chat window's parts with in-memory packets and simulated presses. It covers
 * ChannelPanel's boxes against ConfigStore, chat routing through GameWorld into FocusRect views,
 * the emote popup and the channel list of GameSettingsScreen. The panel test starts a
 * HeadlessApplication because ConfigStore stores files in a gamestudio folder in the working
 * directory. The test deletes that folder afterwards only when it did not exist before.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;

import com.weltarex.model.Caption;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * The chat window's channel panel opens with its fourteen boxes, each named after its channel,
 * and a box toggles its setting; chat lines go to the tab of their channel, and each view of a
 * tab scrolls to its newest line; the emote button opens its box over itself; the channel list
 * opens over the tab's views and takes their presses.
 */
public class ChatChannelTest {

    @Test
    public void channelPanelOpensAndItsMusicBoxSwitchesMusic() {
        // Recorded first so that cleanup deletes only a folder this test created.
        boolean existed = new File("gamestudio").exists();
        new HeadlessApplication(new ApplicationAdapter() {
        });
        try {
            // A null instance makes getInstance build a fresh store.
            ConfigStore.instance = null;
            // Flag 0 starts set, so reading false after unchecking box 13 shows that the box
            // changed it.
            ConfigStore.getInstance().setFlag(0, true);
            ChannelPanel panel = new ChannelPanel(new RootContext());
            assertEquals(14, ChannelPanel.channelButtons.length);
            assertEquals(Caption.STRS66[3], ChannelPanel.channelButtons[3].label);
            assertEquals(Caption.STRS66[7], ChannelPanel.channelButtons[7].label);

            ChannelPanel.channelButtons[13].checked = false;
            // Unchecking box 13 and passing it here applies the change to the stored flag.
            panel.removeItemFromParent(13, ChannelPanel.channelButtons[13], panel);
            assertFalse(ConfigStore.getInstance().isFlagSet(0));
        } finally {
            // Reset so other tests build their own store rather than this one.
            ConfigStore.instance = null;
            Gdx.app.exit();
            if (!existed) {
                // The filter deletes each file as it is visited, leaving the folder empty;
                // File.delete removes only empty directories.
                new File("gamestudio").listFiles(f -> f.delete());
                new File("gamestudio").delete();
            }
        }
    }

    /**
     * Opcode 84 gets one extra leading byte before the shared layout of byte, sender string, byte
     * and text string.
     */
    private static Packet2 chatPacket(byte opcode, String sender, String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        if (opcode == 84) {
            out.writeByte(0);
        }
        out.writeByte(0);
        out.writeUTF(sender);
        out.writeByte(0);
        out.writeUTF(text);
        return new Packet2(opcode, bytes.toByteArray());
    }

    @Test
    public void linesGoToTheirChannelsTabAndViewsScrollToThem() throws IOException {
        FocusRect chatBox = new FocusRect(0, 0, 200, 24, null, (byte) 0, 1048, 12);
        FocusRect chatTab = new FocusRect(0, 0, 200, 128, null, (byte) 0, 5006, 16);
        // Same size as the chat tab but with 1 instead of 0 as its byte argument; this is the view
        // filtered by sender below.
        FocusRect privateTab = new FocusRect(0, 0, 200, 128, null, (byte) 1, 5006, 16);
        // Map chat (84), then a whisper (-8).
        for (int i = 0; i < 4; i++) {
            GameWorld.getInstance().readChat(chatPacket((byte) 84, "Sakura", "line " + i));
        }
        GameWorld.getInstance().handleChatMessage(chatPacket((byte) -8, "Rogue", "psst"));
        // Ten updates let the views take in the queued lines before they are checked.
        for (int i = 0; i < 10; i++) {
            chatBox.update();
            chatTab.update();
        }
        // Each line is a String[] whose element 1 is the text, so the whisper appears last in both
        // views.
        assertEquals("psst", ((String[]) chatTab.lines.lastElement())[1]);
        assertEquals("psst", ((String[]) chatBox.lines.lastElement())[1]);
        // The box has scrolled so that its newest row is visible.
        assertTrue(chatBox.list.isRowVisible(chatBox.lines.size() - 1));

        privateTab.select("Sakura");
        // Selecting Sakura shows no lines in this tab, while Rogue, the whisper's sender, shows
        // the whisper.
        assertEquals(0, privateTab.lines.size());
        privateTab.select("Rogue");
        assertEquals("psst", ((String[]) privateTab.lines.lastElement())[1]);
    }

    @Test
    public void emoteButtonOpensItsBoxOverTheButton() {
        GameSettingsScreen screen = new GameSettingsScreen(GameWorld.getInstance(), 0, null);
        Button emote = null;
        // Finds the button with id 5003. If none is found, emote stays null and the press below
        // throws.
        for (Object element : screen.elements) {
            if (element instanceof Button && ((Button) element).id == 5003) {
                emote = (Button) element;
            }
        }
        screen.pointerPressed(screen.x + emote.x + 10, screen.y + emote.y + 10);
        screen.pointerReleased(screen.x + emote.x + 10, screen.y + emote.y + 10);
        assertTrue(screen.popup instanceof InputBox);
        // The popup opens 86 px to the left of the button's x.
        assertEquals(emote.x - 86, screen.popup.x);
    }

    @Test
    public void channelListOpensOverTheTabsViews() {
        GameSettingsScreen screen = new GameSettingsScreen(GameWorld.getInstance(), 0, null);
        OptionListView list = screen.modeSelector;
        screen.pointerPressed(screen.x + list.x + 5, screen.y + list.y + 5);
        screen.pointerReleased(screen.x + list.x + 5, screen.y + list.y + 5);
        // The Party row, over the tab's message view, picks its channel.
        int rowY = screen.y + list.y + list.list.y + 2 * list.list.cellSize + list.list.cellSize / 2;
        screen.pointerPressed(screen.x + list.x + 30, rowY);
        screen.pointerReleased(screen.x + list.x + 30, rowY);
        // The pick starts the list's close countdown at 4.
        assertEquals(4, list.closeDelay);
    }
}
