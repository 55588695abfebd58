package unnamed;

/**
 * A cell of the bonus wheel's grid, by column and row.
 */
public class BonusSlot {
    public BonusWheelScreen screen;
    public int column;
    public int row;

    public BonusSlot(BonusWheelScreen screen, int column, int row) {
        this.screen = screen;
        this.column = column;
        this.row = row;
    }
}
