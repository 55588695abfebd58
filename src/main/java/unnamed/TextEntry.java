/*
 * Holds an id with title and description text and a count.
 */
package unnamed;

public class TextEntry {
    public int id;

    public String title;

    public String description;

    public int count;
}
