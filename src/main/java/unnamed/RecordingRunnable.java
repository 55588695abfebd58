package unnamed;

import com.badlogic.gdx.audio.AudioRecorder;

/**
 * Reads the recorder in blocks of 0.1 s into the manager's samples until running is cleared,
 * then releases the recorder and sends the recording.
 */
public class RecordingRunnable implements Runnable {
    public final RecorderManager manager;

    public RecordingRunnable(RecorderManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        AudioRecorder recorder = this.manager.audioRecorder;
        short[] block = new short[800];
        this.manager.samples.clear();
        try {
            while (this.manager.running) {
                long start = System.currentTimeMillis();
                recorder.read(block, 0, block.length);
                this.manager.samples.addAll(block);
                // No faster than it records: libGDX's recorder on a desktop without an audio
                // device returns at once, and would fill the memory with silence.
                Util.sleep(Math.max(0, start + 100 - System.currentTimeMillis()));
            }
        } finally {
            recorder.dispose();
        }
        // A recording that dispose dropped is not sent.
        if (this.manager.listener != null) {
            this.manager.send();
        }
    }
}
