/*
 * Hash key that matches methods by slot and name only, so overloads sharing a slot compare equal.
 */
package unnamed;

import java.lang.reflect.Method;

public class MethodKey {
	
	public Method method;
	
	public int slot;
	
	@Override
	public int hashCode() {
		return 31 * slot + method.getName().hashCode();
	}
	
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || MethodKey.class != o.getClass())
			return false;
		MethodKey that = (MethodKey) o;
		return slot == that.slot && method.getName().equals(that.method.getName());
	}
}
