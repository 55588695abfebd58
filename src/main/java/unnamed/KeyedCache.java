/*
 * Looks nodes up through a HashMap kept beside the ObservableLinkedMap: findNode and contains read
 * the map, and removeNode removes from both.
 */
package unnamed;

import java.util.HashMap;

public class KeyedCache extends ObservableLinkedMap
{
    public HashMap map=new HashMap();

    public MapNode findNode(Object key)
    {
        return (MapNode)map.get(key);
    }

    public Object removeNode(Object key)
    {
        Object ret = super.removeNode(key);
        map.remove(key);
        return ret;
    }

    public boolean contains(Object key)
    {
        return map.containsKey(key);
    }
}
