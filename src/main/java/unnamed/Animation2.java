package unnamed;

import java.util.Vector;

/**
 * A creature or object of the world with its own state: an NPC, a monster, a summoned pet. Its
 * look and kind come from Game.definitions[templateId]; it walks to targetX/targetY at moveSpeed
 * (state 2), goes back home, follows a target, fights (hp/mp) and dies (state 4).
 */
public class Animation2 extends Actor {
    public short templateId;
    public short typeId;
    public short spriteId;
    public byte kind;
    public byte team;
    public String name = "";
    public short level;
    public int hp;
    public int maxHp;
    public int mp;
    public byte flags;
    public byte direction;
    public short homeX;
    public short homeY;
    public short targetX;
    public short targetY;
    public int targetId = -1;
    public int primaryId = -1;
    public int fallbackId = -1;
    public short drawX;
    public short drawY;
    public int moveSpeed = 1;
    public int speed;
    public boolean moving;
    public boolean visible = true;
    public boolean looping;
    public boolean used;
    public int animation;
    public int frameDelay;
    public int maxFrame;
    public int lifetime = -1;
    public int fallTicks;
    public int deathEffect;
    /** What it says, shown above it until the bubble expires. */
    public Effect2 effect;
    public Vector effects = new Vector();
    public Vector items = new Vector();
    public Vector particles = new Vector();
    public Player owner;
    /** The actor followed, if any. */
    public Actor target;

    public MapData getTemplate() {
        return Game.getInstance().definitions[this.templateId];
    }

    public MapData template() {
        return getTemplate();
    }

    public MapData getInfo() {
        return getTemplate();
    }

    public MapData getFrameInfo() {
        return getTemplate();
    }

    /**
     * Reads: object id (short), template (short), x, y (short), level (short), hp, max hp, mp
     * (int), flags, state (byte), type (short) and lifetime (short, -1 for ever).
     */
    public void read(Packet2 packet) {
        this.objectId = this.id = packet.readShort();
        this.templateId = packet.readShort();
        this.posX = this.homeX = this.targetX = this.drawX = packet.readShort();
        this.posY = this.homeY = this.targetY = this.drawY = packet.readShort();
        setPosition(this.posX, this.posY);
        this.level = packet.readShort();
        this.hp = packet.readIntValue();
        this.maxHp = packet.readIntValue();
        this.mp = packet.readIntValue();
        this.flags = packet.readByte();
        this.state = packet.readByte();
        this.typeId = packet.readShort();
        this.lifetime = packet.readShort();
        try {
            this.name = getTemplate().name;
            setSize(getTemplate().width, getTemplate().height);
        } catch (Exception e) {
        }
    }

    public void readFrom(Packet2 packet) {
        read(packet);
    }

    /** Back to its home spot, standing. */
    public void reset() {
        this.state = 0;
        this.moving = false;
        this.target = null;
        moveTo(this.homeX, this.homeY);
    }

    public void moveTo(short x, short y) {
        this.targetX = x;
        this.targetY = y;
        this.moving = true;
    }

    public void setTarget(Actor target) {
        this.target = target;
    }

    public void playEffect(int effectId) {
        if (effectId > 0) {
            this.effects.addElement(new Effect(effectId, this.posX, this.posY));
        }
    }

    /**
     * One tick: follows its target, walks toward targetX/targetY, counts down its lifetime and
     * ticks its effects.
     */
    public void update() {
        if (this.target != null) {
            this.targetX = this.target.x;
            this.targetY = this.target.y;
            this.moving = true;
        }
        if (this.moving || this.state == 2) {
            int step = Math.max(1, this.moveSpeed + this.speed);
            this.posX = (short) approach(this.posX, this.targetX, step);
            this.posY = (short) approach(this.posY, this.targetY, step);
            if (this.posX < this.targetX) {
                this.facing = 2;
            } else if (this.posX > this.targetX) {
                this.facing = 3;
            }
            if (this.posX == this.targetX && this.posY == this.targetY) {
                this.moving = false;
                if (this.state == 2) {
                    this.state = 0;
                }
            }
        }
        setPosition(this.posX, this.posY);
        this.drawX = this.posX;
        this.drawY = this.posY;
        if (this.lifetime > 0 && --this.lifetime == 0) {
            this.state = 6;
        }
        if (this.maxFrame > 0 && ++this.stateTimer >= this.maxFrame) {
            this.stateTimer = 0;
        }
        if (this.effect != null && this.effect.updatePosition(getCenterX(), getTop() - 2)) {
            this.effect = null;
        }
        for (int i = this.effects.size() - 1; i >= 0; i--) {
            Effect fx = (Effect) this.effects.elementAt(i);
            fx.attachTo(this);
            if (fx.isFinished()) {
                this.effects.removeElementAt(i);
            }
        }
    }

    private static int approach(int from, int to, int step) {
        return from < to ? Math.min(to, from + step) : Math.max(to, from - step);
    }

    /** Moving or fighting. */
    public boolean isActive() {
        return this.moving || this.state == 2 || this.state == 3;
    }

    public boolean isAlive() {
        return this.state != 4 && this.state != 6;
    }

    /** Dead (state 4) or gone (state 6): neither drawn nor tapped, as the world's update treats both. */
    @Override
    public boolean isHidden() {
        return !isAlive();
    }

    /** Can be targeted: alive and shown. */
    public boolean isReady() {
        return isAlive() && this.visible;
    }

    /**
     * Can be tapped: alive and shown. GameWorld.processDestination then attacks it, or talks to it
     * for template types 9 to 11.
     */
    public boolean isInteractive() {
        return isReady();
    }

    public boolean isUsed() {
        return this.used;
    }

    public short getPosY() {
        return this.posY;
    }

    /** Width of a bar fullWidth long filled by the share of hp left. */
    public int hpWidth(int fullWidth) {
        return this.maxHp <= 0 ? 0 : Math.min(fullWidth, this.hp * fullWidth / this.maxHp);
    }

    @Override
    public int getLeft() {
        return this.posX - this.width / 2;
    }

    @Override
    public int getRight() {
        return this.posX + this.width / 2;
    }

    @Override
    public int getTop() {
        return this.posY - this.height;
    }

    @Override
    public int getBottom() {
        return this.posY;
    }

    @Override
    public int getAnchorX() {
        return this.kind;
    }

    @Override
    public String getName() {
        return this.hp + "/" + this.maxHp;
    }

    @Override
    public String getLabel() {
        return this.name;
    }

    @Override
    public String getDescription() {
        return "";
    }

    /** Draws the template's tiles for the current frame, mirrored when facing left. */
    @Override
    public void paintBody(Graphics g) {
        if (!this.visible || isHidden()) {
            return;
        }
        try {
            MapData def = getTemplate();
            EntryHolder frame = def.tiles[this.stateTimer % def.tiles.length];
            for (int i = 0; i < frame.items.length; i++) {
                Cell cell = frame.items[i];
                if (isFacingLeft()) {
                    ImageRenderer.drawImage(g, cell.col, Util.toMirroredTransform(cell.flag), this.drawX - cell.row, this.drawY + cell.span, 33);
                } else {
                    ImageRenderer.drawImage(g, cell.col, Util.toTransform(cell.flag), this.drawX + cell.row, this.drawY + cell.span, 33);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
        if (this.effect != null) {
            this.effect.drawBubble(g);
        }
        for (int i = 0; i < this.effects.size(); i++) {
            ((Effect) this.effects.elementAt(i)).paintBody(g);
        }
    }
}
