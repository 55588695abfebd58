/*
 * Animates a group of widgets sliding into place one after another, around an anchor at x and y.
 * layout places every widget offset from the anchor and arms the animation. Each advance call then
 * moves only the widget at index, with delta growing by speed every frame so motion accelerates,
 * and starts the next widget once one lands. After 100 frames in a single run, all widgets are
 * snapped to their final spots. Calling layout again replays the animation.
 */
package unnamed;

import java.util.Vector;

public class SpriteGroup extends ShortPoint {

    /**
     * advance reads elementAt(index), so the group needs at least one widget while running.
     */
    public Vector items;
    public int speed;
    public int frameCount;
    /**
     * Direction: 0 and 1 slide a column in from the left or right, 7 and 8 slide a row in from
     * above or below, and 2 to 5 chain widgets horizontally with gap between them. Other values
     * get no layout and no per-frame motion.
     */
    public int mode;
    public int index;
    /**
     * Distance added this frame. It grows by speed each frame and drops to 0 when a widget lands.
     * With speed 3 and offset 30, steps of 3, 6, 9 and 12 cover the 30 pixels, so the widget lands
     * on the fourth frame.
     */
    public int delta;
    public int offset;
    /**
     * Pixels between neighbouring widgets in rows, columns and chains; both constructors set it to
     * 5.
     */
    public int gap;
    public boolean running;

    /**
     * Widgets keep their default size here, whereas the other constructor sets their width and
     * height to spacing.
     */
    public SpriteGroup(int startX, int startY, int gapOffset, int speed, byte mode, int count) {
        this.gap = 5;
        this.items = new Vector();
        for (int i = 0; i < count; i++) {
            this.items.addElement(new Widget());
        }
        this.x = (short) startX;
        this.y = (short) startY;
        this.offset = gapOffset;
        this.mode = mode;
        this.speed = speed;
        this.layout();
    }

    public void advance() {
        if (this.running) {
            this.delta += this.speed;
            // After 100 frames every item snaps to its final place
            if (++this.frameCount > 100) {
                for (int i = 0; i < this.items.size(); i++) {
                    Widget item = (Widget) this.items.elementAt(i);
                    // Rows keep their x and snap only y; columns keep their y and snap only x.
                    if (this.mode == 7 || this.mode == 8) {
                        item.y = this.y;
                    } else if (this.mode == 0 || this.mode == 1) {
                        item.x = this.x;
                    } else {
                        int snapX = this.x;
                        if (i > 0) {
                            Widget before = (Widget) this.items.elementAt(i - 1);
                            // Modes 2 and 5 chain leftward from the anchor and 3 and 4 chain
                            // rightward. Any other mode puts every widget at the anchor.
                            if (this.mode == 2 || this.mode == 5) {
                                snapX = before.x - before.width - this.gap;
                            } else if (this.mode == 3 || this.mode == 4) {
                                snapX = before.x + before.width + this.gap;
                            }
                        }
                        item.x = (short) snapX;
                        item.y = this.y;
                    }
                }
                this.delta = 0;
                this.index = this.items.size();
                this.running = false;
                return;
            }
            // Moves the current item until it reaches its target, then starts the next one
            switch (this.mode) {
                case 2:
                case 5:
                    Widget widget = (Widget) this.items.elementAt(this.index);
                    int targetX = this.x;
                    int current = this.index;
                    // Later widgets target previous.x - previous.width - gap. For example, a
                    // previous widget at 100 with width 20 gives a target of 75.
                    if (current > 0) {
                        Widget previous = (Widget) this.items.elementAt(current - 1);
                        targetX = previous.x - previous.width;
                        targetX -= gap;
                    }
                    widget.x += delta;
                    // The target is tested after the move is applied, so an overshoot is clamped
                    // to the target before the next widget starts.
                    if (widget.x >= targetX) {
                        widget.x = (short) targetX;
                        delta = 0;
                        if (++index >= items.size()) {
                            this.running = false;
                            return;
                        }
                    }
                    return;
                case 3:
                case 4:
                    widget = (Widget) items.elementAt(index);
                    // Mirror of modes 2 and 5: later widgets target previous.x + previous.width +
                    // gap and move leftward until they are at or below it.
                    targetX = x;
                    if (index > 0) {
                        Widget prev = (Widget) items.elementAt(index - 1);
                        targetX = (prev.x + prev.width);
                        targetX += this.gap;
                    }
                    widget.x -= delta;
                    if (widget.x <= targetX) {
                        widget.x = (short) targetX;
                        delta = 0;
                        if (++index >= items.size()) {
                            this.running = false;
                            return;
                        }
                    }
                    return;
                // Modes 0 and 1 move x toward the anchor x, and every widget in the column shares
                // that target.
                case 0:
                    widget = (Widget) this.items.elementAt(this.index);
                    short targetX2 = this.x;
                    widget.x += this.delta;
                    if (widget.x >= targetX2) {
                        widget.x = targetX2;
                        this.delta = 0;
                        if (++this.index >= this.items.size()) {
                            this.running = false;
                            return;
                        }
                    }
                    return;
                case 1:
                    ShortPoint temp = (Widget) this.items.elementAt(this.index);
                    short targetX3 = this.x;
                    temp.x -= this.delta;
                    if (temp.x <= targetX3) {
                        temp.x = targetX3;
                        this.delta = 0;
                        if (++this.index >= this.items.size()) {
                            this.running = false;
                            return;
                        }
                    }
                    return;
                // Modes 7 and 8 do the same on y, landing every widget in the row at the anchor y.
                case 7:
                    temp = (Widget) this.items.elementAt(this.index);
                    short targetY = this.y;
                    temp.y += this.delta;
                    if (temp.y >= targetY) {
                        temp.y = targetY;
                        this.delta = 0;
                        if (++this.index >= this.items.size()) {
                            this.running = false;
                            return;
                        }
                    }
                    return;
                case 8:
                    temp = (Widget) this.items.elementAt(this.index);
                    short targetY2 = this.y;
                    temp.y -= this.delta;
                    if (temp.y <= targetY2) {
                        temp.y = targetY2;
                        this.delta = 0;
                        if (++this.index >= this.items.size()) {
                            this.running = false;
                            return;
                        }
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Same as the other constructor, but each widget is a square with sides of spacing, which sets
     * the steps used by layout and the chained targets.
     */
    public SpriteGroup(int startX, int startY, int gapOffset, int speed, byte mode, int count, int spacing) {
        this.gap = 5;
        this.items = new Vector();
        for (int i = 0; i < count; i++) {
            Widget widget = new Widget();
            widget.height = (short) spacing;
            widget.width = (short) spacing;
            this.items.addElement(widget);
        }
        this.x = (short) startX;
        this.y = (short) startY;
        this.offset = gapOffset;
        this.mode = mode;
        this.speed = speed;
        this.layout();
    }

    /**
     * Throws if index is outside the list, as Vector.elementAt does.
     */
    public int getY(int index) {
        return ((Widget) items.elementAt(index)).y;
    }

    public void layout() {
        // Resets the run: back to the first widget, zero delta, frame count cleared, and running
        // set so that advance moves widgets again.
        this.delta = this.index = 0;
        this.running = true;
        this.frameCount = 0;
          switch (this.mode) {
            // Modes 2 and 4 start every widget offset pixels left of the anchor, and modes 3 and 5
            // start them offset pixels right; all share the anchor y.
            case 2:
            case 4:
                for (int i = 0; i < this.items.size(); i++) {
                    Widget widget = (Widget) this.items.elementAt(i);
                    int posX = this.x - this.offset;
                    widget.set(posX, this.y);
                }
                return;
            case 3:
            case 5:
                for (int i = 0; i < this.items.size(); i++) {
                    Widget widget = (Widget) this.items.elementAt(i);
                    int posX = this.x + this.offset;
                    widget.set(posX, this.y);
                }
                return;
            // Rows spread widgets along x by width plus gap and start them offset above or below
            // the anchor. With width 10 the widgets sit at x, x+15 and x+30.
            case 7:
                for (int i = 0; i < this.items.size(); i++) {
                    Widget widget = (Widget) this.items.elementAt(i);
                    int posX = ((widget.width + this.gap) * i) + this.x;
                    widget.set(posX, this.y - this.offset);
                }
                return;
            case 8:
                for (int i = 0; i < this.items.size(); i++) {
                    Widget widget = (Widget) this.items.elementAt(i);
                    int posX = ((widget.width + this.gap) * i) + this.x;
                    widget.set(posX, this.y + this.offset);
                }
                return;
            // Columns spread widgets downward by height plus gap and start them offset left or
            // right of the anchor.
            case 0:
                for (int i = 0; i < this.items.size(); i++) {
                    Widget widget = (Widget) this.items.elementAt(i);
                    int posX = this.x - this.offset;
                    widget.set(posX, (widget.height + this.gap) * i + this.y);
                }
                return;
            case 1:
                for (int i = 0; i < this.items.size(); i++) {
                    Widget widget = (Widget) this.items.elementAt(i);
                    int posX = this.x + this.offset;
                    widget.set(posX, (widget.height + this.gap) * i + this.y);
                }
                return;
            default:
                return;
        }
    }

}
