package unnamed;

/**
 * The spark a shocked player leaves behind as it walks.
 */
public class SparkTrail extends Effect {

    public SparkTrail(Player player) {
        super(131, player.x, player.y);
    }
}
