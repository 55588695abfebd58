/*
 * Draws the world's modal image stretched over the screen, with a progress bar near the bottom.
 * update ticks progress by one per frame only up to half the duration; past that, fastForward adds
 * a tenth of the duration per frame. On reaching the duration, update clears the owner's active
 * subscreen when the owner is a GameWorld. advanceProgress lets callers step progress but holds it
 * below completion.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ProgressDialog2
  extends DialogScreen
{
  public int progress;
  public int duration;
  public boolean fastForward;
  
  @Override
  public void draw(Graphics g)
  {
    g.reset();
    PixmapTexture image = GameWorld.modalImage;
    if (image != null)
    {
      int i = image.width;
      int j = image.height;
      // k and m are the screen centre, where the image is drawn stretched to the scaled full
      // screen size.
      int k = Game.getInstance().screenWidth / 2;
      int m = Game.getInstance().screenHeight / 2;
      int n = Game.getInstance().screenWidth;
      g.drawRegionScaled(image, 0, 0, i, j, 0, k, m, n * Game.getInstance().scale, Game.getInstance().screenHeight * Game.getInstance().scale, 3);
    }
    drawProgressBar(g, x, y);
  }
  
  public void drawProgressBar(Graphics g, int x, int y)
  {
    g.reset();
    int i = y - GameManager.getInstance().height / 2;
    // Undoing the current translation first makes the next translate absolute: the bar origin sits
    // at x and half the manager height above y.
    g.translate(-g.translateX, -g.translateY);
    g.translate(x, i);
    
    g.setColor(-16777216);
    g.fillRect(38, 13, width - 76, ImageRenderer.getHeight(GameManager.progressFill));
    PixmapTexture image = GameManager.progressFill;
    int j = ImageRenderer.getWidth(image);
    int k = ImageRenderer.getHeight(GameManager.progressFill);
    
    int m = width - 76;int n = 0;
    try
    {
      // Fill width is proportional to progress: for a 276-wide bar m is 200, so progress 60 of 120
      // gives 100 pixels. A zero duration throws here and keeps n at 0.
      n = progress * m / duration;
      if (n > m) {
        n = m;
      }
    }
    catch (Exception ignored) {
      // a zero duration leaves the bar empty
    }
    PixmapUtils.drawImageScaled(g, image, 0, 0, j, k, 0, 38, 13, (n >= 0 ? n : 0) * Game.getInstance().scale, GameManager.progressFill.height, 20);
    
    image = GameManager.progressFrame;
    j = ImageRenderer.getWidth(image) - 1;
    k = ImageRenderer.getHeight(GameManager.progressFrame);
    int i1 = ImageRenderer.getWidth(GameManager.progressFrame);
    // The frame image's last pixel column is stretched across the gap between the two end caps,
    // i.e. width minus two cap widths.
    m = width - ImageRenderer.getWidth(GameManager.progressFrame) * 2;
    PixmapUtils.drawImageScaled(g, image, j, 0, 1, k, 0, i1, 0, m * Game.getInstance().scale, GameManager.progressFrame.height, 20);
    

    image = GameManager.progressFrame;
    g.drawRegion(image, 0, 0, image.width, image.height, 0, 0, 0, 20);
    image = GameManager.progressFrame;
    g.drawRegion(image, 0, 0, image.width, image.height, -360, width, 0, 24);
    
    TextRenderer.drawString(TextRenderer.defaultFont, g, Caption.STR0 + getPercent() + "%", width / 2, 19, 2, -16711681);
  }
  
  public ProgressDialog2(GameContext window)
  {
    owner = window;
    // Width is snapped to a multiple of 14 plus 192: a 480-wide screen gives 240/14 = 17, so 238 +
    // 192 = 430. The bar is centred and sits 35 pixels above the bottom.
    setSize((Game.getInstance().screenWidth - 240) / 14 * 14 + 192, 26);
    setPosition(Game.getInstance().screenWidth / 2 - width / 2, Game.getInstance().screenHeight - 35);
    progress = 0;
    duration = 120;
  }
  
  public int getPercent()
  {
    // Integer division truncates, e.g. 59 of 120 gives 49.
    return progress * 100 / duration;
  }
  
  @Override
  public Vector buildElements()
  {
    return new Vector();
  }
  
  @Override
  public void onEvent(UiEvent event, int x, int y) {}
  
  @Override
  public void update()
  {
    // Automatic ticking stops at half the duration, so without fastForward or advanceProgress the
    // bar stalls at 50%.
    if (progress < duration / 2) {
      progress += 1;
    }
    // Completion returns before the fast-forward step, so the subscreen is cleared on the frame
    // after progress reaches the duration.
    if (progress >= duration)
    {
      if ((owner instanceof GameWorld)) {
        ((GameWorld) owner).activeSubscreen = null;
      }
      return;
    }
    if (fastForward) {
      progress += duration / 10;
    }
    if (progress > duration) {
      progress = duration;
    }
  }
  
  @Override
  public void removeItem(int index, Object item) {}
  
  @Override
  public void removeItemFromParent(int index, Object item, Listener listener) {}
  
  public void advanceProgress()
  {
    progress += 1;
    // Caps at 99% of duration, rounded down: 120 gives 118, so advanceProgress alone never
    // completes the dialog.
    if (progress > duration * 99 / 100) {
      progress = (duration * 99 / 100);
    }
  }
}
