/*
 * Keeps a log of entries, dropping the oldest first so the vector never exceeds 101 entries.
 */
package unnamed;

import java.util.Vector;

public class EventHistory
{
  public Vector history = new Vector();
  
  public EventHistory() {}
  
  public void addEntry(Entry2 entry)
  {
    if (history.size() > 100) {
      history.remove(0);
    }
    history.addElement(entry);
  }
}
