/*
 * Orders Actors by getAnchorX from high to low, then by rank from low to high, then by sequence
 * from high to low.
 */
package unnamed;

import java.util.Comparator;

public final class RankComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        Actor s1 = (Actor) first;
        Actor s2 = (Actor) second;
        int level1 = s1.getAnchorX();
        int level2 = s2.getAnchorX();
        if (level2 == level1) {
            short rank1 = s1.rank;
            short rank2 = s2.rank;
            return rank1 == rank2 ? s2.sequence - s1.sequence : rank1 - rank2;
        } else return level2 - level1;
    }
}
