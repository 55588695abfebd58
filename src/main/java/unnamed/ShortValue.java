/*
 * Mutable holder for one short value, with the field public for direct access.
 */
package unnamed;

public class ShortValue {
   public short value;

   public ShortValue(int startValue) {
   }
}
