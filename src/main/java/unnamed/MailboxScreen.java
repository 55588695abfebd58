/*
 * Shows the player's mail as a scrolling list with one checkbox per message, plus buttons to
 * delete the checked or the read messages, to reply, and to run a confirmed request. initRows
 * builds the list, checkBoxes and rowAreas from GameWorld's messageList, so row i, checkbox i and
 * message i share one index. Each build registers hit areas for the fully visible checkboxes (ids
 * 8000 + row) and for the list (1005). onEvent then toggles checks or dispatches the buttons. The
 * delete buttons first ask for confirmation, and the dialog's answer (2001/2002) calls the same
 * method again, which then sends the delete packet. When replying is set, the inherited compose
 * view is drawn instead of the mailbox title.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class MailboxScreen extends MailComposeScene
{

    // ===== Fields (instance) =====
    public CheckBox selectAll;
    public Area list;
    public boolean replying;
    public CheckBox[] checkBoxes;
    public Area[] rowAreas;

    // ===== Constructor =====
    public MailboxScreen(GameContext window)
    {
        // The title caption is passed as the only entry of the string array handed to the parent.
        super(window, new String[] { Caption.STR32 });

        this.owner = window;

        setSize(320, 222);

        compact = false;

        // The select-all box uses id 1000; removeItemFromParent handles that id by checking or
        // clearing every row.
        selectAll = createLabel(5, 34, Caption.STR434, 1000);

        items[0].addElement(selectAll);

        // There are four 55x20 buttons 60 px apart (x 68, 128, 188, 248) with ids 1001 to 1004,
        // each handled in onEvent.
        Widget w = addTextField(68, 31, Caption.STR435, this, 1001, 7);

        w.setSize(55, 20);

        items[0].addElement(w);

        w = addTextField(128, 31, Caption.STR436, this, 1002, 7);

        w.setSize(55, 20);

        items[0].addElement(w);

        w = addTextField(188, 31, Caption.STR437, this, 1003, 7);

        w.setSize(55, 20);

        items[0].addElement(w);

        w = addTextField(248, 31, Caption.STR904, this, 1004, 7);

        w.setSize(55, 20);

        items[0].addElement(w);

        // This builds the list and the per-row arrays from the current messages; buildElements,
        // update and draw all index them while tab 0 is selected.
        initRows();

        setSelectedIndex(0);
    }

    // ===== Methods =====
    @Override
    public Vector buildElements()
    {
        Vector vector = super.buildElements();

        try
        {
            // Outside reply mode, the first element supplied by the superclass is dropped, so it
            // is registered only while replying.
            if(!replying)
            {
                vector.removeElementAt(0);
            }

            if(menu.selected == 0)
            {
                // Only rows whose checkbox lies fully inside the visible list area get a widget
                for(int i = 0; i < rowAreas.length; i++)
                {
                    // j and k give the checkbox position on screen, with k shifted up by the
                    // scroll offset; e.g. list.y 54, row 2 checkbox y 67 and offsetY 40 give k =
                    // 81.
                    int j = list.x + checkBoxes[i].x;
                    int k = (list.y + checkBoxes[i].y) - list.offsetY;
                    if(Util.overlaps(list.x, list.y, list.x + list.width, list.y + list.height, j, k))
                    {
                        if(Util.overlaps(list.x, list.y, list.x + list.width, list.y + list.height, j + checkBoxes[i].width, k + checkBoxes[i].height))
                        {
                            // The row's hit area is moved onto the scrolled checkbox position on
                            // each build, so taps follow the scrolling.
                            rowAreas[i].x = (short)j;
                            rowAreas[i].y = (short)k;
                            // The event id carries the row index (8000 + i); onEvent subtracts
                            // 8000 to find the checkbox.
                            vector.addElement(rowAreas[i].createEvent(8000 + i, this));
                        }
                    }
                }

                vector.addElement(list.createEvent(1005, this));


            }
        }
        catch(Exception exception)
        {
            Util.logError();
        }

        return vector;
    }

    @Override
    public void onEvent(UiEvent uievent, int i, int j)
    {
        // The inherited handling runs first; everything below acts only while tab 0, the mailbox,
        // is selected.
        super.onEvent(uievent, i, j);

        if(menu.selected == 0)
        {
            if(uievent.id >= 8000 && uievent.id < 9000)
            {
                // For example, id 8003 toggles checkbox 3.
                int k = uievent.id - 8000;
                checkBoxes[k].checked = !checkBoxes[k].checked;
                int l = 0;
                for(int i1 = 0; i1 < checkBoxes.length; i1++)
                {
                    if(checkBoxes[i1].checked)
                    {
                        l++;
                    }
                }

                // select-all mirrors whether every row is checked; with no messages both counts
                // are 0, so it shows as checked.
                if(l == checkBoxes.length)
                {
                    selectAll.checked = true;
                }
                else
                {
                    selectAll.checked = false;
                }

            }

            switch(uievent.id)
            {
            default:
                break;

            // Passing true only asks for confirmation; the dialog answers with 2001 or 2002, which
            // calls the same method with false to send the request.
            case 1001:
                deleteSelected(true);
                break;

            case 1002:
                deleteRead(true);
                break;

            case 1003:
                replyTo(null);
                break;

            case 1004:
                // The confirmation goes through the owner and comes back as id 2003.
                owner.showConfirm(Caption.STR955, 2003, this);
                break;

            case 1005:
                // The list's selected row indexes messageList directly, because rows were built in
                // the same order.
                int j1 = uievent.source.selectedIndex;
                if(j1 >= 0)
                {
                    try
                    {
                        MailMessage mailmessage = (MailMessage)GameWorld.getInstance().messageList.elementAt(j1);
                        popup = Widget.createNoticePopup(this, x + 30, y, 0, mailmessage);
                        // Only the first opening of an unread message marks it read locally and
                        // sends packet 96 with its id; opening an already-read message sends
                        // nothing.
                        if(!mailmessage.read)
                        {
                            mailmessage.read = true;
                            Packet2 packet2 = new Packet2((byte)96);
                            packet2.writeInt(mailmessage.id);
                            packet2.sendIfConnected();
                        }
                    }
                    catch(Exception exception)
                    {
                        Util.logError();
                    }
                }

                break;

            case 2001:
                deleteSelected(false);
                break;

            case 2002:
                deleteRead(false);
                break;

            case 2003:
                try
                {
                    // Id 2003 sends request -50 with no payload, and any failure is ignored.
                    Packet2 packet2_1 = Packet2.createRequest((byte)-50);
                    packet2_1.sendIfConnected();
                }
                catch(Exception exception1) { }
                break;
            }
        }
    }

    @Override
    public void draw(Graphics g)
    {
        try
        {
            // The offset is saved so it can be put back after the title translation at the end of
            // this branch.
            int i = g.offsetX;
            int j = g.offsetY;
            if(replying)
            {
                super.draw(g);
            }
            else
            {
                // The background gets an empty title; the caption is drawn separately, centred at
                // half the width and 15 px down.
                drawTitledBackground(g, x, y, width, height, "", (byte)2, compact);

                translate(g, x, y);

                TextRenderer textrenderer = TextRenderer.titleFont;
                int k = width / 2;


                TextRenderer.drawText(textrenderer, g, Caption.STR32, k, 15, 2, -2560, 0);
                translate(g, i, j);

            }
            if(menu.selected == 0)
            {
                // drawSlot sets the clip and the origin to the list, so the rows below use
                // list-local coordinates until drawFrame restores them.
                drawSlot(g, list);

                for(int l = 0; l < checkBoxes.length; l++)
                {
                    try
                    {
                        // If messages were removed since initRows, elementAt throws for the
                        // missing rows, and the empty catch skips them.
                        MailMessage mailmessage = (MailMessage)GameWorld.getInstance().messageList.elementAt(l);

                        if(list.isRowVisible(l))
                        {
                            // Each row box starts 20 px in, which leaves room for the checkbox
                            // drawn at x 1.
                            drawBox(g, 20, l * list.rowHeight, list.width - 20, list.rowHeight - 1, -13, 84, 5, 1, 1);

                            // The selected row gets a filled highlight; a hovered row draws its
                            // subject one pixel right and down (61, +8 instead of 60, +7).
                            if(l == list.selectedIndex)
                            {
                                g.setColor(-3640790);


                                g.fillRect(22, l * list.rowHeight + 2, list.width - 24, list.rowHeight - 5);

                                TextRenderer.drawText(TextRenderer.normalFont, g, mailmessage.subject, 60, l * list.rowHeight + 7, 0, -1, -10275328);

                            }
                            else if(l == list.hoverIndex)
                            {
                                TextRenderer.drawText(TextRenderer.normalFont, g, mailmessage.subject, 61, l * list.rowHeight + 8, 0, -1, -10275328);

                            }
                            else
                            {
                                TextRenderer.drawText(TextRenderer.normalFont, g, mailmessage.subject, 60, l * list.rowHeight + 7, 0, -1, -10275328);

                            }

                            // The read or unread icon sits at x 40, centred in the row; e.g. row 2
                            // with height 30 gives y = 60 + 15 - 1 = 74.
                            if(mailmessage.read)
                            {
                                ImageRenderer.drawImage(g, 418, 0, 40, l * list.rowHeight + list.rowHeight / 2 - 1, 3);

                            }
                            else
                            {

                                ImageRenderer.drawImage(g, 83, 0, 40, l * list.rowHeight + list.rowHeight / 2 - 1, 3);

                            }

                            TextRenderer textrenderer2 = TextRenderer.normalFont;
                            String s = mailmessage.sender;


                            TextRenderer.drawText(textrenderer2, g, s, 60, l * list.rowHeight + 20, 0, -22360, -10275328);

                            // The remaining time is expireTime in seconds minus the current time
                            // converted from ms; e.g. expireTime 100000 at now 99,000,000 ms
                            // leaves 1000 s.
                            String s2 = Caption.STR438 + Util.formatTime((int)(mailmessage.expireTime - Util.now() / 1000L));
                            TextRenderer.drawText(TextRenderer.smallFont, g, s2, list.width - 6, l * list.rowHeight + 20, 1, -6488, -10275328);


                            // Locked messages also get a right-aligned marker caption near the
                            // row's top edge.
                            if(mailmessage.isLocked())
                            {
                                TextRenderer.drawShadowedText(TextRenderer.normalFont, g, Caption.STR439, list.width - 8, l * list.rowHeight + 8, 1, -2560, -10275328);

                            }

                            // The checkbox is drawn at its own position relative to the current
                            // offset, and the offset is then put back for the next row.
                            int i1 = g.offsetX;
                            int j1 = g.offsetY;
                            translate(g, i1 + checkBoxes[l].x, j1 + checkBoxes[l].y);

                            checkBoxes[l].draw(g);
                            translate(g, i1, j1);
                        }
                    }
                    catch(Exception exception1) { }
                }

                // This restores the offset and clip saved by drawSlot, so the footer and scroll
                // bar are drawn outside the list clip.
                drawFrame(g);

                TextRenderer textrenderer1 = TextRenderer.normalFont;
                String s1 = Caption.STR864 + GameWorld.getInstance().messageList.size() + (" " + Caption.STR868);
                TextRenderer.drawPlainText(textrenderer1, g, s1, 12, height - 11, 0, -1);

                // The scroll-bar offsets are set on each draw, just before the bar is drawn.
                list.scrollBarX = -8;
                list.scrollBarY = -10;
                list.drawScrollBar(g);
            }
        }
        catch(Exception ex)
        {
            Util.logError();
        }
    }

    public void initRows()
    {
        // The list sits at (4, 54) with width - 13 (307 at this screen's width), height 150, 30 px
        // rows, and one row per message.
        list = new Area((byte)1, 4, 54, width - 8 - 5, 150, 30, GameWorld.getInstance().messageList.size());

        checkBoxes = new CheckBox[GameWorld.getInstance().messageList.size()];
        rowAreas = new Area[GameWorld.getInstance().messageList.size()];

        for(int i = 0; i < GameWorld.getInstance().messageList.size(); i++)
        {
            // Checkbox i sits at x 1, y 30 * i + 7 inside the list; e.g. row 3 is at y 97.
            checkBoxes[i] = new CheckBox(1, list.rowHeight * i + 7, "", this, 0);
            // Each hit area matches its checkbox's size and is tied to the list; its x and y are
            // filled in by buildElements.
            rowAreas[i] = new SubListLayout((byte)1, 0, 0, checkBoxes[i].width, checkBoxes[i].height, checkBoxes[i].height, 1, list);
        }

    }

    public void deleteSelected(boolean flag)
    {
        if(checkBoxes.length != GameWorld.getInstance().messageList.size())
        {
            // The messages changed since the rows were built, so the checks no longer match them.
            initRows();
            setSelectedIndex(0);
            return;
        }

        // Checked messages are split into deletable ones, which are collected, and locked ones,
        // which are only counted.
        Vector vector = new Vector();
        int i = 0;
        for(int j = 0; j < GameWorld.getInstance().messageList.size(); j++)
        {
            MailMessage mailmessage = (MailMessage)GameWorld.getInstance().messageList.elementAt(j);
            if(checkBoxes[j].checked)
            {
                if(mailmessage.isLocked())
                {
                    i++;
                }
                else
                {
                    vector.add(mailmessage);
                }
            }
        }

        // A single checked locked message blocks the whole delete with an error, even if unlocked
        // ones are also checked; with nothing checked, STR441 is shown.
        if(i > 0)
        {
            Game.instance().dialogs.showMessage(Caption.STR440, -65536 );//rgb(255,0,0)
        }
        else if(vector.size() > 0)
        {
            if(flag)
            {
                Game.instance().dialogs.showConfirm(Caption.STR422, 2001, this);
            }
            else
            {
                sendDeleteRequest(vector);
            }
        }
        else
        {
            Game.instance().dialogs.showMessage(Caption.STR441, -65536 );//rgb(255,0,0)
        }
    }

    public void deleteRead(boolean flag)
    {
        Vector vector = new Vector();
        for(int i = 0; i < GameWorld.getInstance().messageList.size(); i++)
        {
            MailMessage mailmessage = (MailMessage)GameWorld.getInstance().messageList.elementAt(i);
            // Read-deletion ignores the checkboxes and takes every read, unlocked message.
            if(mailmessage.read && !mailmessage.isLocked())
            {
                vector.add(mailmessage);
            }
        }

        if(vector.size() > 0)
        {
            if(flag)
            {
                Game.instance().dialogs.showConfirm(Caption.STR422, 2002, this);
            }
            else
            {
                sendDeleteRequest(vector);
            }
        }
        else
        {
            Game.instance().dialogs.showMessage(Caption.STR441, -65536 );//rgb(255,0,0)
        }
    }

    @Override
    public void update()
    {
        try
        {
            super.update();
            if(menu.selected == 0)
            {
                // list and every row area are animated each tick, and a row's checkbox counts as
                // enabled only while its row area reports a hover index.
                list.animate();
                for(int i = 0; i < checkBoxes.length; i++)
                {
                    rowAreas[i].animate();
                    if(rowAreas[i].hoverIndex != -1)
                    {
                        checkBoxes[i].enabled = true;
                    }
                    else
                    {
                        checkBoxes[i].enabled = false;
                    }
                }

            }
        }
        catch(Exception exception)
        {
            Util.logError();
        }
    }

    @Override
    public void removeItem(int i, Object obj)
    {
    }

    @Override
    public void removeItemFromParent(int i, Object obj, Listener model)
    {
        if(menu.selected != 0)
        {
            return;
        }
        if(i == 1000)
        {
            // For example, 3 of 5 checked sets all 5 checked, and 5 of 5 clears them; with no
            // rows, flag is false and there is nothing to set.
            int j = 0;
            for(int k = 0; k < checkBoxes.length; k++)
            {
                if(checkBoxes[k].checked)
                {
                    j++;
                }
            }

            // Toggle: clear all when every box is checked, otherwise check all
            boolean flag = j == checkBoxes.length ? false : true;
            for(int l = 0; l < checkBoxes.length; l++)
            {
                checkBoxes[l].checked = flag;
            }

        }
    }

    public void replyTo(MailMessage mailmessage)
    {
        // This switches to the compose view and selects the tab at getLastIndex() - 1; a null
        // message, as from button 1003, only does this.
        replying = true;
        setSelectedIndex(getLastIndex() - 1);
        if(mailmessage != null)
        {
            receiverField.setText(mailmessage.sender);

            // "Re: " is prefixed only when the subject does not already contain it anywhere;
            // otherwise the subject field is left unchanged.
            if(!mailmessage.subject.contains("Re: "))
            {
                nameField.setText(StringUtil.startBuilder("Re: ").append(mailmessage.subject).toString());
            }
        }
    }

    public void sendDeleteRequest(Vector vector)
    {
        try
        {
            // Packet 88 carries the count followed by each id as an int; e.g. ids 5 and 9 are
            // written as 2, 5, 9.
            Packet2 packet2 = new Packet2((byte)88);
            packet2.writeInt(vector.size());
            for(int i = 0; i < vector.size(); i++)
            {
                packet2.writeInt(((MailMessage)vector.elementAt(i)).id);
            }

            packet2.sendIfConnected();
        }
        catch(Exception exception)
        {
            Util.logError();
        }
    }

    @Override
    public void onClose()
    {
        super.onClose();
    }
}
