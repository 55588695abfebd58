package unnamed;

import com.badlogic.gdx.Gdx;

/** A short vibration when something is picked, on devices that have one. */
public class Feedback {
    public static Feedback instance;

    public static Feedback getInstance() {
        if (instance == null) {
            instance = new Feedback();
        }
        return instance;
    }

    public void trigger() {
        Gdx.input.vibrate(20);
    }
}
