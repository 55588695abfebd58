/*
 * Draws a row of tab labels over a grid Area, and keeps one Vector of panels per label in rows.
 * Selecting a tab removes every row's panels from the parent scene and adds back only the selected
 * row's panels. When the labels are wider than the bar minus its 4-pixel border, the grid shows
 * only as many cells as fit, and draw switches to the overflow path. scrollBar supplies per-label
 * vertical offsets, and refresh advances both animations.
 */
package unnamed;

import java.util.Vector;

public class TabBar extends Widget
{
    public Scene parent;
    public ListConfig model;
    public Area grid;
    public SpriteGroup scrollBar;
    public Vector[] rows;

    public void init(ListConfig model, int x, int y, int width, int height, int cellWidth, Scene scene,
                     boolean topBar) {
        this.x = ((short) x);
        this.y = ((short) y);
        this.width = ((short) width);
        this.height = ((short) height);
        parent = scene;
        this.model = model;

        int rowHeight;

        // rowHeight is the number of cells that fit. Six labels of width 50 in a bar 204 wide need
        // 300 > 200, so 200 / 50 = 4; in a bar 404 wide all 6 fit.
        if (model.labels.length * cellWidth > width - 4) {
            rowHeight = (width - 4) / cellWidth;
        } else {
            rowHeight = model.labels.length;
        }

        // The grid is inset 2 pixels and spans only the cells that fit, while still counting every
        // label.
        this.grid = new Area((byte) 0, 2, 2, rowHeight * cellWidth, height - 3, cellWidth,
                             model.labels.length);

        // topBar changes only the third SpriteGroup argument, 0 versus 25.
        if (!topBar) {
            this.scrollBar = new SpriteGroup(0, 0, 0, 2, (byte) 7, model.labels.length);
        } else {
            this.scrollBar = new SpriteGroup(0, 0, 25, 2, (byte) 7, model.labels.length);
        }
        // One panel list per label, at matching indexes.
        this.rows = new Vector[model.labels.length];

        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Vector();
        }
    }

    public void draw(Graphics g)
    {
        // Saves the caller's translation, which is restored on the last line.
        int tx = g.translateX;
        int ty = g.translateY;
        translate(g, parent.x + x, parent.y + y);

        // Fitting case: a highlight under the selected cell, then a strip across the bar, both
        // offset by the 2-pixel border.
        if (model.labels.length * grid.cellWidth <= width - 4) {
            PixmapUtils.drawScaledIfSized(g, 24, 0,
                                     2 + model.selected * grid.cellWidth, 2, grid.cellWidth, 20);
            PixmapUtils.drawScaledIfSized(g, 60, 0,
                                     2, 2, width - 4, 20);
        }
        Util.drawBorder(g, width, height);
        // The grid renders normally only when nothing scrolls and all labels fit; otherwise
        // drawContent is used.
        if (!scrollBar.running && model.labels.length * grid.cellWidth <= width - 4) {
            grid.renderAt(g, parent.x + x + grid.x, parent.y + y + grid.y);
        } else {
            grid.drawContent(g, parent.x + x, parent.y + y, grid.width, grid.height);
            // In the overflow case the highlight is drawn without the 2-pixel inset.
            if (model.labels.length * grid.cellWidth > width - 4) {
                PixmapUtils.drawScaledIfSized(g, 24, 0,
                                         model.selected * grid.cellWidth, 0, grid.cellWidth, 20);
                PixmapUtils.drawScaledIfSized(g, 60, 0,
                                         0, 0, model.labels.length * grid.cellWidth, 20);
            }
        }
        for (int i = 0; i < grid.lineCount; i++) {
            if (grid.isCellVisible(i)) {
                String label = model.labels[i];
                // In the settings screen, a positive icon count is added to the label.
                if (parent instanceof GameSettingsScreen && model.icons != null && model.icons[i] > 0) {
                    label = StringUtil.format(StringUtil.concat(label, " ("), model.icons[i], ")");
                }

                // Selected labels are drawn in yellow, focused labels in white 1 pixel right and
                // down, and the rest in white at the selected position.
                if (i == model.selected) {
                    TextRenderer.drawText(TextRenderer.highlightFont, g, label,
                                          1 + i * grid.cellWidth + grid.cellWidth / 2 - 1,
                                          11 + scrollBar.getY(i) - 2, 2, 0xFFFFF600, 0xFF555555);
                } else if (i == grid.focusIndex) {
                    TextRenderer.drawText(TextRenderer.highlightFont, g, label,
                                          1 + i * grid.cellWidth + grid.cellWidth / 2,
                                          12 + scrollBar.getY(i) - 2, 2, 0xFFFFFFFF, 0xFF555555);
                } else {
                    TextRenderer.drawText(TextRenderer.highlightFont, g, label,
                                          1 + i * grid.cellWidth + grid.cellWidth / 2 - 1,
                                          11 + scrollBar.getY(i) - 2, 2, 0xFFFFFFFF, 0xFF555555);
                }
            }
        }
        // Resets the clip to the whole screen after the scrolling or overflow path.
        if (scrollBar.running || model.labels.length * grid.cellWidth > width - 4) {
            translate(g, 0, 0);
            g.clipRect(0, 0, Game.getInstance().screenWidth, Game.getInstance().screenHeight);
        }
        translate(g, tx, ty);
    }

    /**
     * Buttons get their pressed flag and text fields their active state; other panels are left
     * alone. Every element must be a ClippedPanel or the cast throws.
     */
    public void setRowsEnabled(boolean enabled)
    {
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].size(); j++) {
                ClippedPanel panel = (ClippedPanel) rows[i].elementAt(j);
                if (panel instanceof Button) {
                    ((Button) panel).pressed = enabled;
                } else if (panel instanceof TextField) {
                    panel.setActive(enabled);
                }
            }
        }
    }

    public int getItemCount()
    {
        return model.labels.length;
    }

    public TabBar(ListConfig model, int x, int y, int width, int height, int cellWidth, Scene scene)
    {
        init(model, x, y, width, height, cellWidth, scene, false);
    }

    public TabBar(ListConfig model, int x, int y, int width, int height, int cellWidth, Scene scene, boolean topBar)
    {
        init(model, x, y, width, height, cellWidth, scene, topBar);
    }

    /**
     * Builds the grid's event from model.code at the bar's position.
     */
    public UiEvent createButton()
    {
        return grid.createEvent(model.code, x, y, parent);
    }

    /**
     * row must lie between 0 and labels.length - 1. The panel reaches the scene only when
     * setSelectedIndex shows its row.
     */
    public void addItem(ClippedPanel item, int row)
    {
        rows[row].addElement(item);
    }

    /**
     * Each element is cast to ClippedPanel, so any other type throws.
     */
    public void addItems(Vector items, int row)
    {
        for (int i = 0; i < items.size(); i++) {
            rows[row].addElement((ClippedPanel) items.elementAt(i));
        }
    }

    /**
     * Appends the panels of all rows, in row order.
     */
    public void collectItems(Vector vector)
    {
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].size(); j++) {
                vector.addElement(rows[i].elementAt(j));
            }
        }
    }

    /**
     * Takes the panels out of the scene but keeps them in rows, so a later setSelectedIndex can
     * show them again.
     */
    public void removeItems()
    {
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].size(); j++) {
                parent.elements.removeElement(rows[i].elementAt(j));
            }
        }
    }

    public int getBottom()
    {
        return y + height;
    }

    public int getRight()
    {
        return x + width;
    }

    public int getSelectedIndex()
    {
        return model.selected;
    }

    /**
     * model.selected is set before the lookup, so an out-of-range ix throws with the index already
     * stored. Selecting tab 1 of two removes row 0's panels and appends row 1's to the end of
     * elements.
     */
    public void setSelectedIndex(int ix)
    {
        model.selected = ix;
        for (int i = 0; i < rows.length; i++) {
            for (int j = 0; j < rows[i].size(); j++) {
                parent.elements.removeElement(rows[i].elementAt(j));
            }
        }
        for (int i = 0; i < rows[model.selected].size(); i++) {
            parent.elements.addElement(rows[model.selected].elementAt(i));
        }
    }

    /**
     * Advances the grid and scrollBar animations by one step.
     */
    public void refresh()
    {
        grid.animate();
        scrollBar.advance();
    }
}
