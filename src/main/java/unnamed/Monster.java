package unnamed;

/**
 * A creature that moves on its own: a pet or spirit following its owner (followMode 1, walking to
 * targetX/targetY), or a wandering item creature (updateAi). Its look comes from
 * Game.definitions[kind].
 */
public class Monster extends Actor {
    public short kind;
    public short spriteId;
    public int animFrame;
    public int followMode;
    public int behaviorMode;
    public int idleTicks;
    public int knockX;
    public int knockY;
    public byte moveDir;
    public short ownerX;
    public short ownerY;
    public short prevX;
    public short prevY;
    public short targetX;
    public short targetY;
    public int speed = 4;

    public MapData getDefinition() {
        return Game.getInstance().definitions[this.kind];
    }

    public MapData getDef() {
        return getDefinition();
    }

    public MapData getTemplate() {
        return getDefinition();
    }

    public MapData getProfile() {
        return getDefinition();
    }

    /**
     * Places the creature and takes its size from its definition; a sprite id set before picks
     * the definition.
     */
    public void init(int x, int y) {
        if (this.spriteId > 0) {
            this.kind = this.spriteId;
        }
        setPosition(x, y);
        this.posX = (short) x;
        this.posY = (short) y;
        this.targetX = (short) x;
        this.targetY = (short) y;
        try {
            setSize(getDefinition().width, getDefinition().height);
        } catch (Exception e) {
        }
    }

    /**
     * One tick: a knock-back moves it first, then it walks toward its target at its speed. A
     * follower (followMode 1) whose owner is more than 40 away takes the owner's spot as target.
     */
    public void update() {
        if (this.followMode == 1 && (this.ownerX != 0 || this.ownerY != 0)
                && Math.abs(this.ownerX - this.x) + Math.abs(this.ownerY - this.y) > 40) {
            this.targetX = this.ownerX;
            this.targetY = this.ownerY;
        }
        if (this.knockX != 0 || this.knockY != 0) {
            this.x += this.knockX;
            this.y += this.knockY;
            this.knockX -= Integer.signum(this.knockX);
            this.knockY -= Integer.signum(this.knockY);
        } else if (this.state != 4 && this.state != 6) {
            this.x = (short) step(this.x, this.targetX, this.speed);
            this.y = (short) step(this.y, this.targetY, this.speed);
            if (this.x < this.targetX) {
                this.facing = 2;
            } else if (this.x > this.targetX) {
                this.facing = 3;
            }
        }
        this.posX = this.x;
        this.posY = this.y;
    }

    /**
     * Wandering: after idleTicks run out it picks a new spot within behaviorMode of where it is.
     */
    public void updateAi() {
        if (this.idleTicks > 0) {
            this.idleTicks--;
            if (this.idleTicks == 0) {
                int range = Math.max(1, this.behaviorMode);
                this.targetX = (short) (this.posX + (int) (Math.random() * (2 * range + 1)) - range);
                this.targetY = this.posY;
            }
        } else if (this.x == this.targetX && this.y == this.targetY) {
            this.idleTicks = 30;
        }
        this.x = this.posX;
        this.y = this.posY;
        update();
    }

    private static int step(int from, int to, int speed) {
        if (from < to) {
            return Math.min(to, from + speed);
        }
        return Math.max(to, from - speed);
    }

    /** Dying (state 4) or gone (state 6). */
    public boolean isDying() {
        return this.state == 4 || this.state == 6;
    }

    public boolean isTargetable() {
        return !isDying() && !isHidden();
    }

    public boolean isAttackable() {
        return isTargetable() && this.followMode == 0;
    }

    @Override
    public int getLeft() {
        return this.x - this.width / 2;
    }

    @Override
    public int getRight() {
        return this.x + this.width / 2;
    }

    @Override
    public int getTop() {
        return this.y - this.height;
    }

    @Override
    public int getBottom() {
        return this.y;
    }

    @Override
    public int getAnchorX() {
        return 3;
    }

    @Override
    public String getName() {
        return getDefinition().name;
    }

    @Override
    public String getLabel() {
        return getDefinition().name;
    }

    @Override
    public String getDescription() {
        return getDefinition().description;
    }

    /**
     * Draws the tiles of the current frame, mirrored when facing left.
     */
    @Override
    public void paintBody(Graphics g) {
        try {
            MapData def = getDefinition();
            EntryHolder frame = def.tiles[this.animFrame % def.tiles.length];
            for (int i = 0; i < frame.items.length; i++) {
                Cell cell = frame.items[i];
                if (isFacingLeft()) {
                    ImageRenderer.drawImage(g, cell.col, Util.toMirroredTransform(cell.flag), this.x - cell.row, this.y + cell.span, 33);
                } else {
                    ImageRenderer.drawImage(g, cell.col, Util.toTransform(cell.flag), this.x + cell.row, this.y + cell.span, 33);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
    }
}
