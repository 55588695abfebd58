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
     * Ends the recording. The recording thread stops after its current read and releases the
     * recorder; samples then holds the whole recording.
     */
    public void flush() {
        this.running = false;
    }

    /**
     * Ends the recording and drops what was recorded.
     */
    public void dispose() {
        this.running = false;
        this.samples.clear();
    }
}
