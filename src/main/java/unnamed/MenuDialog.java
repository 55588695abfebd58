package unnamed;

/**
 * Server menu (packet 54): a caption, the rows as one ';'-separated string and the action code
 * the picked row is sent with. A later menu packet updates the open menu in place. Action code
 * -1 picks on this side instead (ActionMenu.update): each row's own code follows, a short each.
 */
public class MenuDialog extends ActionMenu {

    public MenuDialog(GameContext owner, Packet2 packet) {
        super(owner, packet.readString(), Util.split(packet.readString(), ";"), packet.readShort());
        readCodes(packet);
    }

    /** Reads the same layout as the constructor into this menu. */
    public void update(Packet2 packet) {
        init(owner, packet.readString(), Util.split(packet.readString(), ";"));
        actionCode = packet.readShort();
        readCodes(packet);
    }

    /** The rows' own codes, after action code -1. */
    public void readCodes(Packet2 packet) {
        for (int i = 0; actionCode == -1 && i < actionCodes.length; i++) {
            actionCodes[i] = packet.readShort();
        }
    }
}
