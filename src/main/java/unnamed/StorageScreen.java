/*
 * Screen whose first tab gathers up to 16 inventory items into a 4x4 grid, shows the level
 * progress they reach and sends the selection to the server; other tabs list usable inventory
 * items. fillSlots moves matching items out of the player's inventory into slots10. update
 * recomputes itemCount, totalSize and levelIndex, and draw renders them. sendSelection writes a
 * packet listing the items' inventory slots, and onClose puts every slotted item back. Events
 * arrive by numeric id through onEvent and removeItemFromParent.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class StorageScreen extends ItemGridScreen {

	/**
	 * Item shown in the single-cell grid; tapping that cell with nothing held switches to tab 1
	 * and shows a message.
	 */
	public Item heldItem;
	/**
	 * The 16 cells of the 4x4 grid; items are removed from the player's inventory while here and
	 * restored by onClose.
	 */
	public Item[] slots10 = new Item[16];
	public Grid[] grids2;
	public long totalSize = 0;
	/**
	 * Index of the highest level cost below totalSize, or -1 when there is none; the next level's
	 * cost is at levelIndex + 1.
	 */
	public int levelIndex = 0;
	public int itemCount = 0;
	public Button primaryButton;
	public Button confirmButton;
	public DropdownList slider;
	public SelectableItem[] buttons = new SelectableItem[2];
	public ChoiceList mode;
	public Effect popup;
	/**
	 * Frames left of the blinking max-level notice: set to 50 by sendSelection, decremented by
	 * update.
	 */
	public int blinkTimer = 0;

	public StorageScreen(GameContext gameCtx) {
		super(gameCtx, new String[] { Caption.STRS43[0] });
		grids2 = new Grid[2];
		this.grids2[0] = new Grid((byte) 1, 193, 49, 30, 30, 30, 1, 1);
		this.grids2[1] = new Grid((byte) 1, 14, 49, 128, 128, 32, 4, 4);
		primaryButton = addTextField(width - 70, height - 33, Caption.STR133, this, 0, -8);
		this.items[0].addElement(primaryButton);
		confirmButton = addTextField(109, height - 33, Caption.STR629, this, 2002, -8);
		this.items[0].addElement(confirmButton);
		ListConfig slotConfig = new ListConfig(2000, Caption.STRS77);
		int visibleRows = slotConfig.labels.length;
		if (Game.getInstance().screenWidth <= 240) {
			visibleRows -= 3;
		}
		slider = addSlider(14, height - 32, 90, visibleRows, slotConfig, this, 1);
		// The slider value is stored under key 7 and saved again in removeItemFromParent;
		// fillSlots uses it as the highest required level it accepts.
		byte storedSelection = ConfigStore.getInstance().getValue(7);
		slider.model.selected=storedSelection;
		addItem(slider, 0);
		mode = new ChoiceList(0, 1);
		buttons[0] = addCheckBox(149, 87, Caption.STR143, this, mode);
		buttons[1] = addCheckBox(149, 87 + 20, Caption.STR144, this, mode);
		addItem(buttons[0], 0);
		addItem(buttons[1], 0);
		// Consumes a one-shot static flag so the slots fill once, automatically, when the screen
		// opens in that mode.
		if (OptionsMenu.startedLevelMode) {
			OptionsMenu.startedLevelMode = false;
			fillSlots();
		}
	}

	@Override
	public Vector buildElements() {
		Vector v = super.buildElements();
		if (menu.selected == 0) {
			for (int i = 0; i < grids2.length; ++i) {
				// Grid i sends event id 1001 + i: 1001 for the held-item cell, 1002 for the 4x4
				// grid.
				v.addElement(grids2[i].createEvent(i + 1001, this));
			}
		}
		return v;
	}

	@Override
	public void onEvent(UiEvent event, int gestureType, int subAction) {
		// On the last tab, button 0 returns the slotted items to the inventory before the base
		// class handles the event.
		if (menu.selected == getLastIndex() && event.id == 0) {
			onClose();
		}
		super.onEvent(event, gestureType, subAction);
		if(menu.selected == 0){

		switch (event.id) {
		case 0:
			// Button 0 sends with the type-mismatch prompt; the prompt's confirmation comes back
			// as 2001 and sends without it.
			sendSelection(true);
			break;
		case 1001:
			selectSlot(event.target, event.target.selectedIndex);
			focusedItem = Widget.createItemPopup(event, this, heldItem);
			if (heldItem == null) {
				setSelectedIndex(1);
				Game.getInstance().dialogs.showMessage(Caption.STR770, -1);
			}
			break;
		case 1002:
			selectSlot(event.target, event.target.selectedIndex);
			focusedItem = Widget.createItemPopup(event, this, slots10[event.target.selectedIndex]);
			break;
		case 2001:
			sendSelection(false);
			break;
		case 2002:
			fillSlots();
			break;
		}
		}
	}

	@Override
	public void draw(Graphics gfx) {
		try {
			if (getLastIndex() <= 0) {
				drawTitledBackground(gfx, this.x, this.y, width, height, Caption.STR22, (byte) 2, compact);
			} else {
				super.draw(gfx);
			}
			if(menu.selected == 0){

			TextRenderer.drawText(TextRenderer.font, gfx, Caption.STR132, 14, 38, 0, -10831436, -16777216);
			Widget.drawItemSlot(gfx, grids2[0].x, grids2[0].y, heldItem, grids2[0].selectedIndex >= 0, Caption.STR40);
			// The image index cycles through 158, 157 and 156, changing every three frames.
			ImageRenderer.drawImage(gfx, 95, 0, 158 - (Game.getInstance().frameCounter / 3) % 3, 54, 20);
			// Progress appears only for two or more items. Past the last level cost, the max-level
			// text blinks while blinkTimer is nonzero, visible when blinkTimer % 10 is 6 to 9.
			// Otherwise it shows the next level and a percent: totalSize 150 against a next cost
			// of 300 gives 150 * 100 / 300 = 50%.
			if (totalSize > 0L && itemCount > 1) {
				if (levelIndex + 1 >= Game.getInstance().levelCosts.length) {
					if (blinkTimer == 0 || blinkTimer % 10 > 5) {
						TextRenderer.drawText(TextRenderer.font, gfx, Caption.STR140, 149, 137, 0, -30976, -16777216);
					}
				} else {
					TextRenderer.drawText(TextRenderer.font, gfx, Caption.STR138 + ' ' + (levelIndex + 2), 149, 137, 0, -30976, -16777216);
					TextRenderer.drawText(TextRenderer.font, gfx, Caption.STR121 + ' ' + totalSize * 100L / Game.getInstance().levelCosts[levelIndex + 1] + '%', 149, 153, 0, -30976, -16777216);
					TextRenderer.drawText(TextRenderer.font, gfx, (mode.subKind == 0 ? Caption.STR122 : Caption.STR123) + ' ' + Util.formatNumber(Game.getInstance().levelPrices[levelIndex + 1]), 149, 169, 0, -30976, -16777216);
				}
			}
			drawSlot(gfx, grids2[1]);
			boolean bSelect;
			for (int y = 0; y < grids2[1].rows; ++y) {
				for (int x = 0; x < grids2[1].columns; ++x) {
					Item item;
					if (x % 2 == 0) {
						bSelect = (y * grids2[1].rows + x) == grids2[1].selectedIndex;
						item = slots10[y * grids2[1].columns + x];
						Widget.drawItemSlot(
							gfx,
							x * grids2[1].cellSize,
							y * grids2[1].cellSize,
							item,
							bSelect,
							""
						);
					} else if (x % 2 == 1) {
						bSelect = (y * grids2[1].rows + x) == grids2[1].selectedIndex;
						item = slots10[y * grids2[1].columns + x];
						Widget.drawItemSlot(
							gfx,
							x * grids2[1].cellSize,
							y * grids2[1].cellSize,
							item,
							bSelect,
							""
						);
					} else {
						Widget.drawItemSlot(
							gfx,
							x * grids2[1].cellSize,
							y * grids2[1].cellSize,
							slots10[y * grids2[1].columns + x], (y * grids2[1].rows + x) == grids2[1].selectedIndex
						);
					}
				}
			}
			drawFrame(gfx);

			if (popup != null) {
				popup.drawAt(gfx, grids2[0].x + grids2[0].cellSize / 2, grids2[0].y + grids2[0].cellSize / 2);
			}
			}
		} catch (Exception ex) {
			Util.logError();
		}
	}

	/**
	 * Vytvo\u0159se komplet vybaven\u00ED.
	 */
	public void fillSlots() {
		if (heldItem != null) {
			setSelectedIndex2(heldItem.slot);
		}
		heldItem = null;
		int minLevel = slider.model.selected;
		boolean mode2 = mode.subKind != 0;
		int s = 0;
		// Scans the inventory in order and stops after 16 matches; an item must match the selected
		// type, be usable and need at most the slider's level.
		for (int i = 0; i < Player.getInstance().inventory.length && s < 16; ++i) {
			if (Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].typeOne == mode2 && Player.getInstance().inventory[i].isUsable() && Player.getInstance().inventory[i].getTemplate().requiredLevel <= minLevel) {
				Item item = Player.getInstance().inventory[i];
				try {
					boolean placed = false;
					for (int s2 = 0; s2 < slots10.length; ++s2) {
						// Each item takes the first empty cell; when none is left, the item stays
						// in the inventory.
						if (slots10[s2] == null) {
							slots10[s2] = item;
							placed = true;
							break;
						}
					}

					if (placed) {
						Player.getInstance().inventory[item.slot] = null;
					}
				} catch (Exception ex) {
					Util.logError();
				}
				++s;
			}
		}
		update();
	}

	public void sendSelection(boolean promptCheck) {
		try{
			// Needs at least two items, and only starts a 50-frame blink when already past the
			// last level cost.
			if(itemCount < 2) {
				Game.getInstance().dialogs.showMessage(Caption.STR141, 0xFFFF0000);
				return;
			}
			if (levelIndex + 1 >= Game.getInstance().levelCosts.length) {
				blinkTimer = 50;
				return;
			}

			boolean applyToAll =  false;
			int itemCount = 0;
			for (int i = 0; i < slots10.length; ++i) {
				if (slots10[i] != null) {
					++itemCount;
				}
			}
			// Flags any slotted item whose typeOne differs from the chosen mode (mode 0 expects
			// false), which asks for confirmation when promptCheck is set.
			if(mode.subKind == 0){
				for (int i = 0; i < slots10.length; ++i) {
					if (slots10[i] != null) {
						if(slots10[i].typeOne){
							applyToAll =  true;
							break;	
						}
					}
				}
			}else{
				for (int i = 0; i < slots10.length; ++i) {
					if (slots10[i] != null) {
						if(!slots10[i].typeOne){
							applyToAll =  true;
							break;	
						}
					}
				}
			}
			if(promptCheck && applyToAll) {
				Game.getInstance().dialogs.showConfirm(Caption.STR142, 2001, this);
				return;
			}
			
			// Packet 108 holds the typeOne flag, a byte count, then one short inventory slot per
			// non-empty cell in array order. The count is taken from the same cells, so it matches
			// the shorts written.
			Packet2 p = new Packet2((byte) 108);
			boolean typeOne = mode.subKind != 0;
			p.writeBoolean(typeOne);
			p.writeByte(itemCount);
			for (int i = 0; i < slots10.length; ++i) {
				if (slots10[i] != null) {
					p.writeShort(slots10[i].slot);
				}
			}
			p.sendIfConnected();
		} catch (Exception ex) {
			Util.logError();
		}
	}

	@Override
	public void update() {
		try{
			super.update();
			if(menu.selected == 0){
			itemCount = 0;
			levelIndex = 0;
			totalSize = 0L;
			for (int i = 0; i < slots10.length; ++i) {
				if (slots10[i] != null) {
					++itemCount;
					// Each item adds the level cost of its tier to the total.
					totalSize += Game.getInstance().levelCosts[slots10[i].tier];
				}
			}
			if (totalSize > 0L) {
				// ends at -1 when no level cost is below the total
				for (int i = Game.getInstance().levelCosts.length; (levelIndex = --i) >= 0; ) {
					// With levelCosts {0, 100, 300} and totalSize 150, the loop stops at i = 1,
					// since 150 > 100 but not > 300.
					if (totalSize > Game.getInstance().levelCosts[i]) {
						break;
					}
				}
			}
			for (int  i = 0; i < grids2.length; ++i) {
				grids2[i].animate();
			}
			} else{
				refreshItems();
			}
			if (popup != null) {
				popup.advance();
				if (popup.isFinished()) {
					popup = null;
				}
			}
			if (blinkTimer > 0) {
				--blinkTimer;
			}
		} catch (Exception ex) {
			Util.logError();
		}
	}

	/**
	 * Clears the selection in both grids so only the tapped area keeps a highlighted cell.
	 */
	public void selectSlot(Area array10, int subKind) {
		for (int i = 0; i < grids2.length; ++i) {
			grids2[i].selectedIndex = -1;
		}
		array10.selectedIndex = subKind;
	}

	@Override
	public void removeItemFromParent(int index, Object item, Listener screen) {
		// 2000 is the slider's id; saving here keeps its selection for the next opening.
		if (index == 2000) {
			ConfigStore.getInstance().setValue(7, slider.model.selected);
		}
	}

	@Override
	public void setSelectedIndex(int selectedIndex) {
		super.setSelectedIndex(selectedIndex);
		// Moving to tab 1 releases the held item and clears it.
		if (selectedIndex == 1 && heldItem != null) {
			setSelectedIndex2(heldItem.slot);
			heldItem = null;
		}
	}

	@Override
	public void onClose() {
		// Writes each item back to its own slot index and empties the cell, so a second call does
		// nothing.
		for (int i = 0; i < slots10.length; ++i) {
			if (slots10[i] != null) {
				Player.getInstance().inventory[slots10[i].slot] = this.slots10[i];
				slots10[i] = null;
			}
		}
	}

	@Override
	public void refreshItems() {
		// Packs usable inventory items at the front of items2; the remaining entries stay null.
		items2 = new Item[Player.getInstance().inventory.length];
		int itemIndex2 = 0;
		for (int i = 0; i < Player.getInstance().inventory.length; ++i) {
			if (Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].isUsable()) {
				items2[itemIndex2++] = Player.getInstance().inventory[i];
			}
		}
	}

}
