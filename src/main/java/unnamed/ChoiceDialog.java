/*
 * A two-option dialog with two check boxes that share one ChoiceList. Event 1001 sends packet 230
 * carrying choiceIndex and a flag that is true when the list's subKind is 1, then closes the
 * dialog. Event 1002 only closes it. The constructor argument becomes choiceIndex, while the
 * inherited dialogType is fixed at 2.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ChoiceDialog extends BaseDialog {
    public int choiceIndex;
    public ChoiceList choiceList;

    @Override
    public void onEvent(UiEvent ev, int x, int y) {
        // Case 1001 has no break, so the close in case 1002 runs after the packet is built. Any
        // exception while sending is swallowed, so the dialog still closes.
        switch (ev.id) {
            case 1001:
                try {
                    Packet2 k = Packet2.createRequest((byte) 230);
                    k.writeByte(choiceIndex);
                    // The boolean is read from the shared list at click time. It is true only when
                    // its subKind equals 1.
                    k.writeBoolean(choiceList.subKind == 1);
                    k.sendIfConnected();
                } catch (Exception e) {
                }
                // fall through: the dialog closes after sending
            case 1002:
                close();
                break;
        }
    }

    public ChoiceDialog(GameContext window, int dialogType) {
        // The constructor argument is kept here and later written as the packet's first byte. It
        // is not used as the dialog type.
        choiceIndex = dialogType;
        this.dialogType = 2;
        owner = window;
        compact = false;
        setSize(190, 137);

        // Both check boxes below are registered with this one list, and its subKind is what the
        // send step reads.
        choiceList = new ChoiceList(1000, 0);

        addCheckBox(20, 45, Caption.STRS166[0], this, choiceList);
        addCheckBox(20, 70, Caption.STRS166[1], this, choiceList);
        
        // The send button is placed near the horizontal centre (width/2 - 25) and 35 px above the
        // bottom edge. It fires event 1001.
        addTextField(width / 2 - 25, height - 35, Caption.STR6, this, 1001, -8);
    }

    @Override
    public Vector buildElements() {
        super.buildElements();
        Vector v = new Vector();
        // The vector built by the superclass is discarded. Only this one element, covering the
        // whole dialog, is returned.
        v.addElement(new UiEvent(0, 0, 0, width, height, background, this));
        return v;
    }

    @Override
    public void draw(Graphics m) {
        drawBackground(m, 0, 0, width, height, 80, 55, 56);
        GameFont.drawString(GameFont.regular, m, Caption.STR978, 15, 30, 0, 0xFFFFFFFF, 0xFF000000);
    }

    @Override
    public void update() {
    }

    @Override
    public void removeItem(int selection, Object selectedItem) {
    }

    @Override
    public void removeItemFromParent(int selection, Object selectedItem, Listener sh) {
    }
}
