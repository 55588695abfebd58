/*
 * A single-choice drop-down: a header row shows the selected label of the ListConfig model, and
 * touching it opens a scrolling Area of every label below the header (alignment 0) or above it
 * (alignment 1). buildElements reports the touch regions, onEvent opens, closes or starts a pick,
 * and update finishes the pick after a short countdown by writing the row into model.selected,
 * collapsing and, if notifyOnSelect is set, passing the model to the parent scene. setOptions must
 * run before drawing or touching, since it sets the model, the labels and the sizes; the
 * constructor calls it.
 */
package unnamed;

import java.util.Vector;

public class DropdownList extends ClippedPanel {
    public static final int HEADER_HEIGHT = 20;

    /**
     * Header texts, one per model label; a label wider than maxWidth less 30 is cut, e.g. with
     * maxWidth 120 a label 100 wide becomes the first line TextRenderer.wrap gives at width 90
     * plus "...", while the open list draws model.labels whole.
     */
    public String[] labels;

    public ListConfig model;

    public Area list;

    public int maxWidth;

    /**
     * Widest label plus 30, raised to at least maxWidth; setOptions only ever raises it.
     */
    public int fullWidth;

    /** Height of the open list. */
    public int fullHeight;

    public int height;

    public int visibleRows;

    public int rowHeight = HEADER_HEIGHT;

    /**
     * 0 places the list below the header and gives it a scroll bar; 1 places it above the header
     * at a negative y.
     */
    public int alignment;

    public boolean expanded;

    public boolean notifyOnSelect;

    /**
     * Updates left before a touched row is applied; while positive, onEvent ignores every event.
     */
    public int closeDelay;

    public short arrowX = 12;

    /**
     * maxWidth and alignment are stored before setOptions, which reads them to size the control.
     */
    public DropdownList(int i, int j, int k, int labelCount, ListConfig config, Scene parentScene, int direction, boolean closeOnPick) {
        x = (short) i;
        y = (short) j;
        parent = parentScene;
        maxWidth = k;
        notifyOnSelect = closeOnPick;
        alignment = direction;
        setOptions(config, labelCount);
    }

    @Override
    public void draw(Graphics graphics) {
        // While pressed nothing is drawn, and buildElements and onEvent stand down too.
        if (pressed) {
            return;
        }
        short j = arrowX;
        ImageRenderer.drawBox(graphics, 14, 67, 0, 0, getWidth() - 18, HEADER_HEIGHT);
        if (isCooldownReady(0)) {
            graphics.setAlpha(30);
        }
        if (alignment == 0) {
            ImageRenderer.drawRotated(graphics, j, 0, getWidth(), 2, 24);
        } else if (alignment == 1) {
            ImageRenderer.drawRotated(graphics, j, 180, getWidth(), 2, 24);
        }
        graphics.resetAlpha();
        // The range check leaves the header blank for -1 or any index past the labels.
        int l = model.selected;
        if (l >= 0 && l < model.labels.length) {
            if (active) {
                TextRenderer.drawString(TextRenderer.DEFAULT, graphics, labels[l], 5, 9, 0, -3089954, 0);
            } else {
                TextRenderer.drawString(TextRenderer.DEFAULT, graphics, labels[l], 5, 9, 0, -1, -16777216);
            }
        }
        if (expanded) {
            PixmapUtils.drawScaled(graphics, -16, 0, list.x, list.y, list.width, list.height);
            drawSlot(graphics, list);
            for (int i1 = 0; i1 < model.labels.length; i1++) {
                if (!list.isRowVisible(i1)) {
                    continue;
                }
                if (i1 == list.selectedIndex) {
                    PixmapUtils.drawScaled(graphics, -7, 0, 0, i1 * list.cellSize, list.width, list.cellSize);
                }
                // The hovered row's text sits one pixel right and one lower: row 2 with cellSize
                // 20 is drawn at y 51 rather than 50.
                if (i1 == list.hoverIndex) {
                    TextRenderer.drawString(TextRenderer.DEFAULT, graphics, model.labels[i1], 6, i1 * list.cellSize + 1 + list.cellSize / 2, 0, -1, -11184811);
                } else {
                    TextRenderer.drawString(TextRenderer.DEFAULT, graphics, model.labels[i1], 5, i1 * list.cellSize + list.cellSize / 2, 0, -1, -11184811);
                }
            }
            if (alignment == 0) {
                int j1 = list.height - 30;
                list.scrollBarX = -15;
                list.scrollBarY = j1;
                list.drawScrollBar(graphics);
            }
            drawFrame(graphics);
        }
    }

    @Override
    public Vector buildElements() {
        // Null rather than an empty Vector while active or pressed; regions are in scene
        // coordinates, and the list region carries list as its area.
        if (active || pressed) {
            return null;
        }
        Vector vector = new Vector();
        if (!expanded) {
            vector.addElement(new UiEvent(-1000, x, y, x + getWidth(), y + HEADER_HEIGHT, null, this));
        } else {
            vector.addElement(new UiEvent(-1001, x, y, x + getWidth(), y + HEADER_HEIGHT, null, this));
            vector.addElement(new UiEvent(-1002, x + list.x, y + list.y, x + list.x + list.width, y + list.y + list.height, list, this));
        }
        return vector;
    }

    @Override
    public void onEvent(UiEvent event, int i, int j) {
        if (active || pressed) {
            return;
        }
        if (closeDelay > 0) {
            return;
        }
        try {
            switch (event.id) {
                case -1000:
                    expanded = true;
                    setSize(fullWidth, height);
                    // The open list is drawn over the scene's other controls and takes their touches.
                    parent.bringToFront(this);
                    // Built once and reused; setOptions rebuilds it when the labels change.
                    if (list == null) {
                        if (alignment == 0) {
                            list = new Area((byte) 1, 0, HEADER_HEIGHT + 1, fullWidth, height - rowHeight - 1, rowHeight, model.labels.length);
                        } else if (alignment == 1) {
                            list = new Area((byte) 1, 0, HEADER_HEIGHT + 1 - height, fullWidth, height - rowHeight - 1, rowHeight, model.labels.length);
                        }
                    }
                    // Scrolls to the selection only when the kept scroll index lies outside the
                    // labels or more than visibleRows / 2 + 1 rows from it; e.g. visibleRows 5 and
                    // selected 10 keep any scrollIndex from 7 to 13.
                    if (list.scrollIndex < 0 || list.scrollIndex >= model.labels.length || list.scrollIndex > visibleRows / 2 + 1 + model.selected || list.scrollIndex < model.selected - (visibleRows / 2 + 1)) {
                        list.scrollTo(model.selected);
                    }
                    list.selectedIndex = model.selected;
                    AudioManager.getInstance().playClick();
                    break;

                case -1001:
                    collapse();
                    break;

                case -1002:
                    // With a row selected, the pick is applied four updates later by update.
                    if (event.area.selectedIndex >= 0) {
                        closeDelay = 4;
                    }
                    AudioManager.getInstance().playClick();
                    break;
            }
        } catch (Exception exception) {
        }
    }

    // Applies the picked row once the close delay has run out.
    @Override
    public void update() {
        if (active) {
            return;
        }
        if (expanded) {
            list.animate();
        }
        // The decrement only runs while closeDelay is positive, so with the 4 set in onEvent the
        // fourth update applies the pick.
        if (closeDelay > 0 && --closeDelay == 0 && list.selectedIndex >= 0) {
            model.selected = list.selectedIndex;
            collapse();
            if (notifyOnSelect) {
                parent.addItemToParent(model.code, model, this);
            }
        }
    }

    public void collapse() {
        expanded = false;
        setSize(getWidth(), HEADER_HEIGHT);
    }

    public void setOptions(ListConfig config, int labelCount) {
        visibleRows = labelCount;
        height = StringUtil.computeSize(labelCount, rowHeight, rowHeight, 1);
        model = config;
        labels = new String[config.labels.length];
        for (int j = 0; j < config.labels.length; j++) {
            int k = TextRenderer.stringWidth(TextRenderer.DEFAULT, config.labels[j]);
            if (k + 15 + 15 > fullWidth) {
                fullWidth = k + 15 + 15;
            }
            if (k > maxWidth - 15 - 15) {
                labels[j] = TextRenderer.wrap(TextRenderer.DEFAULT, config.labels[j], maxWidth - 15 - 15).firstElement().toString() + "...";
            } else {
                labels[j] = config.labels[j];
            }
        }
        if (fullWidth < maxWidth) {
            fullWidth = maxWidth;
        }
        collapse();
        // A list built earlier is rebuilt for the new size and row count; its selected row becomes
        // config.selected, replacing the config's own value.
        if (list != null) {
            int i = list.selectedIndex;
            setSize(fullWidth, height);
            if (alignment == 0) {
                list = new Area((byte) 1, 0, HEADER_HEIGHT + 1, fullWidth, height - rowHeight - 1, rowHeight, config.labels.length);
            } else if (alignment == 1) {
                list = new Area((byte) 1, 0, HEADER_HEIGHT + 1 - height, fullWidth, height - rowHeight - 1, rowHeight, config.labels.length);
            }
            config.selected = i;
            list.scrollTo(config.selected);
            list.selectedIndex = config.selected;
        }
    }

    /**
     * Changes only the model; the list shows it the next time it opens.
     */
    public void setSelected(int index) {
        model.selected = index;
    }

    /**
     * After setOptions fullWidth is at least maxWidth, so this returns maxWidth.
     */
    public int getWidth() {
        if (fullWidth > maxWidth) {
            return maxWidth;
        } else {
            return fullWidth;
        }
    }
}
