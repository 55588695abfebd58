/*
 * Maps value to tier 2 above 25, tier 1 from 21 to 25, else 0.
 */
package unnamed;

public class Tier {
    public int value;

    public Tier(int value) {
        this.value = value;
    }

    public int getTier() {
        return this.value > 25 ? 2 : this.value > 20 ? 1 : 0;
    }
}
