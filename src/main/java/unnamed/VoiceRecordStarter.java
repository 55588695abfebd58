/*
 * Starts voice capture through the shared RecorderManager: only when it is not already running, it
 * gets a new libGDX audio recorder at 8000 Hz mono, a listener tied to this object, and a new
 * background thread.
 */
package unnamed;

import com.badlogic.gdx.Gdx;

public class VoiceRecordStarter {
    public final RecorderManager recorder;
    public final boolean enabled;

    public void startRecording() {
        final RecorderManager instance = RecorderManager.getInstance();
        final ConnectionHolder listener = new ConnectionHolder(this);
        if (!instance.running) {
            instance.audioRecorder = Gdx.audio.newAudioRecorder(8000, true);
            instance.listener = listener;
            instance.running = true;
            new Thread(new RecordingRunnable(instance)).start();
        }
    }

    public VoiceRecordStarter(final RecorderManager recorder, final boolean enabled) {
        this.recorder = recorder;
        this.enabled = enabled;
    }
}
