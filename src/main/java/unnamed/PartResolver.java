package unnamed;

/**
 * Picks the sprite in Game.parts for a body part as worn by a character.
 */
public class PartResolver {

    /**
     * Parts are stored as one sprite per part id; a variant above zero selects the sprite that
     * follows it by that many places. Class, element, race and refine keep the part's sprite.
     */
    public static short resolve(int partId, byte job, byte element, byte race, int refine, int variant) {
        return (short) (variant > 0 ? partId + variant : partId);
    }
}
