package unnamed;

/**
 * The on-screen stick. pad is its thumb button; on release (event 1011) the listener reads the
 * pad's angle in degrees, 0 to the right and counting up anticlockwise.
 */
public class Joystick {
    public ItemSlotWidget pad;
    /** Set while the local player walks by stick or keys. */
    public boolean active;
}
