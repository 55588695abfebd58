package unnamed;

/**
 * Key state of a screen: the keys pressed since the last frame and the keys held down, by game
 * key index, and the points touched and dragged.
 */
public class InputState {
    public boolean[] pressed = new boolean[32];
    public boolean[] held = new boolean[32];
    public ShortPoint hoverTarget = new ShortPoint();
    public ShortPoint dragTarget = new ShortPoint();
    /** Code of the last key pressed that no frame has read yet; Integer.MIN_VALUE when none. */
    public int keyCode = Integer.MIN_VALUE;
    /** Characters typed and not yet read, in order. */
    public java.util.Vector chars = new java.util.Vector();

    /**
     * The index a game key code sets in pressed and held: the arrows (-1 up, -2 down, -3 left,
     * -4 right) are 2, 8, 4 and 6, fire (-5) and Enter (-16) are 5, the digit keys 0 to 9, other
     * codes themselves.
     */
    public static int indexOf(int code) {
        switch (code) {
            case -1:
                return 2;
            case -2:
                return 8;
            case -3:
                return 4;
            case -4:
                return 6;
            case -5:
            case -16:
                return 5;
            default:
                return code >= '0' && code <= '9' ? code - '0' : code;
        }
    }

    public void press(int code) {
        this.keyCode = code;
        int key = indexOf(code);
        if (key >= 0 && key < this.pressed.length) {
            this.pressed[key] = true;
            this.held[key] = true;
        }
    }

    public void release(int code) {
        int key = indexOf(code);
        if (key >= 0 && key < this.held.length) {
            this.held[key] = false;
        }
    }

    /** Forgets a key's press and hold, as if it had not been pressed. */
    public void clearKey(int code) {
        int key = indexOf(code);
        if (key >= 0 && key < this.pressed.length) {
            this.pressed[key] = false;
            this.held[key] = false;
        }
    }

    /** Queues a typed character for pollChar. */
    public void typeChar(int c) {
        this.chars.addElement(Integer.valueOf(c));
    }

    /** Next typed character, or Integer.MIN_VALUE when none is waiting. */
    public int pollChar() {
        if (this.chars.isEmpty()) {
            return Integer.MIN_VALUE;
        }
        return ((Integer) this.chars.remove(0)).intValue();
    }

    /** The last key pressed was left (-3) or right (-4). */
    public boolean isLeft() {
        return this.keyCode == -3;
    }

    public boolean isRight() {
        return this.keyCode == -4;
    }

    /** Forgets the presses, the last key and the typed characters, once a frame has read them. */
    public void consume() {
        this.keyCode = Integer.MIN_VALUE;
        this.chars.removeAllElements();
        for (int i = 0; i < this.pressed.length; i++) {
            this.pressed[i] = false;
        }
    }

    public boolean isPressedNow() {
        for (int i = 0; i < this.pressed.length; i++) {
            if (this.pressed[i]) {
                return true;
            }
        }
        return false;
    }

    public boolean isHeld() {
        for (int i = 0; i < this.held.length; i++) {
            if (this.held[i]) {
                return true;
            }
        }
        return false;
    }
}
