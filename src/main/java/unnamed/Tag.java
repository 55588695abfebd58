package unnamed;

/**
 * A team tag shown above a player's name.
 */
public class Tag {
    public byte kind;
    public String name = "";
}
