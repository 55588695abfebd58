/*
 * Opens a libGDX audio device at 8000 Hz in mono, keeps the sample array it was given, and
 * disposes the device on every platform except iOS, ignoring any exception.
 */
package unnamed;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.AudioDevice;
import com.badlogic.gdx.utils.Disposable;

public class AudioOutput implements Disposable {

	public final AudioDevice device = Gdx.audio.newAudioDevice(8000, true);

	public final short[] samples;

	public AudioOutput(short[] samples) {
		this.samples = samples;
	}

	@Override
	public void dispose() {
		try {
			if (Gdx.app.getType() != Application.ApplicationType.iOS) {
				if (device != null)
					device.dispose();
			}
		} catch (Exception e) {
		}
		;
	}
}
