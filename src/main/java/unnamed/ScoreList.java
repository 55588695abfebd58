/*
 * Pairs a Vector of items with a float weight.
 */
package unnamed;

import java.util.Vector;

public class ScoreList
{
    public Vector items = new Vector();
    public float weight;
}
