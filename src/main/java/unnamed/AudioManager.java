package unnamed;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's sounds and music. Sound i is the file "sound/i.ogg" and a skill's sound is
 * "sound/skill<id>.ogg" in the app's assets; a sound with no file is skipped. Sound 0 is the
 * click, 1 a menu opening, 2 a short chime (an item used, a view switched). A map's music is
 * "music/map<id>.ogg". Sounds play while ConfigStore flag 1 is set, music while flag 0 is set.
 */
public class AudioManager {
    public static AudioManager instance;
    public Sound[] sounds = new Sound[32];
    /** Skill sounds loaded so far, by skill id; null where the skill has no sound. */
    private final Map<Integer, Sound> skillSounds = new HashMap<Integer, Sound>();
    public Music music;
    /** True while sound effects are off. */
    public boolean muted;
    /** True while the app is in the background. */
    public boolean paused;
    public boolean suspended;
    /** The map whose music is loaded; -1 when none. */
    public int mapId = -1;
    /** False while the player stands where the map's music is off (see GameWorld.updateSoftKeys). */
    public boolean enabled = true;

    public static AudioManager getInstance() {
        if (instance == null) {
            instance = new AudioManager();
        }
        return instance;
    }

    public AudioManager() {
        for (int i = 0; i < this.sounds.length; i++) {
            this.sounds[i] = load("sound/" + i + ".ogg");
        }
        this.muted = !ConfigStore.getInstance().isFlagSet(1);
    }

    /** The sound in an asset file, or null when the file is missing or cannot be read. */
    public static Sound load(String path) {
        try {
            FileHandle file = Gdx.files.internal(path);
            return file.exists() ? Gdx.audio.newSound(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    public void play(Sound sound) {
        if (!this.muted && !this.paused && sound != null) {
            sound.play();
        }
    }

    public void playClick() {
        play(this.sounds[0]);
    }

    public void openFeedback() {
        play(this.sounds[1]);
    }

    public void playSound() {
        play(this.sounds[2]);
    }

    /** A skill's sound, softer when another player casts it. */
    public void playSkill(int skillId, boolean local) {
        Sound sound = this.skillSounds.get(skillId);
        if (sound == null && !this.skillSounds.containsKey(skillId)) {
            sound = load("sound/skill" + skillId + ".ogg");
            this.skillSounds.put(skillId, sound);
        }
        if (!this.muted && !this.paused && sound != null) {
            sound.play(local ? 1.0F : 0.5F);
        }
    }

    public void setSoundEnabled(boolean on) {
        ConfigStore.getInstance().setFlag(1, on);
        this.muted = !on;
    }

    public void setMusicEnabled(boolean on) {
        ConfigStore.getInstance().setFlag(0, on);
        if (this.music != null) {
            if (on) {
                this.music.play();
            } else {
                this.music.pause();
            }
        }
    }

    /** Loads the map's music when the map changes; it starts enabled. */
    public void setMap(int mapId) {
        if (mapId == this.mapId) {
            return;
        }
        reset();
        this.mapId = mapId;
        this.enabled = true;
        try {
            FileHandle file = Gdx.files.internal("music/map" + mapId + ".ogg");
            if (file.exists()) {
                this.music = Gdx.audio.newMusic(file);
                this.music.setLooping(true);
            }
        } catch (Exception e) {
            this.music = null;
        }
        refresh();
    }

    public void enable() {
        if (!this.enabled) {
            this.enabled = true;
            refresh();
        }
    }

    public void disable() {
        this.enabled = false;
        if (this.music != null) {
            this.music.pause();
        }
    }

    /** Plays the map's music again where it is enabled and music is on. */
    public void refresh() {
        if (this.music != null && this.enabled && !this.paused && ConfigStore.getInstance().isFlagSet(0)) {
            this.music.play();
        }
    }

    /** Stops and frees the map's music before another map loads. */
    public void reset() {
        if (this.music != null) {
            this.music.stop();
            this.music.dispose();
            this.music = null;
        }
        this.mapId = -1;
    }

    public void resumeMusic() {
        if (this.music != null) {
            this.music.play();
        }
    }

    public void pauseAll() {
        if (this.music != null) {
            this.music.pause();
        }
        for (int i = 0; i < this.sounds.length; i++) {
            if (this.sounds[i] != null) {
                this.sounds[i].pause();
            }
        }
    }

    public void stopAll() {
        if (this.music != null) {
            this.music.stop();
        }
        for (int i = 0; i < this.sounds.length; i++) {
            if (this.sounds[i] != null) {
                this.sounds[i].stop();
            }
        }
    }

    /** Frees every sound and the music. */
    public void release() {
        if (this.music != null) {
            this.music.dispose();
            this.music = null;
        }
        for (int i = 0; i < this.sounds.length; i++) {
            if (this.sounds[i] != null) {
                this.sounds[i].dispose();
                this.sounds[i] = null;
            }
        }
        for (Sound sound : this.skillSounds.values()) {
            if (sound != null) {
                sound.dispose();
            }
        }
        this.skillSounds.clear();
    }
}
