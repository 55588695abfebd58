/*
 * A right-aligned 190 by 90 panel showing the server time left and the remaining extra time. Both
 * are recomputed on each draw from GameWorld fields. The panel removes itself from its parent
 * scene 5 seconds after creation or its last event, and any event restarts that countdown.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class TimerPage extends WidgetGroup {
    public long startTime;

    public TimerPage(int y, Scene scene) {
        this.parent = scene;
        this.setSize(190, 90);
        // x is screenWidth - 190, flush with the right edge.
        this.setPosition(Game.getInstance().screenWidth - this.width, y);
        this.startTime = Util.now();
    }

    @Override
    public Vector buildElements() {
        return null;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        this.startTime = Util.now();
    }

    @Override
    public void draw(Graphics g) {
        this.drawBackground(g, 0, 0, this.width, this.height, 314, -11657441, -9490898);
        ImageRenderer.drawImage(g, 366, 0, this.width - 50, 0, 36);
        GameWorld world = GameWorld.getInstance();
        long limit = world.serverTime;
        // Time used past the limit spills over into the extra time. With serverTime 60000 and
        // 70000 ms since serverClock, remaining is -10000, so overrun becomes 10000 and remaining
        // shows 0.
        long remaining = limit - (Util.now() - world.serverClock);
        long overrun = 0L;
        if(remaining < 0L) {
            overrun = 0L - remaining;
            remaining = 0L;
        }

        // Continuing the example, a scrollOffset of 30000 leaves an extra of 20000, shown as 20
        // seconds; it never drops below 0.
        long extra = world.scrollOffset - overrun;
        if(extra < 0L) {
            extra = 0L;
        }

        // Milliseconds are divided by 1000 before formatting.
        TextRenderer.drawString(TextRenderer.defaultFont, g, Caption.STR663 + Util.formatTime((int)(remaining / 1000L)), 6, 15, 0, -1, -16777216);
        TextRenderer.drawString(TextRenderer.defaultFont, g, Caption.STR664 + Util.formatTime((int)(extra / 1000L)), 6, 30, 0, -1, -16777216);
        TextRenderer.drawString(TextRenderer.defaultFont, g, Caption.STR666, 6, 45, 0, -1, -16777216);
        TextRenderer.drawString(TextRenderer.defaultFont, g, Caption.STR667, 6, 60, 0, -1, -16777216);
        TextRenderer.drawString(TextRenderer.defaultFont, g, Caption.STR668, 6, 75, 0, -1, -16777216);
    }

    @Override
    public void update() {
        if(Util.now() - this.startTime >= 5000L) {
            this.parent.removeElement(this);
        }

    }
}
