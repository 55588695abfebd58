/*
 * Plays a multi-part sprite effect. A definition looked up by typeId lists sprites with offsets
 * and start frames, and each step spawns a HeroEffect for every entry whose start frame equals the
 * current frame. Three drivers share the frame, frameCount and state2 counters. tick hands spawned
 * sprites to the world's effectList2 and keeps none. advance keeps them in children2 and animates
 * them itself, and attachTo does the same while moving everything along with an actor.
 */
package unnamed;

import java.util.Vector;

public class Effect extends Actor {

    /**
     * Sprites spawned for the current step. tick empties it on every call, while advance and
     * attachTo keep entries until they go idle.
     */
    public Vector children2;
    public short typeId;
    /**
     * Only attachTo touches this list: it recolours and mirrors the entries and drops idle ones.
     * Nothing in this class adds to it.
     */
    public Vector pending;
    /**
     * Remaining cycle count. It is decremented at each cycle end while positive; 0 ends the
     * effect, and -1 never changes, so the effect loops.
     */
    public byte state2;
    /**
     * Starts at -1 so the first increment lands on frame 0.
     */
    public byte frame;
    /**
     * Ticks to wait before the next frame. While it is positive, tick only counts down and
     * paintBody draws nothing.
     */
    public int delay;
    /**
     * Stays 0 until the spawn loops derive it from the definition's entries.
     */
    public int frameCount;
    public boolean facingLeft;

    /**
     * The fourth argument becomes the cycle count in state2, while this.frameCount stays 0 until
     * it is derived; passing 3 plays three cycles.
     */
    public Effect(int type, int x, int y, int frameCount) {
        this.children2 = new Vector();
        this.pending = new Vector();
        this.state2 = -1;
        this.frame = -1;
        this.frameCount = 0;
        this.state2 = (byte) frameCount;
        this.typeId = (short) type;
        this.posX = (short) x;
        this.posY = (short) y;
    }

    /**
     * Single-cycle variant: state2 is 1.
     */
    public Effect(int type, int x, int y) {
        this.children2 = new Vector();
        this.pending = new Vector();
        this.state2 = -1;
        this.frame = -1;
        this.frameCount = 0;
        this.state2 = 1;
        this.typeId = (short) type;
        this.posX = (short) x;
        this.posY = (short) y;
    }


    @Override
    public int getAnchorX() {
        return 2;
    }

    /**
     * Bounds are centred on posX/posY: posX 100 and width 30 give left 85 and right 115.
     */
    @Override
    public int getRight() {
        return this.posX + this.width / 2;
    }

    @Override
    public int getBottom() {
        return this.posY + this.height / 2;
    }

    @Override
    public int getLeft() {
        return this.posX - this.width / 2;
    }

    @Override
    public int getTop() {
        return this.posY - this.height / 2;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDisplayName() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    @Override
    public void paintBody(Graphics g) {
        // Skipped while delayed, so a paused effect vanishes until its delay runs out.
        if (!this.isFinished() && this.delay <= 0) {
            for (int i = 0; i < this.children2.size(); ++i) {
                ((HeroEffect) this.children2.elementAt(i)).drawFrame(g, 0, 0);
            }
        }
    }

    public boolean isFinished() {
        return this.state2 == 0;
    }

    /**
     * Unlike paintBody, ignores delay and shifts every child by x, y.
     */
    public void drawAt(Graphics g, int x, int y) {
        if (!this.isFinished()) {
            for (int i = 0; i < this.children2.size(); ++i) {
                ((HeroEffect) this.children2.elementAt(i)).drawFrame(g, x, y);
            }
        }
    }

    public MapData getData() {
        return Game.getInstance().definitions[this.typeId];
    }

    public void tick() {
        // Types 273 to 275 get random pauses. On every 20th game tick, if no delay is pending and
        // Utils.rollChance passes, the delay is drawn from Utils.randomRange(10, 100).
        if (this.typeId >= 273 && this.typeId <= 275 && Game.getInstance().tickCount % 20 == 0) {
            if (this.delay == 0 && Utils.rollChance()) {
                this.delay = Utils.randomRange(10, 100);
            }
        }
        // A pending delay consumes the whole call, so the frame does not advance.
        if (this.delay > 0) {
            --this.delay;
            return;
        }
        ++this.frame;
        // The state2 > 0 check leaves -1 untouched, so such effects wrap forever.
        if (this.frameCount > 0 && this.frame >= this.frameCount) {
            this.frame = 0;
            if (this.state2 > 0) {
                --this.state2;
            }
        }
        int i = 0;
        while (i < this.getData().entries.length) {
            HeroEffect sp;
            // Facing left mirrors only the x offset; the y offset is always added.
            if (this.facingLeft) {
                sp = new HeroEffect(this.getData().entries[i].spriteId, this.posX - this.getData().entries[i].offsetX, this.posY + this.getData().entries[i].offsetY);
            } else {
                sp = new HeroEffect(this.getData().entries[i].spriteId, this.posX + this.getData().entries[i].offsetX, this.posY + this.getData().entries[i].offsetY);

            }
            sp.mirrored = facingLeft;
            // Every entry builds a sprite to measure its length, but only entries starting on this
            // frame are kept.
            if (this.frame == this.getData().entries[i].frame) {
                this.children2.addElement(sp);
            }
            // Grows frameCount to cover this entry. For example, entry 2 whose sprite has 5 frames
            // makes the cycle at least 7 frames long.
            if (sp.currentFrameData().entries.length + i > this.frameCount) {
                this.frameCount = sp.currentFrameData().entries.length + i;
            }
            // Definition kinds above 2 tint sprites with colour index kind - 2, so kind 4 gives 2.
            if (getData().kind > 2) {
                sp.colorIndex = (byte) (getData().kind - 2);
            }
            ++i;
        }
        // Sprites reach the world list only while the effect is unfinished. The local list is then
        // emptied, so nothing is handed over twice.
        if (this.state2 != 0) {
            GameWorld.getInstance().effectList2.addAll(this.children2);
        }
        this.children2.clear();
    }

    public void advance() {
        ++this.frame;
        // The mid-step wrap applies only to looping effects (state2 -1); finite ones reach the
        // end-of-cycle check below.
        if (this.frameCount > 0 && this.state2 == -1 && this.frame >= this.frameCount) {
            this.frame = 0;
        }

        int i = 0;
        while (true) {
            if (i >= getData().entries.length) {


                // Walks backwards so removing idle sprites skips no element. Sprites spawned above
                // are advanced in this same call.
                for (i = this.children2.size() - 1; i >= 0; --i) {
                    HeroEffect as = (HeroEffect) this.children2.elementAt(i);
                    as.advanceFrame();
                    if (as.isIdle()) {
                        this.children2.removeElement(as);
                    }
                }
                // Resetting to -1 makes the next increment restart the cycle at frame 0.
                if (this.frame >= this.frameCount) {
                    this.frame = -1;
                    if (this.state2 > 0) {
                        --this.state2;
                    }
                }
                return;
            }

            HeroEffect sp;
            if (this.facingLeft) {
                sp = new HeroEffect(this.getData().entries[i].spriteId, this.posX - this.getData().entries[i].offsetX, this.posY + this.getData().entries[i].offsetY);
            } else {
                sp = new HeroEffect(this.getData().entries[i].spriteId, this.posX + this.getData().entries[i].offsetX, this.posY + this.getData().entries[i].offsetY);

            }
            sp.mirrored = facingLeft;
            if (this.frame == this.getData().entries[i].frame) {
                this.children2.addElement(sp);
            }
            if (sp.currentFrameData().entries.length + i > this.frameCount) {
                this.frameCount = sp.currentFrameData().entries.length + i;
            }

            ++i;
        }
    }

    /**
     * Moves the effect onto the actor, offsetting some types. For example, type 112 on an actor at
     * y 200 with height 40 sits at 146, or at 136 for a Creature with a non-empty name.
     */
    public void attachTo(Actor actor) {
        int targetX = actor.posX;
        int newY = actor.posY;
        if (this.typeId != 111 && actor instanceof Player) {
            Player player = (Player) actor;
        }
        if (this.typeId == 112 || this.typeId == 113) {
            newY -= actor.height + 14;
            // Narrowing to short after each adjustment matches the short posY it will be stored
            // in, and wraps values outside that range.
            newY = (int) ((short) newY);
            if (actor instanceof Creature && ((Creature) actor).getDefinition().name.length() > 0) {
                newY -= 10;
                newY = (int) ((short) newY);
            }
        }
        if (this.typeId == 109) {
            newY -= actor.height;
            newY = (int) ((short) newY);
        }
        if (this.typeId == 170) {
            if (actor instanceof Player) {
                newY -= 17;
            } else {
                newY -= actor.height / 2;
            }
            newY = (int) ((short) newY);
        }
        // Type 98 on an actor in state 2 moves 4 down, 12 up, 12 right or 12 left for facing 0 to
        // 3.
        if (this.typeId == 98 && actor.state == 2) {
            switch (actor.facing) {
                case 0: {
                    newY += 4;
                    newY = (int) ((short) newY);
                    break;
                }
                case 1: {
                    newY -= 12;
                    newY = (int) ((short) newY);
                    break;
                }
                case 2: {
                    targetX += 12;
                    targetX = (int) ((short) targetX);
                    break;
                }
                case 3: {
                    targetX -= 12;
                    targetX = (int) ((short) targetX);
                    break;
                }
            }
        }
        // Measured before posX/posY change, so existing children shift by exactly the distance the
        // effect moves.
        final int deltaX = targetX - this.posX;
        final int deltaY = newY - this.posY;
        // these effect types keep their own facing instead of following the actor
        final boolean shouldResetFacing = this.typeId == 72 || this.typeId == 112 || this.typeId == 113 || this.typeId == 182 || this.typeId == 133 || this.typeId == 134;
        if (!shouldResetFacing) {
            this.facingLeft = actor.isFacingLeft();
        }
        this.posX = (short) targetX;
        this.posY = (short) newY;
        ++this.frame;
        if (this.frameCount > 0 && this.state2 == -1 && this.frame >= this.frameCount) {
            this.frame = 0;
        }
        for (int i = this.children2.size() - 1; i >= 0; --i) {
            final HeroEffect as = (HeroEffect) this.children2.elementAt(i);
            as.centerX += deltaX;
            as.centerY += deltaY;
            as.advanceFrame();
            if (as.isIdle()) {
                this.children2.removeElement(as);
            }
        }
        int i = 0;
        while (i < this.getData().entries.length) {
            HeroEffect sp;
            if (this.facingLeft) {
                sp = new HeroEffect(this.getData().entries[i].spriteId, this.posX - this.getData().entries[i].offsetX, this.posY + this.getData().entries[i].offsetY);
            } else {
                sp = new HeroEffect(this.getData().entries[i].spriteId, this.posX + this.getData().entries[i].offsetX, this.posY + this.getData().entries[i].offsetY);

            }
            sp.mirrored = facingLeft;
            if (getData().kind > 2) {
                sp.colorIndex = (byte) (getData().kind - 2);
            }
            if (this.frame == this.getData().entries[i].frame) {
                this.children2.addElement(sp);
            }
            if (sp.currentFrameData().entries.length + i > this.frameCount) {
                this.frameCount = sp.currentFrameData().entries.length + i;
            }

            ++i;
        }
        for (int j = this.pending.size() - 1; j >= 0; --j) {
            final HeroEffect as2 = (HeroEffect) this.pending.elementAt(j);

            if (getData().kind > 2) {
                as2.colorIndex = (byte) (getData().kind - 2);
            }
            as2.mirrored = facingLeft;
            if (as2.isIdle()) {
                this.pending.remove(as2);
            }
        }
        // While the actor is not busy, every child is added to buffList on each call, and it stays
        // in children2 until it goes idle.
        for (int j = this.children2.size() - 1; j >= 0; --j) {
            final HeroEffect as3 = (HeroEffect) this.children2.elementAt(j);

            if (getData().kind > 2) {
                as3.colorIndex = (byte) (getData().kind - 2);
            }
            if (!actor.isBusyState()) {
                GameWorld.getInstance().buffList.add(children2.elementAt(j));
            }
        }
        if (this.frame >= this.frameCount) {
            this.frame = -1;
            if (this.state2 > 0) {
                --this.state2;
            }
        }
    }
}
