/*
 * A Viewport that sizes itself with its Scaling and centres the result, horizontally through
 * StringUtil.centerOffset and vertically by halving the spare height. When forcedWidth is
 * positive, it replaces the computed left edge.
 */
package unnamed;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.Viewport;

public class ScalingViewport extends Viewport {
   public Scaling scaling;
   public int forcedWidth;

   public ScalingViewport(Scaling scaling, float worldWidth, float worldHeight, Camera camera) {
      this.scaling = scaling;
      this.setWorldSize(worldWidth, worldHeight);
      this.setCamera(camera);
   }

   @Override
   public void setScreenBounds(int screenX, int screenY, int screenWidth, int screenHeight) {
      super.setScreenBounds(screenX, screenY, screenWidth, screenHeight);
   }

   @Override
   public void update(int screenWidth, int screenHeight, boolean centerCamera) {
      // With Scaling.fit, a 640x360 world on a 1280x800 screen becomes 1280x720, and screenY
      // becomes (800 - 720) / 2 = 40.
      Vector2 scaled = this.scaling.apply(this.getWorldWidth(), this.getWorldHeight(), screenWidth, screenHeight);
      int viewportWidth = Math.round(scaled.x);
      int viewportHeight = Math.round(scaled.y);
      int screenX = StringUtil.centerOffset(screenWidth, viewportWidth, 2, this.getScreenX());
      int screenY = (screenHeight - viewportHeight) / 2;
      int bx = this.forcedWidth > 0 ? this.forcedWidth : screenX;
      super.setScreenBounds(bx, screenY, viewportWidth, viewportHeight);
      this.apply(centerCamera);
   }
}
