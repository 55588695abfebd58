package unnamed;

/**
 * A mail in the mailbox: who sent it, subject and text, whether it has been read, when it
 * expires (seconds), and what it carries: resources, coins and an item.
 */
public class MailMessage {
    public int id;
    public String sender = "";
    public String subject = "";
    public String body = "";
    public boolean read;
    public long expireTime;
    public int wood;
    public int stone;
    public int food;
    public int iron;
    public long coins;
    public short itemId;
    public short iconIndex;

    /**
     * Reads: id (int), sender, subject, body (UTF), read (flag), expire time (long), wood, stone,
     * food, iron (int), coins (long), item id and its icon (short).
     */
    public void read(Packet2 packet) {
        this.id = packet.readIntValue();
        this.sender = packet.readString();
        this.subject = packet.readString();
        this.body = packet.readString();
        this.read = packet.readBoolean();
        this.expireTime = packet.readLong();
        this.wood = packet.readIntValue();
        this.stone = packet.readIntValue();
        this.food = packet.readIntValue();
        this.iron = packet.readIntValue();
        this.coins = packet.readLong();
        this.itemId = packet.readShort();
        this.iconIndex = packet.readShort();
    }

    /** Carries resources, coins or an item. */
    public boolean hasReward() {
        return this.wood > 0 || this.stone > 0 || this.food > 0 || this.iron > 0 || this.coins > 0L || this.itemId > 0;
    }

    /** A mail can't be deleted while it still carries a reward. */
    public boolean isLocked() {
        return hasReward();
    }
}
