/*
 * A two-tab ShopPanel whose first tab shows equipped[0] and equipped[1] in single-cell grids and
 * gridSlots in a larger grid. On that tab, buildElements registers the three grids so their taps
 * reach onEvent as 1001 to 1003, which select a slot and open an item popup. Code 0 sends
 * equipped[0] and the filled grid slots in one request. update animates the grids on tab 0 and
 * rebuilds items2 from the inventory on the other tab.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class MarketScreen extends ShopPanel {
	public int selectedTab;
	public Grid[] tabs;
	public Item[] equipped = new Item[2];
	public Item[] gridSlots = new Item[6];
	public int animTimer = 0;

	public boolean pendingRefresh;
	public Effect popup;
	public Button backButton2;

	public MarketScreen(GameContext window) {
		super(window, new String[] { Caption.STR1005, Caption.STR39 });

		// tabs[0] and tabs[2] show equipped[0] and equipped[1]; draw fills tabs[1] from gridSlots.
		tabs = new Grid[3];
		tabs[0] = new Grid((byte) 1, 124, 49, 30, 30, 30, 1, 1);
		tabs[1] = new Grid((byte) 1, 14, 49, 64, 96, 32, 3, 2);
		tabs[2] = new Grid((byte) 1, 204, 49, 30, 30, 30, 1, 1);

		Button button;
		items[0].addElement(button = addTextField(width - 70, height - 33, Caption.STR134, this, 0, -8));
		backButton2 = button;
	}

	public Vector buildElements() {
		Vector v = super.buildElements();
		if (menu.selected == 0) {
			for (int i = 0; i < tabs.length; i++) {
				Grid grid = tabs[i];
				v.addElement(grid.createEvent(1001 + i, this));
			}
		}
		return v;
	}

	public void onEvent(UiEvent event, int astate, int route) {
		// When the selected menu index equals getLastIndex() and the code is 0, held items go back
		// to the player before the superclass sees the event.
		if (menu.selected == getLastIndex()) {
			if (event.code == 0) {
				returnItemsToPlayer();
			}
		}

		super.onEvent(event, astate, route);
		if (menu.selected == 0) {
			switch (event.code) {
			case 1001: {
				selectedTab = 1;
				selectSlot(event.source, event.source.selectedIndex);
				focusedItem = Widget.createItemPopup(event, this, equipped[0]);
				break;
			}

			case 1003: {
				selectedTab = 3;
				selectSlot(event.source, event.source.selectedIndex);
				focusedItem = Widget.createItemPopup(event, this, equipped[1]);
				break;
			}

			case 1002: {
				selectedTab = 2;
				selectSlot(event.source, event.source.selectedIndex);
				focusedItem = Widget.createItemPopup(event, this, gridSlots[event.source.selectedIndex]);
				break;
			}

			// Needs equipped[0] and at least one filled grid slot, otherwise a notice is shown.
			// The request carries equipped[0]'s storageId byte and slotIndex short, then a byte
			// count, then one slotIndex short per filled slot, so count must match the writing
			// loop.
			case 0: {
				int count = 0;
				try {
					for (int i = 0; i < gridSlots.length; i++) {
						if (gridSlots[i] != null)
							count++;
					}
					if (equipped[0] != null && count != 0) {
						Packet2 p = Packet2.createRequest((byte) -17);

						p.writeByte(equipped[0].storageId);
						p.writeShort(equipped[0].slotIndex);
						p.writeByte(count);
						for (int i = 0; i < gridSlots.length; i++) {
							if (gridSlots[i] != null)
								p.writeShort(gridSlots[i].slotIndex);
						}

						p.sendIfConnected();
					} else {
						Game.getInstance().notifier.show(Caption.STR1006, 0xffff0000);
					}
				} catch (Exception e) {
					Util.logError();
				}
				break;
			}
			}
		}
	}

	public void draw(Graphics g) {
		if (this.getLastIndex() <= 0) {
			this.drawTitledBackground(g, this.x, this.y, width, height, Caption.STR22, (byte) 2, this.compact);
		} else {
			super.draw(g);
		}

		if (this.menu.selected == 0) {
			TextRenderer.drawText(TextRenderer.font, g, Caption.STR1006, 14, 38, 0, 0xff5ab9b4, 0xff000000);
			TextRenderer.drawText(TextRenderer.font, g, Caption.STR1007, 89, 94, 0, 0xff5ab9b4, 0xff000000);

			if (equipped[0] != null) {
				// Integer division drops the last digit of value first: value 25 gives 25 / 10 =
				// 2, so amt is 350 and xp is 35,000,000.
				int amt = 150 + equipped[0].getStats().value / 10 * 100;
				int xp = 15000000 + equipped[0].getStats().value / 10 * 10000000;

				TextRenderer.drawText(TextRenderer.font, g, Util.concat(Caption.STR649, Util.formatNumber(amt)) + Caption.STR1008, 89, 109, 0, 0xff5ab9b4, 0xff000000);
				TextRenderer.drawText(TextRenderer.font, g, Util.concat(Caption.STR881, Util.formatNumber(xp)), 89, 124, 0, 0xff5ab9b4, 0xff000000);
			}

			Widget.drawItemSlot(g, tabs[0].x, tabs[0].y, equipped[0], ((tabs[0].selectedIndex) >= 0), Caption.STR39);
			Widget.drawItemSlot(g, tabs[2].x, tabs[0].y, equipped[1], ((tabs[2].selectedIndex) >= 0), Caption.STR40);

			// The third argument steps through 170, 169 and 168, changing every 3 ticks.
			ImageRenderer.drawBar(g, 95, 0, 170 - Game.getInstance().tick / 3 % 3, 54, 20);
			// Blinks while animTimer counts down, hiding the text when animTimer % 14 is 0, 1 or
			// 2.
			if (this.animTimer > 0 && this.animTimer % 14 > 2) {
				TextRenderer.drawText(TextRenderer.font, g, Caption.STR673 + Game.getInstance().templates[165].name, 14, 154, 0, 0xfffff600, 0xff000000);
			}

			drawSlot(g, tabs[1]);

			int n = 0;
			for (int i = 0; i < tabs[1].rows; i++) {
				for (int j = 0; j < tabs[1].columns; j++, n++) {
					// The outer loop runs over rows and the inner one over columns, so gridSlots
					// is indexed i * columns + j, the same value as n.
					Widget.drawItemSlot(g, j * tabs[1].cellSize, i * tabs[1].cellSize, gridSlots[i * tabs[1].columns + j], (n == tabs[1].selectedIndex), "");
				}
			}

			drawFrame(g);
			if (popup != null) {
				popup.drawAt(g, tabs[2].x + tabs[2].cellSize / 2, tabs[2].y + tabs[2].cellSize / 2);
			}
		}
	}

	public void update() {
		super.update();

		if (this.menu.selected == 0) {
			if (!pendingRefresh && equipped[0] == null) {
				equipped[1] = null;
			}

			for (int i = 0; i < tabs.length; i++) {
				Grid grid = tabs[i];
				grid.animate();
			}
		} else {
			refreshItems();
		}

		// The popup advances on every update whichever tab is open, and it is dropped once
		// finished, so draw stops painting it.
		if (popup != null) {
			this.popup.advance();
			if (popup.isFinished()) {
				popup = null;
			}
		}

		if (this.animTimer > 0) {
			animTimer -= 1;
		}
	}

	public void setSelectedIndex(int index) {
		super.setSelectedIndex(index);

		// pendingRefresh is cleared as soon as a tab other than 0 is selected.
		if (index != 0 && pendingRefresh) {
			pendingRefresh = false;
		}
	}

	/**
	 * Clears the selection in all three grids first, so only the given area shows a selected slot.
	 */
	public void selectSlot(Area grid, int index) {
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].selectedIndex = -1;
		}

		grid.selectedIndex = index;
	}

	/**
	 * Copies the available, non-null inventory items to the front of items2 in inventory order;
	 * the remaining entries stay null.
	 */
	public void refreshItems() {
		items2 = new Item[Player.getInstance().inventory.length];

		int k = 0;
		for (int j = 0; j < Player.getInstance().inventory.length; j++) {
			if (Player.getInstance().inventory[j] != null && Player.getInstance().inventory[j].isAvailable()) {
				items2[k] = Player.getInstance().inventory[j];
				k++;
			}
		}
	}

	/**
	 * Puts each item back at its recorded slotIndex: equipped[0] into the array for its storageId,
	 * grid items into the general items array.
	 */
	public void returnItemsToPlayer() {
		if (equipped[0] != null) {
			Player.getInstance().getItemArray(equipped[0].storageId)[equipped[0].slotIndex] = equipped[0];
			// Nulling each slot after writing it back keeps a second call from returning the same
			// item again.
			equipped[0] = null;
		}

		for (int i = 0; i < gridSlots.length; i++) {
			if (gridSlots[i] != null) {
				Player.getInstance().inventory[gridSlots[i].slotIndex] = gridSlots[i];
				gridSlots[i] = null;
			}
		}
	}
}
