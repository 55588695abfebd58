package unnamed;

/** The chat window opened on a chat mode, as the player menus open it to talk to someone. */
public class Navigator extends GameSettingsScreen {
    public Navigator(GameContext owner, int mode) {
        super(owner, mode, null);
    }
}
