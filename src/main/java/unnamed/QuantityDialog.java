/*
 * Dialog that asks for a quantity of an item, with a numeric field starting at 1, minus and plus
 * controls, and OK and Cancel buttons. Minus (1001) lowers the count but not below 1, and plus
 * (1002) raises it with no upper limit here. OK (1003) closes the dialog and sends packet type 118
 * with the item id and the count.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class QuantityDialog extends BaseDialog {
    public Item item;
    public TextField countField;

    public QuantityDialog(GameContext context, Item item) {
        dialogType = 2;
        owner = context;
        this.item = item;
        compact = false;
        setSize(180, 120);
        countField = addTextLabel(54, 43, 60, "", this, 2);
        countField.minValue = 1;
        countField.setText("1");
        addElement2(countField);
        addTextField(119, 46, "", this, 1001, 58);
        addTextField(140, 46, "", this, 1002, 57);

        Button btnOk = createTitleButton(Caption.STR6, 1003);
        btnOk.setStyle(-8);
        // OK is shifted 27 pixels left of its default title-button position, and Cancel, whose
        // event id is -7, 40 pixels right of its own.
        btnOk.setPosition(btnOk.x - 27, btnOk.y);
        Button btnCancel = createTitleButton(Caption.STR27, -7);
        btnCancel.setStyle(-8);
        btnCancel.setPosition(btnCancel.x + 40, btnCancel.y);
    }

    @Override
    public Vector buildElements() {
        // The superclass list is built but not returned; this dialog exposes only one full-size
        // event carrying its background.
        super.buildElements();
        Vector<UiEvent> elements = new Vector<>();
        UiEvent background = new UiEvent(
                0, 0, 0, width, height,
                this.background,  this);
        elements.addElement(background);
        return elements;
    }

    @Override
    public void onEvent(UiEvent event, int touchX, int touchY) {
        switch (event.id) {
            case 1001:
                int count = countField.getIntValue();
                count--;
                if (count < 1) {
                    count = 1;
                }
                countField.setIntValue(count);
                break;
            case 1002:
                count = countField.getIntValue();
                count++;
                countField.setIntValue(count);
                break;
            case 1003:
                close();
                try {
                    // A failure to build or send the packet is logged; the dialog is already
                    // closed either way.
                    Packet2 packet = new Packet2((byte) 118);
                    packet.writeShort(item.itemId);
                    packet.writeShort(countField.getIntValue());
                    packet.sendIfConnected();
                } catch (Exception ee) {
                    Util.logError();
                }
                break;
        }
    }

    @Override
    public void draw(Graphics g) {

        int w = width;
        int h = height;

        drawBackground(g, 0, 0, w, h, 0x50, 55, 56);
        TextRenderer.drawShadowed(
            TextRenderer.titleFont, g, Caption.STR552, 9, 20, 0, -1, -16777216);
        TextRenderer.drawShadowed(
            TextRenderer.bodyFont, g, Caption.STR88, 9, 55, 0, -10831436, -16777216);
    }

    /**
     * These listener callbacks and update do nothing in this dialog.
     */
    @Override
    public void removeItem(int id, Object cause) {}

    @Override
    public void addItem(int id, Object cause) {}

    @Override
    public void removeItemFromParent(int id, Object cause, Listener parent) {}

    @Override
    public void update() {}

}
