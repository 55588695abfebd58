/*
 * Shows a dialog in one of two layouts, chosen by which constructor runs: with an item it is a
 * quantity stepper with confirm and close buttons, and without one it is an amount form. source
 * stays null only in the amount form, and draw picks the layout by testing it. onEvent routes by
 * event id: 1001 and 1002 step quantityField down and up, and 1003 checks the quantity against the
 * item's stock, closes the dialog, then calls openItemDialog once per unit. Id 100 sends the typed
 * amount.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Dialog for buying one or more units of an item, one buy call per unit. Built without an item,
 * it is the amount form instead: it shows the player's strength and sends the typed amount as
 * request -88.
 */
public class BuyDialog extends BaseDialog
{
    /**
     * Null only when the amount-form constructor built the dialog, which is the case draw tests
     * for.
     */
    public Item source;
    public TextField quantityField;
    /**
     * Set only by the amount-form constructor, so it stays null in the item layout.
     */
    public StatusBadge amountInput;

    public BuyDialog(GameContext gameContext, Item source)
    {
        state = 2;
        owner = gameContext;
        this.source = source;
        compact = false;
        setSize(180, 120);

        // Starts at 1 with minValue 1; the 1001 and 1002 handlers in onEvent step it.
        quantityField = addTextLabel(43 + 11, 43, 60, "", this, 2);
        quantityField.minValue = 1;
        quantityField.setText("1");
        addElement2(quantityField);

        // Ids 1001 and 1002 are the step-down and step-up controls handled in onEvent.
        addTextField(119, 46, "", this, 1001, 58);
        addTextField(140, 46, "", this, 1002, 57);

        // Confirm button, id 1003, moved 27 pixels left; the second button below moves 40 pixels
        // right, so the pair sits apart.
        Button button = createTitleButton(Caption.STR6, 1003);
        button.setStyle(-8);
        button.setPosition(button.x - 27, button.y);

        button = createTitleButton(Caption.STR27, -7);
        button.setStyle(-8);
        button.setPosition(button.x + 40, button.y);
    }

    public BuyDialog(GameContext owner) {
        this.state = 2;
        this.owner = owner;
        this.compact = false;
        setSize(220, 140);
        // This field is the value read by the id 100 handler in onEvent.
        StatusBadge statusBadge = new StatusBadge(110, 45, 100, "", this, 0, 2, 2);
        this.amountInput = statusBadge;
        addElement2(statusBadge);
        createTitleButton(Caption.STR110, 100);
    }

    @Override
    public void addItem(int type, Object item)
    {
    }

    @Override
    public Vector buildElements()
    {
        super.buildElements();
        Vector v = new Vector();

        // One element covering the whole dialog, built from the current width, height and
        // background.
        v.addElement(new UiEvent(0, 0, 0, width, height, background, this));

        return v;
    }

    @Override
    public void onEvent(UiEvent event, int event2, int event3)
    {
        // Event id 100, the title button of the amount form, sends a request.
        if (event.id == 100) {
            try {
                Packet2 pk = Packet2.createRequest((byte) -88);
                pk.writeInt(this.amountInput.getIntValue());
                pk.sendIfConnected();
            } catch (Exception e2) {
            }
        }
        int id = event.id;
        switch (id) {
            case 1003: {
                try {
                    // Stock 5 with quantity 6 shows the message; quantity 3 passes, and the loop
                    // below calls openItemDialog three times. A quantity of 0 passes and only
                    // closes the dialog.
                    if (quantityField.getIntValue() < 0 || quantityField.getIntValue() > source.getStock()) {
                        GameWorld.getInstance().showMessage(Caption.STR760, 0xFFFF0000);
                    } else {
                        // The dialog closes before the per-unit calls run; the loop re-reads
                        // quantityField on each pass.
                        close();
                        for (int i1 = 0; i1 < quantityField.getIntValue(); i1++) {
                            GameWorld.getInstance().openItemDialog(source);
                        }
                    }
                } catch (Exception ignored) {
                    Util.logError();
                }
                break;
            }
            case 1001: {
                // Clamped at 1, so stepping down from 1 gives 0, which is raised back to 1.
                int val = quantityField.getIntValue() - 1;
                if (val < 1) {
                    val = 1;
                }
                quantityField.setIntValue(val);
                break;
            }
            case 1002: {
                // No upper bound is applied here; stock is checked only when 1003 confirms.
                quantityField.setIntValue(quantityField.getIntValue() + 1);
                break;
            }
        }
    }

    @Override
    public void draw(Graphics g)
    {
        // Amount-form layout: three captions, then the player's strength formatted with a suffix
        // caption.
        if (source == null) {
            drawBackground(g, 0, 0, this.width, this.height, 80, 55, 56);
            TextRenderer textRenderer = TextRenderer.mainRenderer;
            TextRenderer.renderText(textRenderer, g, Caption.STR529, 9, 32, 0, -1, -16777216);
            TextRenderer.renderText(TextRenderer.mainRenderer, g, Caption.STR530, 104, 54, 1, -1, -16777216);
            TextRenderer.renderText(TextRenderer.mainRenderer, g, Caption.STR531, 104, 94, 1, -1, -16777216);
            TextRenderer.renderText(TextRenderer.mainRenderer, g, Util.formatNumber(Player.getInstance().strength) + Caption.STR210, 109, 94, 0, -1, -16777216);
            return;
        }
        // Item layout: a title and one label on the shared background.
        drawBackground(g, 0, 0, width, height, 80, 55, 56);
        TextRenderer.drawText(TextRenderer.titleFont, g, Caption.STR758, 9, 20, 0, 0xFFFFFFFF, 0xFF000000);
        TextRenderer.drawText(TextRenderer.labelFont, g, Caption.STR88, 9, 55, 0, 0xFF5AB9B4, 0xFF000000);
    }

    @Override
    public void removeItem(int type, Object item)
    {
    }

    @Override
    public void removeItemFromParent(int type, Object item, Listener destScreen)
    {
    }

    @Override
    public void update()
    {
    }
}
