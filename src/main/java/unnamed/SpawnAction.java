package unnamed;

/**
 * What an NPC or object says when it is used: a story dialog of its lines, spoken by speakerId.
 * The text comes with the packet or from Game.labels.
 */
public class SpawnAction extends StoryDialog {
    public int speakerId;

    public SpawnAction(GameWorld owner, int speakerId, String text, int mode) {
        super(owner, owner.buildMenuItems(Util.split(text, "\\n")), mode);
        this.speakerId = speakerId;
    }

    public SpawnAction(GameWorld owner, int speakerId, int textId, int mode) {
        this(owner, speakerId, Game.getInstance().labels[textId].name, mode);
    }

    /** Agrees to what was said: the dialog closes. */
    public void confirm() {
        close();
    }
}
