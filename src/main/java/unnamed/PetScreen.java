package unnamed;

/**
 * The local player's pet as the server describes it (opcode 72): name and description, laid out as
 * PopupScreen, then its level, shown after the name.
 */
public class PetScreen extends PopupScreen {
    public short level;

    public PetScreen(GameWorld owner, Packet2 packet) {
        super(owner, packet);
        level = packet.readShort();
        title = title + " Lv." + level;
    }
}
