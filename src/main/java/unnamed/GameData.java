package unnamed;

/** The game's data under another name: GameData.getInstance() is the Game. */
public class GameData extends Game {
}
