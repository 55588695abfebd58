package unnamed;

/**
 * An Area of rows x columns square cells (see the grid constructor of Area).
 */
public class Grid extends Area {
    public Grid(byte orientation, int x, int y, int width, int height, int cellSize, int rows, int columns) {
        super(orientation, x, y, width, height, cellSize, rows, columns);
    }
}
