/*
 * A SpriteBatch subclass that adds nothing to the default batch behaviour.
 */
package unnamed;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class BatchRenderer
  extends SpriteBatch
{
  public BatchRenderer() {}
}
