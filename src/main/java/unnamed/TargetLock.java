package unnamed;

/**
 * A locked or selected target: its kind (2 for a monster) and its id.
 */
public class TargetLock {
    public int kind;
    public int targetId;
}
