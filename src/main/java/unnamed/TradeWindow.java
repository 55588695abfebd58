/*
 * Tabbed shop panel in which tab 0 holds three offer slots for the player's items, and other tabs
 * show inventory items that report isUpgradable. submitTrade checks the slots, then asks the HUD
 * to confirm with id 2001. Event 2001 calls it again without asking, and that call sends the
 * slots' containers and indices in request 104. onClose writes each offered item back into its
 * container array. Switching tabs while confirmed is set empties the slots.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class TradeWindow extends ShopPanel {
    /**
     * Items placed in the three slots, matched by index to offerSlots; null means the slot is
     * empty.
     */
    public Item[] offeredItems = new Item[3];
    public Grid[] offerSlots;
    /**
     * Decremented once per update while above zero.
     */
    public int cooldown;
    /**
     * While set, submitTrade refuses with a message and draw shows the confirmed captions;
     * setSelectedIndex clears it along with the slots.
     */
    public boolean confirmed;
    /**
     * Effect drawn centred on the second slot and advanced each update until it reports finished,
     * then dropped.
     */
    public Effect overlay;
    public Button confirmButton;

    public TradeWindow(GameContext context) {
        super(context, new String[]{Caption.STR130, Caption.STR39});
        offerSlots = new Grid[3];
        // Each slot is a single 30-pixel cell; the first two sit side by side at x 94 and 174, and
        // the third sits between them at x 134 and lower, at y 94.
        offerSlots[0] = new Grid((byte) 1, 94, 49, 30, 30, 30, 1, 1);
        offerSlots[1] = new Grid((byte) 1, 174, 49, 30, 30, 30, 1, 1);
        offerSlots[2] = new Grid((byte) 1, 134, 94, 30, 30, 30, 1, 1);

        confirmButton = addTextField(width - 70, height - 33, Caption.STR130, this, 0, -8);
        items[0].addElement(confirmButton);
    }

    @Override
    public Vector buildElements() {
        Vector elements = super.buildElements();
        // Slot hit regions exist only on tab 0, with ids 1001 to 1003 following slot order.
        if (menu.selected == 0) {
            for (int i = 0; i < offerSlots.length; ++i) {
                elements.addElement(offerSlots[i].createEvent(1001 + i, this));
            }
        }

        return elements;
    }

    @Override
    public void onEvent(UiEvent event, int x, int y) {
        // Equivalent to menu.selected == getTabCount() && event.id == 0; it returns the offered
        // items before the base handler sees the event.
        if (!(menu.selected != getTabCount() || event.id != 0)) {
            onClose();
        }

        // The base handler runs for every event; the slot logic below applies only on tab 0.
        super.onEvent(event, x, y);
        if (0 == menu.selected) {
            int id = event.id;
            Item item;
            switch (id) {
                // Event 0 runs the checks and asks for confirmation instead of sending.
                case 0:
                    submitTrade(true);
                    break;
                // A slot click selects only that slot and opens a popup: a hint caption 32 pixels
                // to the right when the slot is empty, otherwise the item's popup.
                case 1001:
                    Area area = event.area;
                    selectSlot(area, area.selectedIndex);
                    item = offeredItems[0];
                    popup = item == null ?
                            Widget.showText(Caption.STR326, this, event.area.x + 32, event.area.y, 100) :
                            Widget.createItemPopup(event, this, item);
                    break;
                case 1002:
                    area = event.area;
                    selectSlot(area, area.selectedIndex);
                    item = offeredItems[1];
                    popup = item == null ?
                            Widget.showText(Caption.STR327, this, event.area.x + 32, event.area.y, 100) :
                            Widget.createItemPopup(event, this, item);
                    break;
                case 1003:
                    area = event.area;
                    selectSlot(area, area.selectedIndex);
                    item = offeredItems[2];
                    popup = item == null ?
                            Widget.showText(Caption.STR328, this, event.area.x + 32, event.area.y, 100) :
                            Widget.createItemPopup(event, this, item);
                    break;
                // 2001 is the id passed to the confirmation prompt, so this path sends without
                // asking again.
                case 2001:
                    submitTrade(false);
            }
        }
    }

    @Override
    public void draw(Graphics g) {
        try {
            // With no tabs, the panel draws its own titled background instead of the base tab
            // drawing.
            if (getTabCount() <= 0) {
                drawTitledBackground(g, x, y, width, height, Caption.STR22, (byte) 2, compact);
            } else {
                super.draw(g);
            }
            if (menu.selected == 0) {
                TextRenderer.drawText(TextRenderer.defaultFont, g, Caption.STR131, (width - 8) / 2 + 4, 38, 2, -10831436, -16777216);
                // A slot is drawn highlighted while its selectedIndex is non-negative, and
                // selectSlot resets the others.
                Widget.drawItemSlot(g, offerSlots[0].x, offerSlots[0].y, offeredItems[0], offerSlots[0].selectedIndex >= 0, Caption.STR39);
                Widget.drawItemSlot(g, offerSlots[1].x, offerSlots[1].y, offeredItems[1], offerSlots[1].selectedIndex >= 0, Caption.STR39);
                Widget.drawItemSlot(g, offerSlots[2].x, offerSlots[2].y, offeredItems[2], offerSlots[2].selectedIndex >= 0, Caption.STR146);
                // arrow between the two offered items, bobbing with the frame counter
                ImageRenderer.drawImage(g, 95, 0, 120 + 22 - Game.getInstance().frameCount / 3 % 3, 54, 20);
                if (offeredItems[0] != null) {
                    // The upgrade level is shown as (+n) under each of the first two slots when
                    // filled.
                    TextRenderer.drawText(TextRenderer.defaultFont, g, "(+" + (int) offeredItems[0].upgradeLevel + ")", 101, 89, 33, -1, -16777216);
                }
                if (offeredItems[1] != null) {
                    TextRenderer.drawText(TextRenderer.defaultFont, g, "(+" + (int) offeredItems[1].upgradeLevel + ")", 181, 89, 33, -1, -16777216);
                }
                // The confirmed flag chooses which caption pair is shown, and in which colour.
                if (confirmed) {
                    TextRenderer.drawTextLines(TextRenderer.defaultFont, g, Caption.STR322, 24, 137, 0, -2560, -16777216);
                    TextRenderer.drawTextLines(TextRenderer.defaultFont, g, Caption.STR323, 24, 153, 0, -2560, -16777216);
                } else {
                    TextRenderer.drawTextLines(TextRenderer.defaultFont, g, Caption.STR324, 24, 137, 0, -1, -16777216);
                    TextRenderer.drawTextLines(TextRenderer.defaultFont, g, Caption.STR325, 24, 153, 0, -1, -16777216);
                }

                if (overlay != null) {
                    overlay.drawAt(g, offerSlots[1].x + offerSlots[1].cellSize / 2, offerSlots[1].y + offerSlots[1].cellSize / 2);
                }
            }
        } catch (Exception e) {
            Util.logError();
        }

    }

    /**
     * Runs its checks in order and stops at the first failure with a HUD message. It refuses when
     * already confirmed, when any slot is empty, when the first two templates differ in category,
     * when the first template's level is above the second's, and when the upgrade-level limits on
     * the third item's template fail. Only a call with askFirst false reaches the send.
     */
    public void submitTrade(boolean askFirst) {
        try {
            if (confirmed) {
                Game.getInstance().hud.showMessage(Caption.STR329, -2560);
                return;
            }

            if (offeredItems[0] == null || offeredItems[1] == null || offeredItems[2] == null) {
                Game.getInstance().hud.showMessage(Caption.STR330, -65536);
                return;
            }

            if (offeredItems[0].getTemplate().category != offeredItems[1].getTemplate().category) {
                Game.getInstance().hud.showMessage(Caption.STR331, -65536);
                return;
            }

            if (offeredItems[0].getTemplate().level > offeredItems[1].getTemplate().level) {
                Game.getInstance().hud.showMessage(Caption.STR332, -65536);
                return;
            }

            // Above level 14 the third item must be template 158, and above 10 it may be 157 or
            // 158; for example, level 12 with 157 passes both checks, while level 15 with 157
            // fails here.
            if (offeredItems[0].upgradeLevel > 14 && offeredItems[2].templateId != 158) {
                Game.getInstance().hud.showMessage(Caption.STR333, -65536);
                return;
            }

            if (offeredItems[0].upgradeLevel > 10 && offeredItems[2].templateId != 158 && offeredItems[2].templateId != 157) {
                Game.getInstance().hud.showMessage(Caption.STR334, -65536);
                return;
            }
            if (askFirst) {
                Game.getInstance().hud.showConfirm(Caption.STR335, 2001, this);
                return;
            }

            // Payload is a container byte and a slot short for each of the first two items, then
            // the third item's slot short.
            Packet2 packet = new Packet2((byte) 104);
            packet.writeByte(offeredItems[0].containerId);
            packet.writeShort(offeredItems[0].slotIndex);
            packet.writeByte(offeredItems[1].containerId);
            packet.writeShort(offeredItems[1].slotIndex);
            packet.writeShort(offeredItems[2].slotIndex);
            packet.sendIfConnected();
        } catch (Exception e) {
            Util.logError();
        }
    }

    @Override
    public void update() {
        try {
            super.update();
            // Tab 0 animates the slots; any other tab rebuilds the upgradable list on every
            // update.
            if (0 == menu.selected) {
                for (int i = 0; i < offerSlots.length; ++i) {
                    offerSlots[i].animate();
                }
            } else {
                refreshItems();
            }

            if (overlay != null) {
                overlay.advance();
                // Clearing a finished overlay stops draw from painting it.
                if (overlay.isFinished()) {
                    overlay = null;
                }
            }

            // Stops at zero instead of going negative.
            if (cooldown > 0) {
                --cooldown;
            }
        } catch (Exception e) {
            Util.logError();
        }
    }

    @Override
    public void setSelectedIndex(int index) {
        super.setSelectedIndex(index);
        // Switching tabs while confirmed is set clears the flag and empties all three slots.
        if (confirmed) {
            confirmed = false;

            for (int i = 0; i < offeredItems.length; ++i) {
                offeredItems[i] = null;
            }
        }

    }

    /**
     * Clears every slot's selection, then sets the given area's index, so when area is one of the
     * slots only that one stays selected.
     */
    public void selectSlot(Area area, int selectedIndex) {
        for (int i = 0; i < offerSlots.length; ++i) {
            offerSlots[i].selectedIndex = -1;
        }

        area.selectedIndex = selectedIndex;
    }

    @Override
    public void refreshItems() {
        // items2 is sized to the whole inventory and filled from the front with upgradable items,
        // leaving nulls after them; for example, an inventory of 5 with upgradable items at 1 and
        // 3 gives [item1, item3, null, null, null].
        items2 = new Item[Player.getInstance().inventory.length];
        int count = 0;
        for (int i = 0; i < Player.getInstance().inventory.length; ++i) {
            if (Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].isUpgradable()) {
                items2[count++] = Player.getInstance().inventory[i];
            }
        }
    }

    @Override
    public void onClose() {
        // put every offered item back into its container slot
        for (int i = 0; i < offeredItems.length; ++i) {
            if (offeredItems[i] != null) {
                // containerId picks the array and slotIndex the position the item returns to; the
                // slot is then cleared, so a second call puts nothing back.
                Player.getInstance().getItemArray(offeredItems[i].containerId)[offeredItems[i].slotIndex] = offeredItems[i];
                offeredItems[i] = null;
            }
        }

    }
}
