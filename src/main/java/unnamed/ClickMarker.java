package unnamed;

public class ClickMarker {
   public boolean dirty;
   public boolean visible = true;
   public int x;
   public int y;
   public int lastStamp;
   public int lastMode;
   public int lastLevel;
   public int lastSub;
   public static Bitmap2 markerImage;

   public ClickMarker(GameWindow window) {
      // The image is held in a static field, so each new marker reloads it for every instance.
      markerImage = PixmapUtils.loadImage("n");
   }

   public void setPosition(int x, int y) {
      // The stamp is a sum, used to detect change cheaply. In mode 2, the selected index is added
      // as well.
      int stamp = GameWorld.messenger().rankIndex + x + GameWorld.messenger().pendingIndex;
      if (this.lastMode == 2) {
         stamp = GameWorld.messenger().rankIndex + x + GameWorld.messenger().pendingIndex + GameWorld.messenger().selectedIndex;
      }

      if (this.lastStamp != stamp) {
         // Only ranks up to 12, plus rank 14, can mark the position dirty.
         if (GameWorld.messenger().rankIndex <= 12 || GameWorld.messenger().rankIndex == 14) {
            // Dirty is set when the mode or level changed, when the sub index changed in mode 2,
            // or when, with mode and level the same, both x and y moved.
            if (GameWorld.messenger().rankIndex != this.lastMode || GameWorld.messenger().pendingIndex != this.lastLevel || GameWorld.messenger().rankIndex == 2 && GameWorld.messenger().selectedIndex != this.lastSub || GameWorld.messenger().rankIndex == this.lastMode && GameWorld.messenger().pendingIndex == this.lastLevel && this.x != x && this.y != y) {
               this.dirty = true;
               this.lastStamp = stamp;
               this.lastMode = GameWorld.messenger().rankIndex;
               this.lastLevel = GameWorld.messenger().pendingIndex;
               this.lastSub = GameWorld.messenger().selectedIndex;
            }
         }
      }

      // The position is stored on every call, whether or not dirty was set.
      this.x = x;
      this.y = y;
   }

   public void draw(Graphics g) {
      if (this.visible) {
         if (GameWorld.messenger().gridOffsetX()) {
            if (!GameWorld.messenger().isReadOnly) {
               Page messageOverlay = GameWorld.messenger().currentPage;
               boolean overlayShown;
               if (messageOverlay == null) {
                  overlayShown = false;
               } else {
                  // The marker is hidden while a MessageDialog is the current page.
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
                  if (this.dirty && markerImage != null && this.lastMode <= 4) {
                     // Spotlight: the image is drawn over a 50x50 square centred on the marker.
                     // The four rectangles then dim everything outside that square. For x = 100, y
                     // = 80, the left strip ends at 75, the right strip starts at 125, and the
                     // middle column is dimmed above 55 and below 105.
                     g.drawBitmap(markerImage, 0, 0, markerImage.width, markerImage.height, 0, this.x - 25, this.y - 25, 50 * Game.getInstance().scale, 50 * Game.getInstance().scale, 0);
                     g.setBlendMode(0);
                     g.setAlpha(60);
                     g.fillRect(0, 0, this.x - 25, Game.getInstance().screenHeight);
                     g.fillRect(this.x + 25, 0, Game.getInstance().screenWidth - (this.x + 25), Game.getInstance().screenHeight);
                     g.fillRect(this.x - 25, 0, 50, this.y - 25);
                     g.fillRect(this.x - 25, this.y + 25, 50, Game.getInstance().screenHeight - (this.y + 25));
                     // Alpha is put back to full before restore, so later drawing is not left
                     // dimmed.
                     g.alpha = 1.0F;
                     g.restore();
                  }

               }
            }
         }
      }
   }
}
