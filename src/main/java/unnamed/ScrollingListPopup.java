/*
 * Single shared ticker that shows queued MenuItem messages one at a time. updateScroll runs once
 * per tick. It loads the head of the queue, wraps its label into lines, scrolls through them line
 * by line, and removes the item once ticks reaches the item's opacity, which is used as its
 * display time. paint draws only the lines inside the box, clipped to it. Setting cancelRequested
 * empties the queue on the next update.
 */
package unnamed;

import java.util.Vector;

public class ScrollingListPopup extends Widget
{
    public static ScrollingListPopup sInstance;
    public Vector queue;
    public MenuItem currentItem;
    public String[] lines;
    public int ticks;
    public int scrollOffset;
    public boolean cancelRequested;
    
    public ScrollingListPopup() {
        this.queue = new Vector();
        this.cancelRequested = false;
    }
    
    public void paint(final Graphics graphics) {
        final int savedX = graphics.translateX;
        final int savedY = graphics.translateY;
        this.translate(graphics, this.x, this.y);
        if (this.currentItem != null) {
            graphics.setClip(0, 0, this.width, this.height);
            for (int i = 0; i < this.lines.length; ++i) {
                final int n = i * (TextRenderer.getLineHeight(this.currentItem.style) + 2) - this.scrollOffset + 2 + TextRenderer.getLineHeight(this.currentItem.style) / 2;
                // Lines more than 20 px outside the box are skipped.
                if (-20 <= n && n <= this.height + 20) {
                    TextRenderer.drawString(this.currentItem.style, graphics, this.lines[i], this.width / 2, n, 2, this.currentItem.width, -16777216);
                }
            }
            // Resets the translation and widens the clip back to the full screen before the saved
            // translation is restored.
            this.translate(graphics, 0, 0);
            graphics.setClip(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
        }
        this.translate(graphics, savedX, savedY);
    }
    
    public static ScrollingListPopup getInstance() {
        if (ScrollingListPopup.sInstance == null) {
            ScrollingListPopup.sInstance = new ScrollingListPopup();
        }
        return ScrollingListPopup.sInstance;
    }
    
    public final void loadFirstItem() {
        this.scrollOffset = 0;
        this.ticks = 0;
        this.currentItem = (MenuItem)this.queue.firstElement();
        // Box width is the label's text width capped at screen width - 140; the box is then
        // centred horizontally at y 41.
        this.width = (short)TextRenderer.getStringWidth(this.currentItem.style, this.currentItem.label);
        if (this.width > Game.getInstance().screenWidth - 140) {
            this.width = (short)(Game.getInstance().screenWidth - 140);
        }
        this.lines = TextRenderer.wrapText(this.currentItem.style, this.currentItem.label, this.width);
        // Display time is 50 ticks per wrapped line with a minimum of 80: one line gives 80 ticks
        // and three lines give 150.
        if ((this.currentItem.opacity = this.lines.length * 50) < 80) {
            this.currentItem.opacity = 80;
        }
        // The box is one line tall plus 3 px, so one line shows at a time.
        this.height = (short)TextRenderer.getLineHeight(this.currentItem.style);
        this.height += 3;
        this.setPosition(Game.getInstance().screenWidth / 2 - this.width / 2, 41);
    }
    
    /**
     * Replaces each occurrence of s with s2, scanning left to right: "aXbXc" with "X" and "-"
     * gives "a-b-c".
     */
    public final String replaceAll(String substring, final String s, final String s2) {
        final StringBuffer sb = new StringBuffer();
        int index;
        while ((index = substring.indexOf(s)) != -1) {
            sb.append(substring.substring(0, index) + s2);
            substring = substring.substring(s.length() + index);
        }
        sb.append(substring);
        return sb.toString();
    }
    
    public void updateScroll() {
        try {
            if (this.cancelRequested) {
                this.cancelRequested = false;
                this.queue.clear();
                this.currentItem = null;
            }
            else {
                if (this.currentItem == null && this.queue.size() > 0) {
                    this.loadFirstItem();
                }
                if (this.currentItem != null) {
                    // A scroll step starts every opacity / lines.length ticks and continues one
                    // pixel per tick while the offset is between lines. With 3 lines in 150 ticks
                    // and a 12 px line height, a step starts every 50 ticks and moves 14 px.
                    if (++this.ticks % (this.currentItem.opacity / this.lines.length) == 0 || this.scrollOffset % (TextRenderer.getLineHeight(this.currentItem.style) + 2) != 0) {
                        ++this.scrollOffset;
                    }
                    // Clamps the offset so the last line stays in view.
                    if (this.scrollOffset >= (this.lines.length - 1) * (TextRenderer.getLineHeight(this.currentItem.style) + 2)) {
                        this.scrollOffset = (this.lines.length - 1) * (TextRenderer.getLineHeight(this.currentItem.style) + 2);
                    }
                    // When the display time is used up, the item is dropped and the next update
                    // loads the following one.
                    if (this.ticks == this.currentItem.opacity) {
                        this.currentItem = null;
                        this.queue.removeElementAt(0);
                    }
                }
            }
        }
        catch (Exception ex) {}
    }
}
