/*
 * Represents a map creature whose kind indexes its definition in Game.definitions, and whose
 * bounds, labels, frames and stats all come from that definition. Each tick, updateAnimation picks
 * the frame from the definition's layers for the current state, and ages and removes attached
 * effects. paintBody then draws that frame's tiles, mirrored according to facing, and paintOverlay
 * stacks name, description, target marker and bubble above the head. State 6 hides the creature
 * and stops animation. Kind 72 takes its name and tiles from GameWorld instead.
 */
package unnamed;

import java.util.Vector;

public class Creature extends Actor {
    public Effect2 overlay;
    public Vector effects = new Vector();
    public short kind;
    public byte frameIndex;

    public Creature(byte state, int kind, int x, int y) {
        this.state = state;
        this.kind = (short) kind;
        this.posX = (short) x;
        this.posY = (short) y;
        setPosition(x, y);
        setSize(getDefinition().width, getDefinition().height);
        // Starts facing 3 or 2, with even odds.
        this.facing = Util.randomInt(2) == 0 ? (byte) 3 : (byte) 2;
        // Kind 28 starts with one effect already attached; updateAnimation drops it once it
        // reports finished.
        if (kind == 28) {
            this.effects.addElement(new Effect(182, 0, 0, -1));
        }
    }

    @Override
    public int getAnchorX() {
        if (this.kind == 47) {
            return 4;
        }
        return 3;
    }

    /**
     * posX is the horizontal centre and posY the bottom edge, so with posX 100, posY 200, width 40
     * and height 50 the box runs from x 80 to 120 and from y 150 to 200.
     */
    @Override
    public int getRight() {
        return this.posX + (this.width / 2);
    }

    @Override
    public int getBottom() {
        return this.posY;
    }

    @Override
    public int getLeft() {
        return this.posX - (this.width / 2);
    }

    @Override
    public int getTop() {
        return this.posY - this.height;
    }

    /**
     * Shows maxHp on both sides, so with maxHp 100 the text is "100/100".
     */
    @Override
    public String getName() {
        return getDefinition().maxHp + "/" + getDefinition().maxHp;
    }

    @Override
    public String getDetail() {
        return getDefinition().maxMp + "/" + getDefinition().maxMp;
    }

    /**
     * Kind 72 shows GameWorld's pendingName; every other kind shows the definition's name.
     */
    @Override
    public String getLabel() {
        if (this.kind == 72) {
            return GameWorld.getInstance().pendingName;
        }
        return getDefinition().name;
    }

    @Override
    public void paintBody(Graphics g) {
        try {
            // Hidden creatures draw nothing, and any exception while drawing is swallowed so one
            // bad frame cannot break the paint pass.
            if (this.state == 6) {
                return;
            }
            if (Util.shouldSkipRendering()) {
                return;
            }
            EntryHolder temp = getDefinition().tiles[this.frameIndex];
            if (this.kind == 72) {
                // Kind 72 draws the frame from the definition at GameWorld.gridOffsetX rather than
                // its own.
                temp = Game.getInstance().definitions[GameWorld.getInstance().gridOffsetX].tiles[this.frameIndex];
            }
            for (int xx = 0; xx < temp.items.length; xx++) {
                if (this.kind == 72) {
                    ImageRenderer.drawImage(g, temp.items[xx].col, Util.toTransform(temp.items[xx].flag), this.posX + temp.items[xx].row, this.posY + temp.items[xx].span, 33);
                } else if (!isFacingLeft() && getDefinition().flags != 235 && this.kind != 72) {
                    ImageRenderer.drawImage(g, temp.items[xx].col, Util.toTransform(temp.items[xx].flag), this.posX + temp.items[xx].row, this.posY + temp.items[xx].span, 33);
                } else {
                    ImageRenderer.drawImage(g, temp.items[xx].col, Util.toMirroredTransform(temp.items[xx].flag), this.posX - temp.items[xx].row, this.posY + temp.items[xx].span, 33);
                }
            }
            if (this.kind == 47) {
                ImageRenderer.drawImage(g, 4139, 0, this.posX + 30, this.posY, 33);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        if (getDefinition().flags != 235 && !GameWorld.getInstance().isReadOnly && this.state != 4 && this.state != 6) {
            int yPos = (this.posY - this.height) + 2;
            // Labels stack upward from just above the head, 10 px per line: with posY 200 and
            // height 50, yPos starts at 152, the name goes at 142 and a description at 132. The
            // target marker is then drawn 10 px above the last line.
            if (this.kind >= (short) 2) {
                if (this.kind == 72) {
                    TextRenderer.drawLabel(g, GameWorld.getInstance().pendingName, this.posX, yPos - 10, 2, -1);
                    TextRenderer.drawStyledText(TextRenderer.altRenderer, g, getDefinition().name, this.posX, yPos - 20, 2, -16648198, 3, 0);
                    yPos -= 20;
                } else {
                    yPos -= 10;
                    TextRenderer.drawLabel(g, getDefinition().name, this.posX, yPos, 2, -1);
                    if (getDefinition().description.length() > 0) {
                        yPos -= 10;
                        TextRenderer.drawLabel(g, getDefinition().description, this.posX, yPos, 2, -7812062);
                    }
                }
            }
            if (!(GameWorld.getInstance().currentTarget == null || !GameWorld.getInstance().currentTarget.equals(this))) {
                GameWorld.getInstance().config.set(this.posX, yPos - 10);
                GameWorld.getInstance().config.paint(g, 0, 0);
            }
            if (this.overlay != null) {
                this.overlay.drawBubble(g);
            }
        }
    }

    /**
     * Moves the creature onto the point found by Player.getPlayerAtPoint unless it is hidden;
     * setPosition runs in every case to keep the stored position in step.
     */
    public void snapToGround() {
        if (this.state != 6) {
            ShortPoint pos = Player.getPlayerAtPoint(this.posX, this.posY);
            if (pos != null) {
                this.posY = pos.y;
            }
        }
        setPosition(this.posX, this.posY);
    }

    public int getBottomEdge() {
        return this.posY + this.height;
    }

    /** The definition, which holds the creature's portrait frames. */
    public MapData getAvatar() {
        return getDefinition();
    }

    public MapData getDefinition() {
        return Game.getInstance().definitions[this.kind];
    }

    public void updateAnimation() {
        try {
            // Kind 72 is visible (state 0) only while pendingName is non-empty; otherwise it
            // switches to the hidden state 6.
            if (this.kind == 72) {
                if (GameWorld.getInstance().pendingName.length() > 0) {
                    this.state = 0;
                } else {
                    this.state = 6;
                }
            }
            // A maxHp or maxMp of zero or less is changed to 100 in the shared definition, so the
            // change affects every creature of this kind.
            if (getDefinition().maxHp <= 0) {
                getDefinition().maxHp = 100;
            }
            if (getDefinition().maxMp <= 0) {
                getDefinition().maxMp = 100;
            }
            if (this.state == 6) {
                return;
            }
            // The bubble is dropped once updatePosition returns true.
            if (!(this.overlay == null || !this.overlay.updatePosition(getCenterX(), (this.posY - this.height) + 2))) {
                this.overlay = null;
            }
            // The timer cycles through the state's frame list: with four entries it goes 0, 1, 2,
            // 3, 0, and frameIndex is the entry at that step.
            this.stateTimer++;
            if (this.stateTimer >= getDefinition().layers[this.state].length) {
                this.stateTimer = 0;
            }
            this.frameIndex = getDefinition().layers[this.state][this.stateTimer];
            // Walks backwards so removing a finished effect does not skip the next one.
            for (int x = this.effects.size() - 1; x >= 0; x--) {
                Effect fx = (Effect) this.effects.elementAt(x);
                fx.attachTo(this);
                if (fx.isFinished()) {
                    this.effects.removeElement(fx);
                }
            }
        } catch (Exception e) {
        }
    }
}
