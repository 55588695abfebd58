/*
 * Wraps one object in a final field.
 */
package unnamed;

public class ObjectHolder {
  public final Object value;

  public ObjectHolder(Object o) {
    value = o;
  }
}
