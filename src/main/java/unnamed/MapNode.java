/*
 * Doubly linked map entry with a read-only value. Equality compares key and value with equals, and
 * only against other MapNode instances. The hash XORs both hashes, and a null key or value makes
 * either method throw NullPointerException.
 */
package unnamed;

import java.util.Map;

public class MapNode implements Map.Entry
{
  public Object key;
  public Object value;
  public MapNode previous;
  public MapNode next;


  @Override
  public boolean equals(Object o)
  {
    if (o == this)
    {
      return true;
    }
    if (!(o instanceof MapNode))
    {
      return false;
    }
    final MapNode entry = (MapNode) o;
    return key.equals(entry.key) && value.equals(entry.value);
  }



  @Override
  public Object getKey()
  {
    return key;
  }



  @Override
  public Object getValue()
  {
    return value;
  }



  @Override
  public int hashCode()
  {
    return key.hashCode() ^ value.hashCode();
  }



  @Override
  public Object setValue(Object object)
  {
    throw new UnsupportedOperationException("An entry modification is not supported");
  }



  @Override
  public String toString()
  {
    return key + "=" + value;
  }
}
