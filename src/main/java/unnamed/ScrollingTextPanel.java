/*
 * Singleton banner that shows queued LabelInfo entries one at a time. Each call to updateScroll
 * slides the panel open by 40 and loads the head of the entries queue by wrapping its text into
 * lines. It then scrolls those lines upward step by step and dequeues the entry once its tick
 * budget is spent. draw paints the sliding background and, only when fully open, the lines near
 * the visible area, clipped to the panel.
 */
package unnamed;

import java.util.Vector;

public class ScrollingTextPanel extends Widget{
    public int scrollOffset;
    public String[] lines;
    public boolean[] lineHighlighted;
    public int lineOffset;
    public int frameCounter;
    public static ScrollingTextPanel instance;
    public Vector entries = new Vector();
    public LabelInfo currentEntry;

    public void draw(Graphics g) {
        int ox = g.originX;
        int oy = g.originY;
        int x = this.x;
        // The panel sits 42 higher unless the world's current frame is itself a GameWorld.
        int y = GameWorld.getInstance().frame instanceof GameWorld ? this.y: this.y - 42;
        this.translate(g, x, y);

        int i;
        int yout;
        if(this.scrollOffset != 0) {

            PixmapUtils.drawScaled(g, 0-3, 0-2, 0-2, 0, this.scrollOffset, this.height + 4);
        }

        // Text appears only after the slide-in has reached the full panel width.
        if(this.currentEntry != null && this.scrollOffset == this.width) {
            g.setClip(0, 0, this.width, this.height);

            for(i = 0; i < this.lines.length; ++i) {
                yout = i * (TextRenderer.lineHeight(this.currentEntry.font) + 2) + TextRenderer.lineHeight(this.currentEntry.font) / 2 - this.lineOffset + 2;
                // only draw lines near the visible area
                if(-20 <= yout && yout <= this.height + 20) {
                    TextRenderer.drawWrapped(this.currentEntry.font, g, this.lines[i], this.width / 2, yout, 2, this.currentEntry.maxWidth, -16777216);
                }
            }

            this.translate(g, (int)0, (int)0);
            // The clip is reset to the full screen so later drawing is not cut to the panel.
            g.setClip(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
        }

        // Restores the origin the caller had.
        this.translate(g, ox, oy);
    }

    public static ScrollingTextPanel getInstance() {
        if(instance == null) {
            instance = new ScrollingTextPanel();
        }

        return instance;
    }

    /**
     * Needs a non-empty entries queue, because firstElement throws on an empty Vector;
     * updateScroll checks this before calling.
     */
    public final void loadCurrentEntry() {
        this.frameCounter = this.lineOffset = 0;
        this.currentEntry = (LabelInfo)this.entries.firstElement();
        // The panel is the screen width minus 230, and text wraps 40 narrower than that.
        this.width = (short)(Game.getInstance().screenWidth - 230);
        Vector vct = TextRenderer.wrap(this.currentEntry.font, this.currentEntry.text, this.width - 40);
        this.lines = new String[vct.size()];
        this.lineHighlighted = new boolean[vct.size()];

        for(int i = 0; i < vct.size(); ++i) {
            this.lines[i] = (String)vct.elementAt(i);
            if(TextToken.lookup(this.lines[i]) != null) {
                this.lineHighlighted[i] = true;
            }
        }

        // The entry lasts 150 update ticks per wrapped line with a floor of 80, so 3 lines give
        // 450 ticks.
        this.currentEntry.lineHeight = this.lines.length * 150;
        if(this.currentEntry.lineHeight < 80) {
            this.currentEntry.lineHeight = 80;
        }

        // Panel height is one text line of the entry's font plus 3.
        this.height = (short)TextRenderer.lineHeight(this.currentEntry.font);
        this.height = (short)(this.height + 3);
        // The panel is centred horizontally, 50 from the top.
        this.setPosition((Game.getInstance().screenWidth - this.width) / 2, 50);
    }

    /**
     * Replaces each occurrence of s1 with s2, scanning left to right and cutting the string after
     * each match. For example, replaceAll("a-b-c", "-", "+") gives "a+b+c".
     */
    public final String replaceAll(String s, String s1, String s2) {
        StringBuffer sb = new StringBuffer();

        int index;
        String newString;
        while(true) {
            index = s.indexOf(s1);
            if(index == -1) {
                sb.append(s);
                break;
            }

            sb.append(s.substring(0, index) + s2);
            newString = s.substring(index + s1.length());
            s = newString;
        }

        return sb.toString();
    }

    public void updateScroll() {
        try {
            // The next queued entry is loaded only when none is showing.
            if(this.currentEntry == null && this.entries.size() > 0) {
                this.loadCurrentEntry();
            }

            // slide the panel open while there is an entry, closed otherwise
            if(this.currentEntry != null && this.entries.size() != 0) {
                // Opens by 40 per tick and returns until fully open, so text only starts scrolling
                // once the panel is at full width.
                this.scrollOffset = this.scrollOffset + 40;
                if(this.scrollOffset < this.width) {
                    return;
                }

                this.scrollOffset = this.width;
            } else {
                // With no entry left the panel closes by 40 per tick, clamped at 0.
                this.scrollOffset = this.scrollOffset - 40;
                if(this.scrollOffset <= 0) {
                    this.scrollOffset = 0;
                }
            }

            if(this.currentEntry == null) {
                return;
            }

            ++this.frameCounter;
            // A one-step move starts every lineHeight/lines ticks, which is 150 normally. The
            // offset then keeps growing each tick until it lands on the next line boundary, so
            // each line scrolls up in one smooth run.
            if(this.frameCounter % (this.currentEntry.lineHeight / this.lines.length) == 0 || this.lineOffset % (TextRenderer.lineHeight(this.currentEntry.font) + 2) != 0) {
                ++this.lineOffset;
            }

            // Clamped so the last line stays in view instead of scrolling past it.
            if(this.lineOffset >= (TextRenderer.lineHeight(this.currentEntry.font) + 2) * (this.lines.length - 1)) {
                this.lineOffset = (TextRenderer.lineHeight(this.currentEntry.font) + 2) * (this.lines.length - 1);
            }

            // When the entry's ticks run out it is dequeued, and the next tick loads the following
            // entry.
            if(this.frameCounter == this.currentEntry.lineHeight) {
                this.currentEntry = null;
                this.entries.removeElementAt(0);
            }
        } catch (Exception ex) {
        }
    }
}
