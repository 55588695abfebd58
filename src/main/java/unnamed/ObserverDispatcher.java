/*
 * Calls a list of reflective observer methods on a target for one lifecycle event. Each
 * MethodKey's slot chooses the arguments: none, the owner, or the owner and the event. A slot
 * outside 0 to 2 invokes nothing. Reflection failures are rethrown as RuntimeException, and a null
 * list does nothing.
 */
package unnamed;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

public class ObserverDispatcher {
    public Map handlerMap;

    public static void dispatchObservers(List handlers, LifecycleOwner owner, LifecycleEvent event, Object target) {
      if (handlers != null) {
         int size = handlers.size();
         // Visits the entries from last to first; with size 3 the order is 2, 1, 0.
         int index = size - 1;

         while (index >= 0) {
            MethodKey methodKey = (MethodKey) handlers.get(index);

            // A null entry stops dispatch with a NullPointerException.
            if (methodKey == null) {
               throw null;
            }

            try {
               // slot selects how many arguments the observer method takes
               int slot = methodKey.slot;
               if (slot != 0) {
                  if (slot != 1) {
                     if (slot == 2) {
                        Method method = methodKey.method;
                        Object[] args = new Object[2];
                        args[0] = owner;
                        args[1] = event;
                        method.invoke(target, args);
                     }
                  } else {
                     Method method = methodKey.method;
                     Object[] args = new Object[1];
                     args[0] = owner;
                     method.invoke(target, args);
                  }
               } else {
                  Method method = methodKey.method;
                  Object[] args = new Object[0];
                  method.invoke(target, args);
               }
            } catch (IllegalAccessException e) {
               throw new RuntimeException(e);
            } catch (InvocationTargetException e) {
               // getCause passes on the observer's own exception rather than the reflective
               // wrapper.
               throw new RuntimeException("Failed to call observer method", e.getCause());
            }

            index = index + -1;
         }
      }

   }
}
