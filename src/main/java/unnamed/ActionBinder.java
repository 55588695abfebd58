/*
 * Holds an item entry, its item definition, the owning player and a listener, and binds the
 * listener to that entry when the owner is the local player.
 */
package unnamed;

public class ActionBinder {

    public boolean done;
    public int slot;
    public ItemEntry task;
    public MapData definition;
    public Player owner;
    public Actor listener;
    public int hint;

    public ActionBinder(ItemEntry task, Player owner, Actor listener) {

        this.slot = -1;
        this.task = task;
        // definition is the itemDefs entry at templateId.
        this.definition = Game.getInstance().itemDefs[task.templateId];
        this.owner = owner;
        this.listener = listener;
        // hint is 1 if the owner has an active target when this is built, else 0.
        this.hint = owner.getActiveTarget() != null ? 1 : 0;
        // Any exception from the local-player check or the bind is swallowed, so construction
        // still completes.
        try {
            if (owner.equals(Player.getLocalPlayer())) {
                owner.bind(listener, task);
            }
        } catch (Exception ex) {
        }
    }
}
