package unnamed;

/**
 * Server menu (packet 54): a caption, the rows as one ';'-separated string and the action code
 * the picked row is sent with. A later menu packet updates the open menu in place.
 */
public class MenuDialog extends ActionMenu {

    public MenuDialog(GameContext owner, Packet2 packet) {
        super(owner, packet.readString(), Util.split(packet.readString(), ";"), packet.readShort());
    }

    /** Reads the same layout as the constructor into this menu. */
    public void update(Packet2 packet) {
        init(owner, packet.readString(), Util.split(packet.readString(), ";"));
        actionCode = packet.readShort();
    }
}
