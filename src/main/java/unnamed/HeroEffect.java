/*
 * Plays an animated effect from Game's frame-data table around a fixed center, either for a set
 * number of loops or without end. update calls advanceFrame, which steps the frame index and a
 * 30-unit phase and counts the loops down. drawFrame renders the current entry and keeps the drawn
 * size, which the bounds methods then read. Every public draw and paint method ends up in
 * drawFrame and differs only in the offset it passes.
 */
package unnamed;

public class HeroEffect extends Actor {

    /**
     * Values 1 to 5 pick a draw color before rendering, and a positive value also triggers
     * g.restore afterwards; 0 draws with the current color.
     */
    public byte colorIndex;

    public boolean mirrored;

    // Remaining animation loops; 0 means the effect has finished
    public byte state3 = -1;

    /**
     * Index into the current entries; it starts at -1, so nothing is drawn until advanceFrame has
     * run once.
     */
    public byte frame = -1;

    /**
     * Cycles 30, 60, 0 on successive advanceFrame calls and is passed as the code for image 5672
     * entries.
     */
    public byte frameTime = 0;

    public short spriteId;

    /**
     * Entry offsets are added to this center, and the bounds are measured around it.
     */
    public short centerX;

    public short centerY;

    /** The map this sprite was placed on. */
    public short mapId;

    /**
     * Plays the frame sequence once and then goes idle.
     */
    public HeroEffect(int spriteId, int centerX, int centerY) {
        this.state3 = (byte) 1;
        this.spriteId = (short) spriteId;
        this.centerX = (short) centerX;
        this.centerY = (short) centerY;
    }

    /**
     * The loop count is cast to byte, so 200 becomes -56 and never finishes.
     */
    public HeroEffect(int spriteId, int centerX, int centerY, int loops) {
        this.state3 = (byte) loops;
        this.spriteId = (short) spriteId;
        this.centerX = (short) centerX;
        this.centerY = (short) centerY;
    }

    public void drawFrame(Graphics g, int offsetX, int offsetY) {
        try {
            // While flag 11 is set, only effects whose spriteId matches the world config's
            // spriteId are drawn.
            if (ConfigStore.getInstance().isFlagSet(11) && this.spriteId != GameWorld.getInstance().config.spriteId) {
                return;
            }

            // Skips drawing when the effect is finished, when there is no frame data, or when
            // frame lies outside the entries, such as the initial -1.
            if (this.isIdle() || this.currentFrameData() == null || this.frame < 0 || this.frame >= this.currentFrameData().entries.length) {
                return;
            }

            if (this.colorIndex > 0) {
                byte color = this.colorIndex;
                if (color == 1) {
                    g.setColor(-2303742);
                } else if (color == 2) {
                    g.setColor(-16663468);
                } else if (color == 3) {
                    g.setColor(-16744706);
                } else if (color == 4) {
                    g.setColor(-2031616);
                } else if (color == 5) {
                    g.setColor(-9942667);
                }
            }

            short[] size;
            // Image 5672 entries draw with g.flipped set and use frameTime instead of the entry
            // code; flipped is cleared again so later draws are unaffected.
            if (this.currentFrameData().entries[this.frame].imageId == 5672) {
                g.flipped = true;
                size = ImageRenderer.renderSprite(g, this.currentFrameData().entries[this.frame].imageId, this.frameTime, offsetX + this.centerX + this.currentFrameData().entries[this.frame].offsetX, offsetY + this.centerY + this.currentFrameData().entries[this.frame].offsetY, 3);
                g.flipped = false;
            } else {
                short imageId;
                short code;
                int x;
                int y;
                FrameEntry entry;
                // Mirroring subtracts the entry's x offset and passes the code through
                // Util.mirror; with centerX 100 and entry offset 10 the image lands at 90 instead
                // of 110.
                if (this.mirrored) {
                    imageId = this.currentFrameData().entries[this.frame].imageId;
                    code = Util.mirror(this.currentFrameData().entries[this.frame].code);
                    x = offsetX + this.centerX - this.currentFrameData().entries[this.frame].offsetX;
                    y = offsetY + this.centerY;
                    entry = this.currentFrameData().entries[this.frame];
                } else {
                    imageId = this.currentFrameData().entries[this.frame].imageId;
                    code = Util.unmirror(this.currentFrameData().entries[this.frame].code);
                    x = offsetX + this.centerX + this.currentFrameData().entries[this.frame].offsetX;
                    y = offsetY + this.centerY;
                    entry = this.currentFrameData().entries[this.frame];
                }
                size = ImageRenderer.renderSprite(g, imageId, code, x, y + entry.offsetY, 3);
            }

            // Stores the rendered size, so the bounds describe the last frame that was drawn.
            this.width = size[0];
            this.height = size[1];
            if (this.colorIndex > 0) {
                g.restore();
            }

        } catch (Exception e) {
            // Any exception while drawing is logged and that frame is skipped.
            Util.logError();
        }
    }

    public void draw(Graphics g) {
        if (Util.isHidden()) {
            return;
        }
        this.drawFrame(g, 0, 0);
    }

    @Override
    public int getAnchorX() {
        return this.currentFrameData().anchorX;
    }

    @Override
    public int getRight() {
        // With centerX 100 and width 40 this gives 120 and getLeft gives 80; integer halving drops
        // a pixel for odd widths.
        short centerX = this.centerX;
        return this.width / 2 + centerX;
    }

    @Override
    public int getBottom() {
        short centerY = this.centerY;
        return this.height / 2 + centerY;
    }

    @Override
    public int getLeft() {
        return this.centerX - this.width / 2;
    }

    @Override
    public int getTop() {
        return this.centerY - this.height / 2;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void paintBody(Graphics g) {
        this.drawFrame(g, 0, 0);
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    public boolean isIdle() {
        return this.state3 == 0;
    }

    public FrameData currentFrameData() {
        // Returns null while the table is unloaded or when spriteId is past its end.
        if (Game.getInstance().frameData != null && this.spriteId < Game.getInstance().frameData.length) {
            return Game.getInstance().frameData[this.spriteId];
        }
        return null;
    }

    public void advanceFrame() {
        if ((this.frameTime += 30) >= 90) {
            this.frameTime = 0;
        }

        ++this.frame;
        // With 4 entries and 1 loop, frame reaches 4, resets to 0, and the loop count drops to 0,
        // making isIdle true; a negative count is never decremented.
        if (this.currentFrameData() != null && this.frame >= this.currentFrameData().entries.length) {
            this.frame = 0;
            int loops = this.state3;
            if (loops > 0) {
                loops--;
                this.state3 = (byte) loops;
            }
        }

    }

    public boolean isFinished() {
        return isIdle();
    }

    public void update() {
        advanceFrame();
    }

    /**
     * Draws the current frame at this sprite's x/y moved by (offsetX, offsetY).
     */
    public void drawAt(Graphics g, int offsetX, int offsetY) {
        // centerX and centerY are subtracted because drawFrame adds them back, so the frame is
        // centered on x and y plus the offsets.
        this.drawFrame(g, offsetX + this.x - this.centerX, offsetY + this.y - this.centerY);
    }

    public void paint(Graphics g, int offsetX, int offsetY) {
        this.drawFrame(g, offsetX, offsetY);
    }

    /** Still playing (a negative loop count never stops). */
    public boolean isActive() {
        return !isIdle();
    }

    public void draw(Graphics g, int offsetX, int offsetY) {
        this.drawFrame(g, offsetX, offsetY);
    }
}
