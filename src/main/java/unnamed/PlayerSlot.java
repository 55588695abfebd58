package unnamed;

/**
 * A seat of the lobby: the player sitting there and the effect played under it (view); the
 * player is drawn while the view is active.
 */
public class PlayerSlot {
    public LobbyScreen screen;
    public Player player;
    public boolean initialized;
    public HeroEffect view;

    public PlayerSlot(LobbyScreen screen, Player player) {
        this.screen = screen;
        this.player = player;
    }

    /** Starts the seat's effect, looping, at the player's feet. */
    public static void setup(PlayerSlot slot) {
        slot.view = new HeroEffect(390, slot.player.x, slot.player.y, -1);
    }

    /** One tick of the seat: the effect follows the player and advances. */
    public static void refresh(PlayerSlot slot, int index) {
        if (slot.view != null) {
            slot.view.centerX = slot.player.x;
            slot.view.centerY = slot.player.y;
            slot.view.advanceFrame();
        }
    }
}
