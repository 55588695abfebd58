package unnamed;

/**
 * Profile of a player sent by the server (opcode 91): his id, name and equipment, shown on the
 * player screen with the local skill entries.
 */
public class PlayerScreen extends ShopScreen2 {

    public PlayerScreen(GameContext owner, Packet2 packet) {
        super(GameWorld.getInstance(), readPlayer(packet), GameWorld.getInstance().entries);
    }

    /** Reads int id, name, then the equipment slots. */
    public static Player readPlayer(Packet2 packet) {
        Player player = new Player(packet.readIntValue());
        player.name = packet.readString();
        player.readEquipSlots(packet, player.equipItems);
        return player;
    }
}
