package unnamed;

/**
 * Alert from the server (packet 57), laid out as PopupScreen. Only one is open: a later alert
 * replaces the text of the open one.
 */
public class AlertDialog2 extends PopupScreen {

    public AlertDialog2(GameContext owner, Packet2 packet) {
        super(owner, packet);
    }

    public void update(Packet2 packet) {
        read(packet);
    }
}
