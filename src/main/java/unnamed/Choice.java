package unnamed;

/**
 * One choice an item offers (fusion, use ...), made from one of its options.
 */
public class Choice {
    public Move move;

    public Choice(Move move) {
        this.move = move;
    }

    public int getType() {
        return this.move.getTypeId();
    }

    public String getLabel() {
        return this.move.describe();
    }

    /** The item the choice costs. */
    public ItemTemplate getCost() {
        return Game.getInstance().itemTemplates[this.move.getItemIndex()];
    }
}
