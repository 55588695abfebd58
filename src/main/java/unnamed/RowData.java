package unnamed;

/**
 * A row of a filtered player list: name, level, a detail text and a status (6 and 7 pick the two
 * filters).
 */
public class RowData {
    public String name = "";
    public int level;
    public String detail = "";
    public int status;
}
