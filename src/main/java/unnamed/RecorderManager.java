package unnamed;

import com.badlogic.gdx.audio.AudioRecorder;
import com.badlogic.gdx.utils.ShortArray;

/**
 * The one voice recorder. VoiceRecordStarter opens the 8000 Hz recorder and starts
 * RecordingRunnable, which adds to samples while running is true.
 */
public class RecorderManager {
    public static RecorderManager instance;

    public volatile boolean running;
    public AudioRecorder audioRecorder;
    public ConnectionHolder listener;
    /**
     * The samples of the current recording, 8000 per second, mono.
     */
    public final ShortArray samples = new ShortArray();

    public static RecorderManager getInstance() {
        if (instance == null) {
            instance = new RecorderManager();
        }
        return instance;
    }

    /**
     * Ends the recording. The recording thread stops after its current read, releases the
     * recorder and sends the whole recording.
     */
    public void flush() {
        this.running = false;
    }

    /**
     * Ends the recording and drops what was recorded; nothing is sent.
     */
    public void dispose() {
        this.running = false;
        this.listener = null;
        this.samples.clear();
    }

    /**
     * Sends the recording as a voice message (opcode -31; -18 from the client is the enemies
     * tab's remove): the starter's enabled flag (whether it goes to all), then the samples,
     * 16-bit, high byte first. The server puts the sender's id in front and relays it on -18,
     * which GameWorld.launchWorker reads.
     */
    public void send() {
        Packet2 packet = new Packet2((byte) -31);
        packet.writeBoolean(this.listener.connection.enabled);
        for (int i = 0; i < this.samples.size; i++) {
            packet.writeShort(this.samples.items[i]);
        }
        packet.sendIfConnected();
    }
}
