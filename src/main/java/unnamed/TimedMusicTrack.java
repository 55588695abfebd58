/*
 * Plays a short music track as soon as it is created and gives it a fixed 5000 ms lifetime counted
 * from a caller-supplied start time. play runs only when config flag 0 is set: it decodes the
 * bundled asset, caches it as an mp3 and plays it as a libGDX Sound. Callers poll isExpired, which
 * stops and disposes the sound once the lifetime is over.
 */
package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class TimedMusicTrack {

    public final short trackId;
    public final long startTime;
    public final Sprite2[] segments;
    public long durationMillis;
    public int variant;
    public Sound sound;

    public TimedMusicTrack(short trackId, long startTime, Sprite2[] segments, int variant) {
        this.trackId = trackId;
        this.startTime = startTime;
        this.segments = segments;
        durationMillis = 5000L;
        this.variant = variant;
        play();
    }

    public Sprite2[] getSegments() {
        return this.segments;
    }

    public short getTrackId() {
        return this.trackId;
    }

    public boolean isExpired() {
        // startTime must use System.currentTimeMillis() time; for example start 1000 and now 6000
        // differ by 5000, which counts as expired.
        boolean expired = System.currentTimeMillis() - this.startTime >= durationMillis;
        if (expired) {
            stopSound();
        }

        return expired;
    }

    public void play() {
        try {
            if (ConfigStore.getInstance().isFlagSet(0)) {
                int musicId = 26;
                // Variant 7 uses track 28; every other variant uses 26.
                if (variant == 7) {
                    musicId = 28;
                }
                byte[] data = Util.decodeBytes(Util.openAsset("music/" + musicId).readBytes());
                CacheStore.store("music" + musicId, data, "mp3");
                // Loads from the cached mp3 written just before, so the store must come first.
                sound = Gdx.audio.newSound(Util.toFileHandle("gamestudio/music" + musicId + ".mp3"));
                CacheStore.use("music");
                sound.play();
            }
        } catch (Exception e) {
            Util.logException();
        }
    }

    /** Held while the app is in the background. */
    public void pause() {
        if (sound != null) {
            sound.pause();
        }
    }

    public void resume() {
        if (sound != null) {
            sound.resume();
        }
    }

    public void stopSound() {
        // Each call after expiry stops and disposes again, because sound is not cleared.
        if (sound != null) {
            sound.stop();
            sound.dispose();
        }
    }
}
