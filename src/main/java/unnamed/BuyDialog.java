package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Dialog for buying one or more units of an item, one buy call per unit.
 */
public class BuyDialog extends BaseDialog
{
    public Item source;
    public TextField quantityField;

    public BuyDialog(GameContext gameContext, Item source)
    {
        state = 2;
        owner = gameContext;
        this.source = source;
        compact = false;
        setSize(180, 120);

        // Starts at 1 with a minimum of 1; the buttons below step it down and up.
        quantityField = addTextLabel(43 + 11, 43, 60, "", this, 2);
        quantityField.minValue = 1;
        quantityField.setText("1");
        addElement2(quantityField);

        addTextField(119, 46, "", this, 1001, 58);
        addTextField(140, 46, "", this, 1002, 57);

        Button button = createTitleButton(Caption.STR6, 1003);
        button.setOffsetX(-8);
        button.setPosition(button.x - 27, button.y);

        button = createTitleButton(Caption.STR27, -7);
        button.setOffsetX(-8);
        button.setPosition(button.x + 40, button.y);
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

        v.addElement(new UiEvent(0, 0, 0, width, height, frame, this));

        return v;
    }

    @Override
    public void onEvent(UiEvent event, int event2, int event3)
    {
        int id = event.id;
        switch (id) {
            case 1003: {
                try {
                    // Zero passes this check, closes the dialog and buys nothing; anything above
                    // the item's stock is rejected with a message.
                    if (quantityField.getIntValue() < 0 || quantityField.getIntValue() > source.getStock()) {
                        GameWorld.messenger().showMessage(Caption.STR760, 0xFFFF0000);
                    } else {
                        // The dialog closes before any buy call is made.
                        close();
                        // The bound is read again on each pass, so the field must not change while
                        // the loop runs.
                        for (int i1 = 0; i1 < quantityField.getIntValue(); i1++) {
                            GameWorld.messenger().buy(source);
                        }
                    }
                } catch (Exception ignored) {
                    Util.logError();
                }
                break;
            }
            case 1001: {
                int val = quantityField.getIntValue() - 1;
                // Decrement never goes below 1.
                if (val < 1) {
                    val = 1;
                }
                quantityField.setIntValue(val);
                break;
            }
            case 1002: {
                // No upper bound here; stock is only checked on confirm.
                quantityField.setIntValue(quantityField.getIntValue() + 1);
                break;
            }
        }
    }

    @Override
    public void draw(Graphics g)
    {
        drawPanel(g, 0, 0, width, height, 80, 55, 56);
        TextRenderer.drawText(TextRenderer.titleFont, g, Caption.STR758, 9, 20, 0, 0xFFFFFFFF, 0xFF000000);
        TextRenderer.drawText(TextRenderer.labelFont, g, Caption.STR88, 9, 55, 0, 0xFF5AB9B4, 0xFF000000);
    }

    @Override
    public void removeItem(int type, Object item)
    {
    }

    @Override
    public void removeItemFromParent(int type, Object item, GameScreen destScreen)
    {
    }

    @Override
    public void update()
    {
    }
}
