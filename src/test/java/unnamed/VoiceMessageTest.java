package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.audio.AudioRecorder;
import com.welverex.ninjavillage.DesktopLauncher;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.zip.Inflater;
import org.junit.After;
import org.junit.Test;

/**
 * A voice message: started by a press on the chat window's voice button through the launcher's
 * onResult, recorded until the click flushes it, sent as one packet on opcode -31, and played back
 * by GameWorld.launchWorker once the server has put the sender's id in front.
 */
public class VoiceMessageTest {
    private final short[] played = new short[1600];
    private volatile int playedCount;

    /** A microphone that hears 0, -1, 2, -3, ...; a speaker that keeps what it is given. */
    private Audio fakeAudio() {
        final AudioRecorder mic = (AudioRecorder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AudioRecorder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("read")) {
                        short[] block = (short[]) args[0];
                        for (int i = 0; i < block.length; i++) {
                            block[i] = (short) (i % 2 == 0 ? i : -i);
                        }
                        Thread.sleep(20);
                    }
                    return null;
                });
        final AudioDevice speaker = (AudioDevice) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AudioDevice.class}, (proxy, method, args) -> {
                    if (method.getName().equals("writeSamples") && args[0] instanceof short[]) {
                        int length = (Integer) args[2];
                        System.arraycopy((short[]) args[0], 0, played, 0, Math.min(length, played.length));
                        playedCount = length;
                    }
                    return null;
                });
        return (Audio) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Audio.class},
                (proxy, method, args) -> method.getName().equals("newAudioRecorder") ? mic
                        : method.getName().equals("newAudioDevice") ? speaker : null);
    }

    @After
    public void tearDown() {
        FrameSettings.getInstance().disconnect();
        GameManager.getInstance().launcher = null;
        Gdx.audio = null;
        Gdx.app = null;
    }

    @Test
    public void flushSendsTheRecordingThatLaunchWorkerPlays() throws Exception {
        Gdx.audio = fakeAudio();
        // A desktop without services; the default options, which play other players' messages.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class},
                (proxy, method, args) -> method.getName().equals("getType") ? Application.ApplicationType.Desktop : null);
        ConfigStore.instance = null;
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            try (Socket peer = LoopbackPeer.accept(server)) {
                RecorderManager recorder = RecorderManager.getInstance();
                // Held down on the chat window's voice button, it records; let go, it sends.
                GameManager.getInstance().launcher = new DesktopLauncher();
                GameSettingsScreen chat = new GameSettingsScreen(new RootContext(), 0, null);
                int x = chat.x + chat.confirmButton.x + 5;
                int y = chat.y + chat.confirmButton.y + 5;
                chat.pointerPressed(x, y);
                for (int i = 0; i < 100 && recorder.samples.size < 1600; i++) {
                    Thread.sleep(20);
                }
                chat.pointerReleased(x, y);

                // One deflated frame (-80, opcode, length, data): the flag, then the samples.
                DataInputStream in = new DataInputStream(peer.getInputStream());
                assertEquals(-80, in.readByte());
                assertEquals(-31, in.readByte());
                byte[] packed = new byte[in.readUnsignedShort()];
                in.readFully(packed);
                Inflater inflater = new Inflater();
                inflater.setInput(packed);
                byte[] body = new byte[1 + 2 * recorder.samples.size];
                assertEquals(body.length, inflater.inflate(body));
                assertTrue(inflater.finished());
                assertEquals(1, body[0]);
                assertTrue(body.length > 1600);

                // The server's relay: another player's id in front.
                ByteArrayOutputStream relayed = new ByteArrayOutputStream();
                new DataOutputStream(relayed).writeInt(Player.getLocal().id + 1);
                relayed.write(body);
                GameWorld.getInstance().launchWorker(new Packet2((byte) -18, relayed.toByteArray()));
                for (int i = 0; i < 100 && playedCount == 0; i++) {
                    Thread.sleep(20);
                }
                assertEquals(recorder.samples.size, playedCount);
                short[] expected = new short[1600];
                System.arraycopy(recorder.samples.items, 0, expected, 0, 1600);
                assertArrayEquals(expected, played);
            }
        }
    }

    @Test
    public void aRecorderThatReturnsAtOnceIsReadNoFasterThanItRecords() throws Exception {
        // libGDX's recorder on a desktop without an audio device: read returns at once.
        RecorderManager manager = new RecorderManager();
        manager.audioRecorder = (AudioRecorder) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{AudioRecorder.class}, (proxy, method, args) -> null);
        manager.running = true;
        Thread thread = new Thread(new RecordingRunnable(manager));
        long start = System.currentTimeMillis();
        thread.start();
        Thread.sleep(300);
        int size = manager.samples.size;
        long elapsed = System.currentTimeMillis() - start;
        manager.dispose();
        thread.join();
        // 800 samples a block of 0.1 s
        assertTrue(size <= 800 * (elapsed / 100 + 2));
    }
}
