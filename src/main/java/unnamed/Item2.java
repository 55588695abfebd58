/*
 * Represents a map item whose typeId indexes GameWorld.frames for its definition, and which can
 * hand its behaviour to a child. Each updateState either creates a Monster for certain definition
 * kinds or an Effect for other non-negative kinds. It then advances that child and copies the
 * child's size, and usually its position. paintBody draws the Monster or Effect if there is one,
 * and the item's own image otherwise.
 */
package unnamed;

public class Item2 extends Actor {
    public Monster itemAi;
    public Effect projectile;
    public byte stateKind;
    public int heightValue;
    public short typeId;
    public short spriteWidth;
    public short spriteDepth;
    public short drawX;
    /** Height above the ground, read with the position. */
    public short z;

    public Item2(int kind) {
        this.typeId = (short) kind;
        // The anchor returned by getAnchorX is copied from the definition once, here.
        this.heightValue = getDefinition().heightValue;
    }

    @Override
    public int getAnchorX() {
        return this.heightValue;
    }

    /**
     * Bounds use the definition's size, centred on posX with posY as the bottom, not the width and
     * height that updateState copies from a child.
     */
    @Override
    public int getRight() {
        return this.posX + (getDefinition().width / 2);
    }

    @Override
    public int getBottom() {
        return this.posY;
    }

    @Override
    public int getLeft() {
        return this.posX - (getDefinition().width / 2);
    }

    @Override
    public int getTop() {
        return this.posY - getDefinition().height;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getDetail() {
        return null;
    }

    @Override
    public String getLabel() {
        return null;
    }

    /**
     * The order sets precedence: a Monster child hides the projectile and own image. Type 302
     * animates by frame counter, changing frame every 50 counter ticks with effectMode on only for
     * that call. Other types draw a fixed frame chosen from stateKind.
     */
    @Override
    public void paintBody(Graphics g) {
        if (this.itemAi != null) {
            this.itemAi.paintBody(g);
        } else if (this.projectile != null) {
            this.projectile.paintBody(g);
        } else if (this.typeId == (short) 302) {
            g.effectMode = true;
            ImageRenderer.drawImageFrame(g, this.typeId, Game.getInstance().frameCounter / 50, this.posX, this.posY, getDefinition().width, getDefinition().height);
            g.effectMode = false;
        } else {
            ImageRenderer.drawImageFrame(g, this.typeId, Util.toTransform(this.stateKind), this.posX, this.posY, getDefinition().width, getDefinition().height);
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
    }

    /**
     * Returns null when GameWorld has no frames; any lookup failure, such as typeId out of range,
     * is caught and also gives null.
     */
    public EntryData getDefinition() {
        EntryData rc = null;
        try {
            if (GameWorld.getInstance().frames == null) {
                return null;
            }
            rc = GameWorld.getInstance().frames[this.typeId];
        } catch (Exception e) {
        }
        return rc;
    }

    public EntryData getTemplate() {
        return getDefinition();
    }

    public void updateState() {
        try {
            // Definition kinds 152, 162 to 169 and 268 get a Monster child, created once. Other
            // kinds of zero or more get an Effect child whenever none is active.
            if (!(getDefinition().kind == (short) 152 || getDefinition().kind == (short) 162 || getDefinition().kind == (short) 163 || getDefinition().kind == (short) 164 || getDefinition().kind == (short) 165 || getDefinition().kind == (short) 166 || getDefinition().kind == (short) 167 || getDefinition().kind == (short) 168 || getDefinition().kind == (short) 169 || getDefinition().kind == (short) 268)) {
                if (getDefinition().kind >= (short) 0 && this.projectile == null) {
                    // Kind 181 has a 1-in-100 chance per call to spawn its effect at a random
                    // offset. x is clamped to [10, mapWidth - 10] and y to [720, flags2 - 5]; for
                    // example posX 5 with offset -50 gives -45, clamped to 10.
                    if (getDefinition().kind == (short) 181) {
                        if (Util.randomInt(100) == 0) {
                            int x = this.posX + Util.randomRange(-100, 100);
                            int y = this.posY + Util.randomRange(-10, 10);
                            if (x < 10) {
                                x = 10;
                            }
                            if (x > GameWorld.getInstance().mapWidth - 10) {
                                x = GameWorld.getInstance().mapWidth - 10;
                            }
                            if (y < 720) {
                                y = 720;
                            }
                            if (y > GameWorld.getInstance().flags2 - 5) {
                                y = GameWorld.getInstance().flags2 - 5;
                            }
                            this.projectile = new Effect(getDefinition().kind, x, y, 1);
                            // The effect faces left only when stateKind is 7.
                            this.projectile.facingLeft = this.stateKind == (byte) 7;
                        }
                    } else {
                        // Other kinds spawn the effect at the item's own position, so a new one
                        // starts on the next call after the previous one finishes.
                        this.projectile = new Effect(getDefinition().kind, this.posX, this.posY, -1);
                        this.projectile.facingLeft = this.stateKind == (byte) 7;
                    }
                }
            } else if (this.itemAi == null) {
                this.itemAi = new Monster();
                switch (getDefinition().kind) {
                    case (short) 152:
                        this.itemAi.kind = (short) 204;
                        break;
                    case 162:
                        this.itemAi.kind = (short) 206;
                        break;
                    case 163:
                        this.itemAi.kind = (short) 205;
                        break;
                    case 164:
                        this.itemAi.kind = (short) 209;
                        break;
                    case 165:
                        this.itemAi.kind = (short) 207;
                        break;
                    case 166:
                        this.itemAi.kind = (short) 212;
                        break;
                    case 167:
                        this.itemAi.kind = (short) 208;
                        break;
                    case 168:
                        this.itemAi.kind = (short) 210;
                        break;
                    case 169:
                        this.itemAi.kind = (short) 211;
                        break;
                    case 190:
                        this.itemAi.kind = (short) 247;
                        break;
                    case 268:
                        this.itemAi.kind = (short) 272;
                        break;
                }
                // The monster takes the item's position and a random facing, and the item takes
                // the monster definition's size.
                this.itemAi.idleTicks = 1;
                this.itemAi.setPosition(this.posX, this.posY);
                setSize(this.itemAi.getDefinition().width, this.itemAi.getDefinition().height);
                this.itemAi.behaviorMode = this.itemAi.getDefinition().attackRange;
                this.itemAi.facing = Util.randomBoolean() ? (byte) 2 : (byte) 3;
            }
            if (this.itemAi != null) {
                // After each tick the item follows the monster's size and position, so hit-tests
                // and bounds track the child.
                this.itemAi.updateAi();
                this.width = this.itemAi.width;
                this.height = this.itemAi.height;
                setPosition(this.itemAi.posX, this.itemAi.posY);
            } else if (this.projectile != null) {
                this.projectile.tick();
                this.width = this.projectile.width;
                this.height = this.projectile.height;
                // Kind 181 effects wander away from the item, so the item keeps its own position.
                if (getDefinition().kind != (short) 181) {
                    setPosition(this.projectile.posX, this.projectile.posY);
                }
                // Clearing a finished effect lets the next call create a fresh one.
                if (this.projectile.isFinished()) {
                    this.projectile = null;
                }
            }
        } catch (Exception ex) {
            // Any failure, including a null definition, is logged and the tick is abandoned.
            Util.logError();
        }
    }
}
