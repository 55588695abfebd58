/*
 * Keeps a screen point and draws a blinking sprite there while the game is running. setPosition
 * compares the point and three GameWorld indices with a snapshot of the last accepted change, and
 * sets dirty when they change. draw then adds markerImage and dims the rest of the screen.
 * markerImage is static, so every instance shares whichever image was loaded last.
 */
package unnamed;

public class ClickMarker {
   public boolean dirty;
   public boolean visible = true;
   /** Cleared at the start of each frame, set once the marker has been drawn in it. */
   public boolean rendered;
   public int x;
   public int y;
   public int lastStamp;
   public int lastMode;
   public int lastLevel;
   public int lastSub;
   public static PixmapTexture markerImage;

   public ClickMarker(GameContext window) {
      markerImage = PixmapUtils.loadImage("n");
   }

   public void setPosition(int x, int y) {
      // The sum only screens out repeats: for example, rankIndex 3, pendingIndex 2 and x 100 give
      // 105, while x 101 gives 106, so the full check runs.
      int stamp = GameWorld.getInstance().rankIndex + x + GameWorld.getInstance().pendingIndex;
      if (this.lastMode == 2) {
         stamp = GameWorld.getInstance().rankIndex + x + GameWorld.getInstance().pendingIndex + GameWorld.getInstance().selectedIndex;
      }

      if (this.lastStamp != stamp) {
         if (GameWorld.getInstance().rankIndex <= 12 || GameWorld.getInstance().rankIndex == 14) {
            // A change counts if the mode or level differs, if mode 2's sub index differs, or if
            // both x and y moved; a move along one axis alone does not count.
            if (GameWorld.getInstance().rankIndex != this.lastMode || GameWorld.getInstance().pendingIndex != this.lastLevel || GameWorld.getInstance().rankIndex == 2 && GameWorld.getInstance().selectedIndex != this.lastSub || GameWorld.getInstance().rankIndex == this.lastMode && GameWorld.getInstance().pendingIndex == this.lastLevel && this.x != x && this.y != y) {
               this.dirty = true;
               this.lastStamp = stamp;
               this.lastMode = GameWorld.getInstance().rankIndex;
               this.lastLevel = GameWorld.getInstance().pendingIndex;
               this.lastSub = GameWorld.getInstance().selectedIndex;
            }
         }
      }

      // The point is stored after the check, so the check compares against the previous point.
      this.x = x;
      this.y = y;
   }

   public void draw(Graphics g) {
      if (this.visible) {
         // This is set before the game checks, so it is set even when nothing ends up drawn.
         this.rendered = true;
         if (GameWorld.getInstance().isInGame()) {
            if (!GameWorld.getInstance().isReadOnly) {
               WidgetGroup messageOverlay = GameWorld.getInstance().focusedItem;
               boolean overlayShown;
               if (messageOverlay == null) {
                  overlayShown = false;
               } else {
                  overlayShown = messageOverlay instanceof MessageDialog;
               }

               if (!overlayShown) {
                  int drawX;
                  int drawY;
                  // blink the marker by one pixel every few frames
                  if (Game.getInstance().animFrame % 6 >= 3) {
                     drawX = this.x + 1;
                     drawY = this.y + 1;
                  } else {
                     drawX = this.x;
                     drawY = this.y;
                  }

                  ImageRenderer.drawSprite(g, 419, 0, drawX, drawY, 20);
                  // The image and the dimming appear only after setPosition has marked a change,
                  // and only for modes up to 4.
                  if (this.dirty && markerImage != null && this.lastMode <= 4) {
                     g.drawBitmap(markerImage, 0, 0, markerImage.width, markerImage.height, 0, this.x - 25, this.y - 25, 50 * Game.getInstance().scale, 50 * Game.getInstance().scale, 0);
                     g.setBlendMode(0);
                     g.setAlpha(60);
                     // Black, whatever colour the world's drawing (a player's health bar) left set.
                     g.setColor(0);
                     // The four strips at alpha 60 leave a 50-pixel square around the point clear;
                     // for x 200 and y 150, that square spans 175 to 225 on both axes.
                     g.fillRect(0, 0, this.x - 25, Game.getInstance().screenHeight);
                     g.fillRect(this.x + 25, 0, Game.getInstance().screenWidth - (this.x + 25), Game.getInstance().screenHeight);
                     g.fillRect(this.x - 25, 0, 50, this.y - 25);
                     g.fillRect(this.x - 25, this.y + 25, 50, Game.getInstance().screenHeight - (this.y + 25));
                     g.alpha = 1.0F;
                     g.restore();
                  }

               }
            }
         }
      }
   }
}
