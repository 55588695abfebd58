/*
 * A singleton popup that shows the label of the first queued MenuItem3, word-wrapped and centred
 * near the bottom of the screen. getInstance creates the shared instance and resets y to 10.
 * layout then measures and places the box, so it must run after getInstance and before render.
 * layout also needs a non-empty items list, because firstElement throws on an empty Vector. render
 * draws a padded background and one centred row per wrapped line.
 */
package unnamed;

import java.util.Vector;

public class PopupMenu extends Widget {
   public static PopupMenu instance;
   public Vector items = new Vector();
   public MenuItem3 currentItem;
   public int lineIndex;
   public String[] lines;

   public void render(Graphics g) {
      try {
         int curX = g.translateX;
         int curY = g.translateY;
         translate(g, this.x, this.y);
         if (this.currentItem != null) {
            // The box extends 10 px left and right and 8 px above and below the text area.
            drawBackground(g, -10, -8, this.width + 20, this.height + 16, -10, 55, 56);
            drawBackground(g, -10, -8, this.width + 20, this.height + 16, 24, 55, 56);

            for(int i = 0; i < this.lines.length; ++i) {
               // Rows are stacked around the vertical centre; for example, with row height 20,
               // three lines and height 60, rows land at y 9, 29 and 49.
               TextRenderer.drawString(this.currentItem.renderer, g, this.lines[i], this.width / 2, TextRenderer.getHeight(this.currentItem.renderer) / 2 - 1 + this.height / 2 + TextRenderer.getHeight(this.currentItem.renderer) * i - TextRenderer.getHeight(this.currentItem.renderer) * this.lines.length / 2, 2, this.currentItem.id);
            }
         }

         // Restores the caller's translation so later drawing is not shifted by this popup's
         // position.
         translate(g, curX, curY);
      } catch (Exception e) {
         Util.reportError();
      }

   }

   public static PopupMenu getInstance() {
      if (instance == null) {
         instance = new PopupMenu();
      }

      instance.set(instance.x, 10);
      return instance;
   }

   public final void layout() {
      this.lineIndex = 0;
      this.currentItem = (MenuItem3)this.items.firstElement();
      this.width = (short)TextRenderer.getWidth(this.currentItem.renderer, this.currentItem.label);
      // Width is capped at screenWidth minus 200, so a 1000-px screen allows at most 800 px before
      // the label wraps.
      if (this.width > GameData.getInstance().screenWidth - 200) {
         this.width = (short)(GameData.getInstance().screenWidth - 200);
      }

      this.lines = TextRenderer.wrapText(this.currentItem.renderer, this.currentItem.label, this.width);
      // size is 50 per wrapped line with a floor of 80: one line gives 80, two give 100.
      this.currentItem.size = this.lines.length * 50;
      if (this.currentItem.size < 80) {
         this.currentItem.size = 80;
      }

      int count = this.lines.length;
      this.height = (short)(TextRenderer.getHeight(this.currentItem.renderer) * count);
      // Centres horizontally and puts the bottom edge 24 px above the screen bottom.
      this.set(GameData.getInstance().screenWidth / 2 - this.width / 2, GameData.getInstance().screenHeight - this.height - 24);
   }

   public final String replaceText(String original, String placeholder, String replacement) {
      StringBuffer output = new StringBuffer();

      while(true) {
         // Replaces every occurrence from left to right; for example, ("a%b%", "%", "x") gives
         // "axbx". The placeholder must be non-empty.
         int index = original.indexOf(placeholder);
         if (index == -1) {
            output.append(original);
            return output.toString();
         }

         output.append(original.substring(0, index) + replacement);
         original = original.substring(index + placeholder.length());
      }
   }
}
