package unnamed;

/**
 * A text shown over the world for a number of frames. It is busy while frames are left; a prompt
 * without text is disabled.
 */
public class Prompt {
    public String text;
    public int frames;

    /** Counts one frame down. */
    public void update() {
        if (frames > 0) {
            frames--;
        }
    }

    public boolean isBusy() {
        return frames > 0;
    }

    public boolean isEnabled() {
        return text != null && text.length() > 0;
    }
}
