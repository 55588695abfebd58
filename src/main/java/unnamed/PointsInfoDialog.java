/*
 * A small dialog that shows one of four stored counts with its caption, chosen by kind, and takes
 * an amount entered in a field. The constructor sizes the dialog, adds the amount field and a
 * title button with id 100. onEvent answers id 100 by sending a request with the kind and amount,
 * then closes.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class PointsInfoDialog extends BaseDialog
{
    public int countType2;
    public int countType3;
    public int countType0;
    public int countType1;

    public StatusBadge amountField;
    public byte kind;
    public void removeItem(int index, Object msgResult){}

    /**
     * Arguments arrive as count2, count3, count0, count1, and each goes to the field with the same
     * digit; CargoWindow passes cost1, cost3, cost0, cost2 here, so countType0 holds cost0.
     */
    public PointsInfoDialog(GameContext parent,byte kind,int count2,int count3,int count0,int count1)
    {
        this.kind=kind;
        countType2=count2;
        countType3=count3;
        countType0=count0;
        countType1=count1;
        dialogType=2;

        owner=parent;
        compact=false;
        setSize(220,125);

        // The field is given the kind as its last argument, and maxLength limits it to 12.
        amountField = new StatusBadge(85,40,100, "",this,0,2,kind);
        amountField.maxLength=12;
        addElement2(amountField);

        createTitleButton(Caption.STR110,100);
    }


    public void onEvent(UiEvent event, int x, int y)
    {
        try{
            if(event.id==100)
            {
                try {
                    // Request -45 carries the kind byte, then the amount as an int. close runs
                    // only after sending, so if reading the amount or sending throws, the dialog
                    // stays open and shows the STR368 notice.
                    Packet2 packet = Packet2.createRequest((byte) -45);
                    packet.writeByte(kind);
                    packet.writeInt(amountField.getIntValue());
                    packet.sendIfConnected();

                    close();
                } catch (Exception e) {
                    Game.getInstance().titleIndex.showNotice(Caption.STR368, -1);
                }
            }
        }
        catch(Exception ex){}
    }

    public void update()
    {

    }

    /**
     * The base vector is built but not returned; the only area handed back is one event spanning
     * the dialog's full width and height.
     */
    public Vector buildElements()
    {
        super.buildElements();
        Vector arr=new Vector();
        arr.addElement(new UiEvent(0,0,0, width, height, this.background,this));

        return arr;
    }

    public void draw(Graphics p0)
    {
        drawBackground(p0, 0, 0, width, height, 80, 55, 56);

        StringBuilder builder;
        // kind picks both the count and the STRS38 caption: 0 uses countType0 with STRS38[2], 1
        // countType1 with [3], 2 countType2 with [0], and 3 countType3 with [1]. Any other kind
        // draws only the background.
        switch(kind){
            case 0:
                builder=new StringBuilder();
                builder.append(Caption.STR366);
                StringUtil.appendNumber(countType0,builder," ");
                TextRenderer.drawText(TextRenderer.defaultRenderer, p0,builder.append(Caption.STRS38[2]).toString(), 10, 28, 0,0xFFFFFFFF,0xFF000000);
                TextRenderer.drawText(TextRenderer.defaultRenderer, p0,Util.formatCaption(Caption.STR931,Caption.STRS38[2]), 10, 50, 0,0xFFFFFFFF,0xFF000000);
                break;
            case 1:
                builder=new StringBuilder();
                builder.append(Caption.STR366);
                StringUtil.appendNumber(countType1,builder," ");
                TextRenderer.drawText(TextRenderer.defaultRenderer, p0,builder.append(Caption.STRS38[3]).toString(), 10, 28, 0,0xFFFFFFFF,0xFF000000);
                TextRenderer.drawText(TextRenderer.defaultRenderer, p0,Util.formatCaption(Caption.STR931,Caption.STRS38[3]), 10, 50, 0,0xFFFFFFFF,0xFF000000);
                break;
            case 2:
                builder=new StringBuilder();
                builder.append(Caption.STR366);
                StringUtil.appendNumber(countType2,builder," ");
                TextRenderer.drawText(TextRenderer.defaultRenderer, p0,builder.append(Caption.STRS38[0]).toString(), 10, 28, 0,0xFFFFFFFF,0xFF000000);
                TextRenderer.drawText(TextRenderer.defaultRenderer, p0,Util.formatCaption(Caption.STR931,Caption.STRS38[0]), 10, 50, 0,0xFFFFFFFF,0xFF000000);
                break;
            case 3:
                builder=new StringBuilder();
                builder.append(Caption.STR366);
                StringUtil.appendNumber(countType3,builder," ");
                TextRenderer.drawText(TextRenderer.defaultRenderer, p0,builder.append(Caption.STRS38[1]).toString(), 10, 28, 0,0xFFFFFFFF,0xFF000000);
                TextRenderer.drawText(TextRenderer.defaultRenderer, p0,Util.formatCaption(Caption.STR931,Caption.STRS38[1]), 10, 50, 0,0xFFFFFFFF,0xFF000000);
                break;

        }



    }

    public void removeItemFromParent(int index, Object msgResult, Listener parent){}
}
