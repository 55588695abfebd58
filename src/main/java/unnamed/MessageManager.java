package unnamed;

/** The world under another name: MessageManager.messenger() is GameWorld.messenger(). */
public class MessageManager extends GameWorld {
}
