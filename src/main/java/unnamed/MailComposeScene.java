/*
 * Mail-compose dialog. The constructor builds the tab labels from the given array plus two
 * captions, puts the compose controls on tab getTabCount() - 1, and loads the receiver history
 * from storage. onEvent handles that tab: id 1 checks gold and sends packet 87, id 1003 opens the
 * recent-receiver menu, and id 2000 opens the attached-item popup. saveReceiverHistory moves the
 * current receiver to the front and writes the list back in the same format the constructor reads.
 * onClose returns any attached item to the player's inventory.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class MailComposeScene extends ItemGridScreen
{
    /**
     * Item attached to the mail; its slotIndex goes into the send packet, and onClose puts it back
     * into that inventory slot.
     */
    public Item selectedReceiver;
    public TextField nameField;
    public TextField receiverField;
    public final Button sendButton;
    public TextField contentField;
    public StatusBadge amountField;
    public Area itemList;
    /**
     * Set only while event 2000 is handled and cleared at the start of each onEvent; drawItemSlot
     * receives it.
     */
    public boolean sending;
    /**
     * Receiver names, most recent first, as kept by saveReceiverHistory.
     */
    public Vector recentReceivers;
    
    public MailComposeScene(final GameContext window, final String[] array) {
        super(window, array);
        this.compact = false;
        this.setSize(299, 212);
        final ListConfig tabConfig = new ListConfig(-1000);
        // The caller's labels come first, followed by two fixed captions.
        tabConfig.labels = new String[array.length + 2];
        for (int i = 0; i < array.length; ++i) {
            tabConfig.labels[i] = array[i];
        }
        tabConfig.labels[array.length] = Caption.STR33;
        tabConfig.labels[array.length + 1] = Caption.STR22;
        this.setItems(tabConfig, 88, 3);
        (this.nameField = this.addTextLabel(65, 34, 175, "", this, 0)).maxLength = 26;
        this.nameField.prompt = Caption.STR444;
        this.nameField.setSize(175, 21);
        // Form controls are added to tab getTabCount() - 1, while the confirm and open buttons go
        // to tab getTabCount().
        this.addItem(this.nameField, this.getTabCount() - 1);
        (this.receiverField = this.addTextLabel(65, 59, 175, "", this, 0)).maxLength = 26;
        this.receiverField.setText("");
        this.receiverField.prompt = Caption.STR430;
        this.receiverField.setSize(175, 21);
        this.addItem(this.receiverField, this.getTabCount() - 1);
        // Placed 5 px right of the receiver field and 3 px lower; its id 1003 opens the receiver
        // history menu.
        this.sendButton = this.addTextField(this.receiverField.x + this.receiverField.width + 5, this.receiverField.y + 3, "", this, 1003, 12);
        this.items[this.getTabCount() - 1].addElement(this.sendButton);
        final TextEditor chatBox = (TextEditor)(this.contentField = this.addSpinner(65, 84, 174, Caption.STR424, this, 3));
        this.items[this.getTabCount() - 1].addElement(chatBox);
        this.addItem(this.confirmButton, this.getTabCount());
        this.addItem(this.openButton, this.getTabCount());
        (this.amountField = new StatusBadge(65, this.height - 77, 92, "", this, 0, 2, 0)).setText("");
        this.addItem(this.amountField, this.getTabCount() - 1);
        // Ids 0 and 1 of these two controls are handled in onEvent: 0 closes the dialog and 1
        // sends the mail.
        this.items[this.getTabCount() - 1].addElement(this.addTextField(this.width - 70, this.height - 33, Caption.STR27, this, 0, -8));
        this.items[this.getTabCount() - 1].addElement(this.addTextField(this.width - 136, this.height - 33, Caption.STR425, this, 1, -8));
        this.itemList = new Area((byte)1, 210, this.height - 77, 28, 28, 28, 1);
        this.recentReceivers = new Vector();
        DataReader reader = null;
        try {
            // The key includes the player id, so each player keeps a separate history. The stored
            // format is a short count followed by that many strings, each passed through
            // Util.decode.
            if ((reader = Storage.load("arr_mail_receiver" + Player.getInstance().id)) != null) {
                for (short count = reader.readShort(), n = 0; n < count; ++n) {
                    this.recentReceivers.add(Util.decode(reader.readString()));
                }
            }
        }
        catch (Exception ex) {
            // A missing or unreadable history leaves the list as loaded so far
        }
        finally {
            if (reader != null) {
                reader.close();
            }
        }
        // The history menu is disabled while there is nothing to pick.
        this.sendButton.disabled = this.recentReceivers.isEmpty();
    }

    @Override
    public Vector buildElements() {
        final Vector buildElements = super.buildElements();
        if (this.getTabCount() <= 0) {
            buildElements.removeElementAt(0);
        }
        // On the compose tab, adds the item slot's event 2000 and an event 2001 region that starts
        // at the screen's top-left corner (-x, -y relative to the dialog) and spans twice the
        // screen width and the screen height plus twice y.
        if (this.menu.selected == this.getTabCount() - 1) {
            buildElements.add(this.itemList.createEvent(2000, this));
            buildElements.add(new UiEvent(2001, -this.x, -this.y, Game.getInstance().screenWidth * 2, this.y * 2 + Game.getInstance().screenHeight, null, this));
        }
        return buildElements;
    }

    @Override
    public void onEvent(final UiEvent uiEvent, final int n, final int n2) {
        this.sending = false;
        // A close event on tab getTabCount() first returns the attached item through onClose,
        // before the superclass handles the event.
        if (this.menu.selected == this.getTabCount() && uiEvent.id == 0) {
            this.onClose();
        }
        super.onEvent(uiEvent, n, n2);
        if (this.menu.selected == this.getTabCount() - 1) {
            final int eventId = uiEvent.id;
            Util.playClickSound();
            switch (uiEvent.id) {
                case 0: {
                    this.close();
                    break;
                }
                case 1: {
                    try {
                        final int amount = this.amountField.getIntValue();
                        // Sending needs gold of at least amount + 10. For example, with 500 gold
                        // and an amount of 495, 505 exceeds 500, so the mail is rejected and the
                        // message shows 490 as the most that can be sent.
                        if (Player.getInstance().gold < amount + 10) {
                            Game.getInstance().mainWindow.showMessage(Util.format(Caption.STR431, Util.formatNumber(Player.getInstance().gold - 10)), -65536);
                            break;
                        }
                        String s = this.nameField.text.trim();
                        // An empty title falls back to caption STR423.
                        if (s == null || s.equals("")) {
                            s = Caption.STR423;
                        }
                        final String trim = this.receiverField.text.trim();
                        final String text = this.contentField.text.trim();
                        if (s.length() > 0) {
                            if (trim.length() > 0) {
                                // Payload order: receiver, title, content, amount as an int, then
                                // the attached item's slot index as a short, or -1 when no item is
                                // attached.
                                final Packet2 createRequest = new Packet2((byte)87);
                                createRequest.writer.writeString(trim);
                                createRequest.writer.writeString(s);
                                createRequest.writer.writeString(text);
                                createRequest.writeInt(amount);
                                if (this.selectedReceiver == null) {
                                    createRequest.writeShort(-1);
                                }
                                else {
                                    createRequest.writeShort(this.selectedReceiver.slotIndex);
                                }
                                createRequest.sendIfConnected();
                                break;
                            }
                            Game.getInstance().mainWindow.showMessage(Caption.STR433, -65536);
                            break;
                        }
                        else {
                            Game.getInstance().mainWindow.showMessage(Caption.STR432, -65536);
                            break;
                        }
                    }
                    catch (Exception ex) {
                        // Any exception while reading the amount or building the packet is
                        // reported, and nothing is sent.
                        Util.reportError();
                    }
                    break;
                }
                case 1003: {
                    // The menu lists recentReceivers and opens 22 px below the button, offset by
                    // the event coordinates n and n2.
                    final WidgetGroup receiverMenu = new ListMenuScene(n + this.sendButton.x, n2 + this.sendButton.y + 22, 120, this, this.recentReceivers);
                    this.addElement2(receiverMenu);
                    this.popup = receiverMenu;
                    break;
                }
                case 2000: {
                    this.sending = true;
                    WidgetGroup itemPopup;
                    // Without an attached item, a text hint appears beside the slot; with one, an
                    // item popup opens 32 px right of the event source.
                    if (this.selectedReceiver == null) {
                        itemPopup = Widget.showText(Caption.STR429, this, this.itemList.x + 30, this.itemList.y, 30);
                    }
                    else {
                        final ShortPoint source = uiEvent.source;
                        itemPopup = Widget.createPopup(this, source.x + 32, source.y, 28, this.selectedReceiver);
                    }
                    this.popup = itemPopup;
                    break;
                }
            }
        }
    }

    @Override
    public void removeItem(final int n, final Object o) {
    }

    @Override
    public void draw(final Graphics graphics) {
        // With no tabs, only a titled background is drawn instead of the superclass frame.
        if (this.getTabCount() <= 0) {
            drawTitledBackground(graphics, this.x, this.y, this.width, this.height, Caption.STR22, (byte)2, this.compact);
        }
        else {
            super.draw(graphics);
        }
        if (this.menu.selected == this.getTabCount() - 1) {
            TextRenderer.drawString(TextRenderer.normalFont, graphics, Caption.STR419, 60, 43, 1, -6488, -10275328);
            TextRenderer.drawString(TextRenderer.normalFont, graphics, Caption.STR426, 60, 68, 1, -6488, -10275328);
            TextRenderer.drawString(TextRenderer.normalFont, graphics, Caption.STR182, 60, 92, 1, -6488, -10275328);
            TextRenderer.drawString(TextRenderer.normalFont, graphics, Caption.STR420, 60, this.height - 68, 1, -6488, -10275328);
            TextRenderer.drawString(TextRenderer.normalFont, graphics, Caption.STR427, 204, this.height - 68, 1, -6488, -10275328);
            TextRenderer.drawString(TextRenderer.normalFont, graphics, Caption.STR428, 60, this.height - 28, 1, -6488, -10275328);
            TextRenderer.drawString(TextRenderer.normalFont, graphics, "10", 65, this.height - 28, 0, -3089954, -16777216);
            Widget.drawCurrency(graphics, 65, this.height - 28, "1.000", (byte)0);
            // The percentage line is drawn only when a positive amount is entered.
            if (this.amountField.getIntValue() > 0) {
                TextRenderer.drawString(TextRenderer.normalFont, graphics, "1%", 65, this.height - 11, 0, -3089954, -16777216);
                Widget.drawCurrency(graphics, 65, this.height - 11, "1%", (byte)0);
            }
            Widget.drawItemSlot(graphics, this.itemList.x, this.itemList.y, this.selectedReceiver, this.sending);
        }
    }
    
    /**
     * Moves the trimmed receiver to the front and removes a duplicate of it first. Entries past
     * index 10 are dropped, so at most 11 remain: with 12 entries, index 11 is removed. The list
     * is then saved under the per-player key as a short count plus strings encoded with
     * Util.encode.
     */
    public void saveReceiverHistory() {
        try {
            final String trim = this.receiverField.text.trim();
            if (trim.length() > 0) {
                this.recentReceivers.remove(trim);
                this.recentReceivers.insertElementAt(trim, 0);
                for (int i = this.recentReceivers.size() - 1; i > 10; --i) {
                    this.recentReceivers.removeElementAt(i);
                }
            }
        }
        catch (Exception ex2) {
            Util.reportError();
        }
        // Refreshes the menu button's state even when updating the list failed.
        this.sendButton.disabled = (this.recentReceivers.size() == 0);
        ByteWriter writer = null;
        try {
            (writer = new ByteWriter()).out.writeShort(this.recentReceivers.size());
            for (int j = 0; j < this.recentReceivers.size(); ++j) {
                writer.writeString(Util.encode((String)this.recentReceivers.elementAt(j)));
            }
            writer.store("arr_mail_receiver" + Player.getInstance().id);
        }
        catch (Exception ex) {
            Util.reportError();
        }
        finally {
            if (writer != null) {
                writer.close();
            }
        }
    }

    @Override
    public void update() {
        super.update();
        if (this.menu.selected == this.getTabCount() - 1) {
            this.itemList.animate();
        }
    }
    
    @Override
    public void onClose() {
        // Returns the attached item to its original inventory slot and detaches it, so a second
        // close does nothing.
        if (this.selectedReceiver != null) {
            Player.getInstance().inventory[this.selectedReceiver.slotIndex] = this.selectedReceiver;
            this.selectedReceiver = null;
        }
    }
}
