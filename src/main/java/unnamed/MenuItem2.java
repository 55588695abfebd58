/*
 * Plain holder of a label with an integer code and value.
 */
package unnamed;

public class MenuItem2
{

    // ===== Fields (instance) =====
    public String label;
    public int code;
    public int value;

}
