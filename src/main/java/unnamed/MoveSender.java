package unnamed;

/**
 * Sends the local player's moves: a full position as two shorts, or a step along one axis as a
 * signed byte (Player.sendPositionSync picks which). Walking and jumping have their own opcodes.
 */
public class MoveSender {
    public static final byte WALK_TO = 1;
    public static final byte JUMP_TO = 2;
    public static final byte WALK_DX = 3;
    public static final byte JUMP_DX = 4;
    public static final byte WALK_DY = 6;
    public static final byte JUMP_DY = 7;

    public static MoveSender instance;

    public static MoveSender getInstance() {
        if (instance == null) {
            instance = new MoveSender();
        }
        return instance;
    }

    public void sendWalkTo(int x, int y) {
        sendPosition(WALK_TO, x, y);
    }

    public void sendJumpTo(int x, int y) {
        sendPosition(JUMP_TO, x, y);
    }

    public void sendWalkDx(int dx) {
        sendStep(WALK_DX, dx);
    }

    public void sendJumpDx(int dx) {
        sendStep(JUMP_DX, dx);
    }

    public void sendWalkDy(int dy) {
        sendStep(WALK_DY, dy);
    }

    public void sendJumpDy(int dy) {
        sendStep(JUMP_DY, dy);
    }

    public void sendPosition(byte opcode, int x, int y) {
        Packet2 packet = new Packet2(opcode);
        packet.writeShort(x);
        packet.writeShort(y);
        packet.sendIfConnected();
    }

    public void sendStep(byte opcode, int delta) {
        Packet2 packet = new Packet2(opcode);
        packet.writeByte(delta);
        packet.sendIfConnected();
    }
}
