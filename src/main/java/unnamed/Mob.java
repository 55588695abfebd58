package unnamed;

/**
 * An item lying on the map, with the player it belongs to (-1 for anyone). Once picked up it
 * flies from where it lay to its taker over countdown ticks and then disappears.
 */
public class Mob extends Actor {
    public Item item;
    public int ownerId;
    public int sourceId;
    public short mobId;
    public short kind;
    public short originX;
    public short originY;
    public boolean hit;
    public int countdown;
    public int targetX;
    public int targetY;

    public Mob() {
        setSize(20, 20);
    }

    /**
     * Starts the flight from (fromX, fromY) to (targetX, targetY).
     */
    public void placeAt(int targetX, int targetY, int fromX, int fromY) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.originX = (short) fromX;
        this.originY = (short) fromY;
        this.x = this.posX = (short) fromX;
        this.y = this.posY = (short) fromY;
        if (this.countdown <= 0) {
            this.countdown = 20;
        }
    }

    /**
     * Moves one step of the flight: the remaining distance shrinks in proportion to the ticks
     * left; at zero the drop is gone (state 6).
     */
    public void update() {
        if (this.countdown > 0) {
            this.x = (short) (this.x + (this.targetX - this.x) / this.countdown);
            this.y = (short) (this.y + (this.targetY - this.y) / this.countdown);
            this.posX = this.x;
            this.posY = this.y;
            this.countdown--;
            if (this.countdown == 0 && this.hit) {
                this.state = 6;
            }
        }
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
        return 0;
    }

    @Override
    public String getName() {
        return this.item == null ? "" : this.item.getName();
    }

    @Override
    public String getLabel() {
        return getName();
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void paintBody(Graphics g) {
        if (this.item != null && this.state != 6) {
            ImageRenderer.drawImage(g, this.item.getIconId(), 0, this.x, this.y, 33);
        }
    }

    @Override
    public void paintOverlay(Graphics g) {
    }
}
