/*
 * Shows a table read from a packet in the constructor: a time limit, an opponent name, then a
 * one-byte count of entries, each with a name, a value and a one-byte count. draw lays out each
 * entry as rank at x 40, name at 110, a count marker at 160 and value at 210, with a countdown
 * footer. A tap on a row over the name or value column opens a four-item menu. The choice comes
 * back through removeItemFromParent carrying the row index as the ListConfig code. clickX, stored
 * at tap time, then decides whether that row's name or value is used.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class MatchScreen extends BaseDialog
{

    public MatchScreen(GameContext window, Packet2 packet2)
    {
        // entries is created outside the try, so it exists even if reading the packet throws.
        entries = new Vector();
        try
        {
            owner = window;
            setSize(316, 213);
            compact = false;
            // The open time and the time limit in seconds together drive the countdown in draw.
            startTime = Util.now();
            timeLimit = packet2.readIntValue();
            opponentName = packet2.readString();
            byte byte0 = packet2.readByte();
            // The fields must be read in the packet's order: name, value, then a one-byte count
            // per entry.
            for(int i = 0; i < byte0; i++)
            {
                LabelEntry labelentry = new LabelEntry();
                labelentry.name = packet2.readString();
                labelentry.value = packet2.readString();
                labelentry.count = packet2.readByte();
                entries.add(labelentry);
            }

            // The tab bar has a single tab, labelled with the opponent name, and id 1001.
            nameField = new TabBar(new ListConfig(1001, new String[] {
                opponentName
            }), 4, 29, width - 8, 23, 76, this);
            // The list starts 28 px below the tab bar, leaving the band where draw puts the column
            // headers; rows are 18 px, one per entry.
            list = new Area((byte)1, 4, nameField.getBottom() + 28, width - 8, 108, 18, entries.size());
            nameField.setSelectedIndex(0);
        }
        catch(Exception exception) { }
    }

    @Override
    public Vector buildElements()
    {
        Vector vector = super.buildElements();
        // The tab bar and the list (event 1003) are registered on every build.
        vector.addElement(nameField.createButton());
        vector.addElement(list.createEvent(1003, this));
        int i = nameField.model.selected;

        return vector;
    }

    @Override
    public void onEvent(UiEvent uievent, int i, int j)
    {
        short word0;
        if(uievent.id == 1003)
        {
            int k = uievent.source.selectedIndex;
            if(k >= 0)
            {
                // The tap's x is kept because removeItemFromParent needs it later to pick the
                // column; 70–150 and 180–260 surround the name text at 110 and the value text at
                // 210.
                clickX = i;
                // Context menu only over the two name columns
                if(i >= 70 && i <= 150 || i >= 180 && i <= 260)
                {
                    Vector vector = new Vector();
                    vector.addElement(new RankedItem(2002, Caption.STR197));
                    vector.addElement(new RankedItem(2003, Caption.STR198));
                    vector.addElement(new RankedItem(2004, Caption.STR199));


                    vector.addElement(new RankedItem(2005, Caption.STR869));


                    if(vector.size() > 0)
                    {
                        String[] as = new String[vector.size()];
                        short[] aword0 = new short[vector.size()];
                        // Ids and labels are copied into parallel arrays; the menu's code k is the
                        // tapped row index, which comes back later.
                        for(int l = 0; l < vector.size(); l++)
                        {
                            RankedItem rankeditem = (RankedItem)vector.elementAt(l);
                            as[l] = rankeditem.name;
                            word0 = (short)rankeditem.id;
                            aword0[l] = word0;
                        }
                        // The menu opens 25 px right of the tap.
                        popup = Widget.showMenu(this, i + 25, j, new ListConfig(k, aword0, as));
                    }
                }
            }
        }
    }

    @Override
    public void removeItemFromParent(int i, Object obj, Listener model)
    {
        switch(i)
        {
        case 2002:
            ListConfig listconfig = (ListConfig)obj;
            try
            {
                // The code is the row index, and clickX picks the name (70–150) or the value
                // (180–260); e.g. clickX 200 selects the value.
                LabelEntry labelentry = (LabelEntry)entries.get(listconfig.code);
                String s1 = "";
                if(clickX >= 70 && clickX <= 150)
                {
                    s1 = labelentry.name;
                }
                else if(clickX >= 180 && clickX <= 260)
                {
                    s1 = labelentry.value;
                }
                GameWorld.getInstance().sendChatRequest(s1);
            }
            catch(Exception exception3) { }
            break;

        case 2003:
            ListConfig listconfig1 = (ListConfig)obj;
            try
            {
                LabelEntry labelentry1 = (LabelEntry)entries.get(listconfig1.code);
                String s2 = "";
                if(clickX >= 70 && clickX <= 150)
                {
                    s2 = labelentry1.name;
                }
                else if(clickX >= 180 && clickX <= 260)
                {
                    s2 = labelentry1.value;
                }
                GameWorld.getInstance().sendChat(s2);
            }
            catch(Exception exception4) { }
            break;

        case 2004:
            ListConfig listconfig2 = (ListConfig)obj;
            try
            {
                LabelEntry labelentry2 = (LabelEntry)entries.get(listconfig2.code);
                String s3 = "";
                if(clickX >= 70 && clickX <= 150)
                {
                    s3 = labelentry2.name;
                }
                else if(clickX >= 180 && clickX <= 260)
                {
                    s3 = labelentry2.value;
                }
                // The chosen text is stored in FocusRect.target before it is broadcast.
                FocusRect.target = s3;
                Navigator navigator = new Navigator(GameWorld.getInstance(), 6);
                GameWorld.getInstance().broadcastMessage(s3, navigator);
            }
            catch(Exception exception5) { }
            break;

        case 2005:
            int j = ((ListConfig)obj).code;
            try
            {


                // If the chosen row index equals the current route, nothing is sent; otherwise the
                // loading flag is set and packet -7 carries the index as one byte.
                if(j == GameWorld.getInstance().route)
                {
                    break;
                }
                GameWorld.isLoading = true;
                Packet2 packet2 = new Packet2((byte)-7);
                packet2.writer.out.writeByte(j);
                packet2.sendIfConnected();
            }
            catch(Exception exception6)
            {
                Util.logError();
            }
            break;
        }
    }

    @Override
    public void draw(Graphics g)
    {
        drawTitledBackground(g, x, y, width, height, Caption.STR190, (byte)2, compact);

        nameField.draw(g);

        drawSlotAt(g, list);

        // The header strip is drawn at y -28, in the 28 px band the constructor leaves above the
        // list.
        drawBackground(g, 0, -28, list.width, 28, 4, 55, 56);

        TextRenderer textrenderer = TextRenderer.boldFont;


        TextRenderer.drawShadowedText(textrenderer, g, Caption.STR636, 40, -15, 2, -10831436, -16777216);

        TextRenderer textrenderer1 = TextRenderer.boldFont;


        TextRenderer.drawShadowedText(textrenderer1, g, Caption.STR599, 110, -15, 2, -10831436, -16777216);

        TextRenderer textrenderer2 = TextRenderer.boldFont;


        TextRenderer.drawShadowedText(textrenderer2, g, Caption.STR599, 210, -15, 2, -10831436, -16777216);


        drawSlot(g, list);

        for(int i = 0; i < list.rowCount; i++)
        {
            if(!list.isRowVisible(i))
            {
                continue;
            }
            LabelEntry labelentry = (LabelEntry)entries.get(i);
            // The selected row is highlighted across the full list width.
            if(i == list.selectedIndex)
            {
                g.setColor(13136426);


                g.fillRect(0, i * list.rowHeight, list.width, list.rowHeight);
            }
            TextRenderer textrenderer3 = TextRenderer.normalFont;
            // The rank shown is the row index plus one.
            String s = "" + (i + 1);

            TextRenderer.drawShadowedText(textrenderer3, g, s, 40, i * list.rowHeight + 8, 2, -3604601, -16777216);

            TextRenderer textrenderer4 = TextRenderer.normalFont;
            String s1 = labelentry.name;

            TextRenderer.drawShadowedText(textrenderer4, g, s1, 110, i * list.rowHeight + 8, 2, -3604601, -16777216);

            TextRenderer textrenderer5 = TextRenderer.normalFont;
            String s2 = labelentry.value;

            TextRenderer.drawShadowedText(textrenderer5, g, s2, 210, i * list.rowHeight + 8, 2, -3604601, -16777216);

            int j = labelentry.count;
            // The middle column shows STR637 for count 1, STR638 for count 2, and "VS" for any
            // other count.
            if(j == 1)
            {
                TextRenderer textrenderer6 = TextRenderer.normalFont;


                TextRenderer.drawShadowedText(textrenderer6, g, Caption.STR637, 160, i * list.rowHeight + 8, 2, -3604601, -16777216);

            }
            else if(j == 2)
            {
                TextRenderer textrenderer7 = TextRenderer.normalFont;


                TextRenderer.drawShadowedText(textrenderer7, g, Caption.STR638, 160, i * list.rowHeight + 8, 2, -3604601, -16777216);

            }
            else
            {
                TextRenderer textrenderer8 = TextRenderer.normalFont;
                String s3 = "VS";

                TextRenderer.drawShadowedText(textrenderer8, g, s3, 160, i * list.rowHeight + 8, 2, -3604601, -16777216);

            }
        }

        // This restores the offset and clip saved by drawSlot before the footer is drawn.
        drawFrame(g);

        // Remaining seconds since the screen was opened
        int k = timeLimit - (int)((Util.now() - startTime) / 1000L);
        TextRenderer textrenderer9 = TextRenderer.normalFont;
        String s4 = Caption.STR639 + opponentName + Caption.STR640 + Util.formatTime(k);


        TextRenderer.drawShadowedText(textrenderer9, g, s4, width / 2, height - 18, 2, -1, -16777216);
    }

    @Override
    public void update()
    {
        // Each tick refreshes the tab bar and animates the list; the superclass update is not
        // called.
        nameField.refresh();
        list.animate();
    }

    @Override
    public void removeItem(int i, Object obj)
    {
    }

    public TabBar nameField;
    public Area list;
    public String opponentName;
    /**
     * clickX is written in onEvent and read in removeItemFromParent.
     */
    public int clickX;
    public long startTime;
    public int timeLimit;
    /**
     * entries holds one LabelEntry per list row, in the same order.
     */
    public Vector entries;
}
