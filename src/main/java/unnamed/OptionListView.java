/*
 * A dropdown that, when closed, shows only the selected entry's icon and, when open, draws each
 * visible row's icon and label in a list area. onEvent opens the list on -1000, collapses it on
 * -1001 and handles a pick on -1002. A pick sets a closeDelay, and while it lasts every event is
 * dropped. The constructor widens the open list to fit its longest label.
 */
package unnamed;

import com.weltarex.model.Caption;

public class OptionListView extends DropdownList
{

    /** The mode picked, as the index of its entry. */
    public int getMode()
    {
        return model.selected;
    }

    public void draw(Graphics p0)
    {
        // An out-of-range selection is reset here, so with 3 icons a selected value of 5 draws
        // icon 0 and stays 0 afterwards.
        if (model.selected < 0 || model.selected >= model.icons.length)
            model.selected = 0;
        short ico = model.icons[model.selected];

        // The closed icon is drawn at alpha 30 while isCooldownReady(0) returns true, and
        // resetAlpha restores normal drawing for the rest.
        if (isCooldownReady(0))
        {
            p0.setAlpha(30);
        }
        ImageRenderer.drawImage(p0, ico, 0, getWidth() - 1, 2, 24);
        p0.resetAlpha();

        if (expanded)
        {
            PixmapUtils.fillFrame(p0, -16, 0, list.x, list.y, list.width, list.height);
            drawSlot(p0, list);
            try
            {
                for (int i = 0; i < model.labels.length; ++i)
                {
                    if (!list.isRowVisible(i)) continue;

                    if (i == this.list.selectedIndex)
                    {
                        // The selected row gets a filled band under its icon and label.
                        PixmapUtils.fillFrame(p0, -7, 0, 0, i * list.cellSize, list.width, list.cellSize);
                    }
                    // The hovered row's icon and text are both drawn one pixel right and one pixel
                    // lower than in other rows.
                    if (i == list.hoverIndex)
                    {
                        ico = model.icons[i];
                        ImageRenderer.drawImage(p0, ico, 0, 10 + 1, i * list.cellSize + list.cellSize / 2 + 1, 3);
                        TextRenderer.drawText(TextRenderer.defaultRenderer, p0, model.labels[i], 25 + 1, i * list.cellSize + list.cellSize / 2, 0, 0xffffffff, (int) 0xff555555);
                    } else
                    {
                        ico = model.icons[i];
                        ImageRenderer.drawImage(p0, ico, 0, 10, i * list.cellSize + list.cellSize / 2, 3);
                        TextRenderer.drawText(TextRenderer.defaultRenderer, p0, model.labels[i], 25, i * list.cellSize + list.cellSize / 2 - 1, 0, 0xffffffff, 0xff555555);
                    }
                    // Row 8 also shows an animated image cycling through 752 to 755, one frame per
                    // 10 ticks, so at 37 ticks it shows 755.
                    if (i == 8)
                    {
                        ImageRenderer.drawImage(p0, ((Game.getInstance().ticks / 10) % 4) + 752, 0, list.width - 3, i * list.cellSize + 2 + list.cellSize / 2 - 3, 10);
                    }
                }
            }
            catch (Exception e)
            {
                int length = model.icons.length;
                int length2 = model.labels.length;
                Util.logTrace();
            }

            drawFrame(p0);

        }
    }

    public OptionListView(int p_x, int p_y, int titleW, int itemW, int height, ListConfig items, Scene parent, boolean popup)
    {
        super(p_x, p_y, itemW, height, items, parent, 1, popup);


        // labels is filled with empty strings. Each entry's text width plus 30 can only raise
        // titleW, so fullWidth ends at the widest: titleW 80 with a 62-pixel label gives 92.
        labels = new String[items.labels.length];
        x = (short) p_x;
        y = (short) p_y;
        fullWidth = titleW;
        fullHeight = rowHeight * height;

        for (int i = 0; i < labels.length; i++)
        {
            this.labels[i] = "";
            int w = 30 + TextRenderer.textWidth(TextRenderer.defaultRenderer, items.labels[i]);
            if (w > titleW) fullWidth = titleW = w;
        }
    }

    /**
     * Values 0 to 6 come back unchanged, 7 becomes 8, and 8 or more becomes 9, so 12 gives 9.
     */
    public byte getCappedIndex()
    {
        return model.selected >= 8 ? 9 : (model.selected >= 7 ? 8 : (byte) model.selected);
    }

    public void onEvent(UiEvent p0, int leftIndex, int page)
    {
        // While closeDelay is positive after a pick, every event is dropped.
        if (closeDelay > 0)
            return;

        try
        {
            int listDir = -1;

            switch (p0.id)
            {
                case -1000:
                    expanded = true;


                    setSize(fullWidth, fullHeight);
                    // The open list is drawn over the scene's other controls and takes their touches.
                    parent.bringToFront(this);

                    // The list area is built once: below the header at y 21 when alignment is 0,
                    // or above it at 21 - height when alignment is 1.
                    if (list == null)
                    {
                        if (alignment == 0)
                            list = new Area((byte) 1, 0, 21, width, height - rowHeight, rowHeight, model.labels.length);
                        else if (alignment == 1)
                            list = new Area((byte) 1, 0, 21 - height, width, height - rowHeight, rowHeight, model.labels.length);
                    }
                    // The list scrolls only when the old highlight is out of range or lies more
                    // than visibleRows / 2 + 1 rows from the selection. With 6 visible rows the
                    // limit is 4, so selection 10 with highlight 15 scrolls back to 10.
                    if (list.selectedIndex >= 0 && list.selectedIndex < model.labels.length)
                    {
                        if (list.selectedIndex > model.selected + (visibleRows / 2 + 1) || list.selectedIndex < model.selected - (visibleRows / 2 + 1))
                            list.scrollTo(model.selected);
                    } else
                        list.scrollTo(model.selected);
                    list.selectedIndex = model.selected;
                    break;

                case -1001:
                    collapse();
                    break;

                case -1002:
                    listDir = p0.area.selectedIndex;
                    // A nonnegative pick sets closeDelay to 4, and rows 7 and 8, judged by the
                    // list's highlighted index, also raise a notice.
                    if (listDir >= 0)
                    {
                        closeDelay = 4;
                        if (list.selectedIndex == 7)
                        {
                            GameWorld.getInstance().showNotice(Caption.STR900, 0xffcc00ff);
                        } else if (list.selectedIndex == 8)
                        {
                            GameWorld.getInstance().showNotice(Caption.STR837, 0xff88cc22);
                        }
                    }
                    break;
            }

        }
        catch (Exception e)
        {
        }
    }


}
