/*
 * Drives the upgrade tab. A weapon sits in slot 0, and the material grid shows preview items built
 * either from savedItems or from the weapon's type-14 moves. Action 0 asks for confirmation, and
 * the ACTION_CONFIRM reply sends the weapon's bag and slot in packet -51. onClose writes placed
 * items back into the player's bags.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

/**
 * Upgrade screen: one weapon slot plus a 20-cell material grid, shown only while the selected tab
 * is 0.
 */
public class ListScreen extends ShopPanel {
	
	static final int SLOT_WEAPON = 0;

	static final int SLOT_ACCESSORY = 1;

	static final int SLOT_MATERIAL = 2;

	static final int ACTION_ADD = 1001;

	static final int ACTION_ADD_EQUIP2 = 1002;

	static final int ACTION_CONFIRM = 2001;

	/**
	 * While set, the grid stays empty, a blinking label replaces the usual one, and the next
	 * setSelectedIndex empties the weapon slot.
	 */
	public boolean dirty;

	public Item[] equipped;

	public int selectedIndex3;

	public Item[] slotItems;

	public Grid[] slotRects;

	public Button confirmButton;

	/**
	 * When non-null, these replace the move-based previews in the grid. They are dropped once the
	 * weapon slot is empty and dirty is off.
	 */
	public Item[] savedItems;

	public Effect overlay;

	public ListScreen(GameContext parent) {
		super(parent, new String[] { Caption.STRS43[8], Caption.STR39 });
		equipped = new Item[1];
		slotItems = new Item[20];
		slotRects = new Grid[3];
		slotRects[0] = new Grid((byte) 1, 202, 49, 30, 30, 30, 1, 1);
		slotRects[1] = new Grid((byte) 1, 242, 49, 30, 30, 30, 1, 1);
		slotRects[2] = new Grid((byte) 0, 14, 49, 128, 160, 32, 5, 4);
		confirmButton = addTextField(width - 70, height - 33, Caption.STR25, this, 0, -8);
		items[0].addElement(confirmButton);
	}

	@Override
	public Vector buildElements() {
		Vector vector = super.buildElements();
		// Only tab 0 gets cell events, and slot 1 is skipped, so the events carry 1001 for the
		// weapon cell and 1003 for the material grid.
		if (this.menu.selected == 0) {
			for (int i = 0; i < slotRects.length; i++) {
				if (i != SLOT_ACCESSORY) {
					vector.addElement(slotRects[i].createEvent(ACTION_ADD + i, this));
				}
			}
		}
		return vector;
	}

	@Override
	public void onEvent(UiEvent event, int i, int j) {
		// Action 0 on the last tab runs onClose first, returning placed items, before the base
		// handling.
		if (this.menu.selected == getLastIndex() && event.action == 0) {
			onClose();
		}
		super.onEvent(event, i, j);
		if (this.menu.selected != 0) {
			return;
		}
		switch (event.action) {
		case 0: {
			// This first pass only asks for confirmation. The dialog answers with ACTION_CONFIRM,
			// which lands in the case below.
			submitUpgrade(true);
			break;
		}

		case ACTION_CONFIRM: {
			submitUpgrade(false);
			break;
		}

		case ACTION_ADD: {
			if (equipped[SLOT_WEAPON] == null) {
				setSelectedIndex(2);
				Game.getInstance().titleIndex.showMessage(Caption.STR847, -1);
				break;
			}
			selectedIndex3 = SLOT_ACCESSORY;
			selectSlot(event.target, event.target.selectedIndex);
			popup = Widget.createItemPopup(event, this, equipped[SLOT_WEAPON]);
			break;
		}

		case ACTION_ADD_EQUIP2: {
			selectedIndex3 = 0;
			selectSlot(event.target, event.target.selectedIndex);
			popup = Widget.createItemPopup(event, this, equipped[selectedIndex3 + 1]);
			break;
		}

		case 1003: {
			selectedIndex3 = 0;
			selectSlot(event.target, event.target.selectedIndex);
			// The selected index is row * columns + column, the same order slotItems is drawn in.
			popup = Widget.createItemPopup(event, this, slotItems[event.target.selectedIndex]);
			break;
		}
		}// end switch
	}

	@Override
	public void draw(Graphics g) {
		if (getLastIndex() <= 0) {
			drawTitledBackground(g, x, y, width, height, Caption.STR22, (byte) 2, compact);
		} else {
			super.draw(g);
		}
		if (this.menu.selected == 0) {
			TextRenderer.drawOutlined(TextRenderer.boldFont, g, Caption.STR845, 14, 38, 0, -10831436, -0x1000000);
			// The arrow's x steps back by 0, 1 or 2 units every three frames; for example,
			// frameCount 7 gives 7/3=2 and 2%3=2, so it sits 42 left of the weapon cell.
			ImageRenderer.drawImage(g, 95, -360, slotRects[SLOT_WEAPON].x - 40 - (Game.getInstance().frameCount / 3) % 3, 54, 20);
			if (dirty) {
				// True only for remainders 13 to 19, so the label shows in 7 of every 20 frames.
				if ((Game.getInstance().frameCount % 20) > 12) {
					TextRenderer.drawOutlined(TextRenderer.boldFont, g, Caption.STR849, 149, 137, 0, -2560, -0x1000000);
				}
			} else {
				TextRenderer.drawOutlined(TextRenderer.boldFont, g, Caption.STR850, 149, 97, 0, -30976, -0x1000000);
			}
			Widget.drawItemSlot(g, slotRects[SLOT_WEAPON].x, slotRects[SLOT_WEAPON].y, equipped[SLOT_WEAPON], slotRects[SLOT_WEAPON].selectedIndex >= 0, Caption.STRS71[SLOT_WEAPON]);
			drawSlot(g, slotRects[SLOT_MATERIAL]);
			for (int i = 0; i < slotRects[SLOT_MATERIAL].rows; i++) {
				for (int j = 0; j < slotRects[SLOT_MATERIAL].columns; j++) {
					boolean flag = (i * slotRects[SLOT_MATERIAL].columns) + j == slotRects[SLOT_MATERIAL].selectedIndex;
					Widget.drawItemSlot(g, j * slotRects[SLOT_MATERIAL].cellSize, i * slotRects[SLOT_MATERIAL].cellSize, slotItems[(i * slotRects[SLOT_MATERIAL].columns) + j], flag, "");
				}

			}

			drawFrame(g);
			if (overlay != null) {
				overlay.drawAt(g, slotRects[SLOT_WEAPON].x + (slotRects[SLOT_WEAPON].cellSize / 2), slotRects[SLOT_WEAPON].y + (slotRects[SLOT_WEAPON].cellSize / 2));
			}
		}
	}

	public void submitUpgrade(boolean flag) {
		try {
			// Runs on both the confirming and the sending pass. A missing weapon, or one with
			// quantity below 1, stops here with a message.
			if (equipped[SLOT_WEAPON] == null || equipped[SLOT_WEAPON].quantity < 1) {
				Game.getInstance().titleIndex.showMessage(Caption.STR845, -65536);
				return;
			}
			if (flag) {
				Game.getInstance().titleIndex.showConfirm(Caption.STR846, ACTION_CONFIRM, this);
				return;
			}
			Packet2 p = new Packet2((byte) -51);
			p.writeByte(equipped[SLOT_WEAPON].bagType);
			p.writeShort(equipped[SLOT_WEAPON].slotIndex);
			p.send();
		} catch (Exception e) {
			Util.handleError();
		}
	}

	@Override
	public void update() {
		super.update();
		if (this.menu.selected == 0) {
			for (int i = 0; i < slotItems.length; i++) {
				slotItems[i] = null;
			}

			// Fills the material grid with the saved items or with previews of the weapon's type-14 moves.
			do {
				// The do/while(true) runs once; each break just leaves the block early.
				if (dirty || equipped[SLOT_WEAPON] == null) {
					break;
				}
				if (savedItems == null) {
					slotItems[SLOT_WEAPON] = new Item(equipped[SLOT_WEAPON].templateId);
					Move moves[] = equipped[SLOT_WEAPON].getMoves();
					if (moves != null) {
						for (int j = 0; j < moves.length; j++) {
							if (moves[j].getInfo().type != 14) {
								continue;
							}
							// Each type-14 move takes the first empty cell. The break after the
							// lookup means a move whose name matches no record leaves that cell
							// free for the next move.
							for (int k = 0; k < slotItems.length; k++) {
								if (slotItems[k] != null) {
									continue;
								}
								for (int l = 0; l < Game.getInstance().itemRecords.length; l++) {
									if (Game.getInstance().itemRecords[l].name.trim().toLowerCase().equals(moves[j].getInfo().name.trim().toLowerCase())) {
										slotItems[k] = new Item(Game.getInstance().itemRecords[l].id);
										slotItems[k].preview = true;
										break;
									}
								}

								break;
							}

						}

					}
					break;
				}
				for (int i1 = 0; i1 < savedItems.length; i1++) {
					slotItems[i1] = savedItems[i1];
					slotItems[i1].preview = true;
				}

				break;
			} while (true);
			if (!dirty && equipped[SLOT_WEAPON] == null) {
				savedItems = null;
			}
			for (int l1 = 0; l1 < slotRects.length; l1++) {
				slotRects[l1].animate();
			}

		} else {
			refreshItems();
		}
		if (overlay != null) {
			overlay.advance();
			if (overlay.isFinished()) {
				overlay = null;
			}
		}
	}

	@Override
	public void setSelectedIndex(int i) {
		super.setSelectedIndex(i);
		// When dirty, changing the tab drops the weapon reference from the slot.
		if (dirty) {
			equipped[SLOT_WEAPON] = null;
		}
		dirty = false;
	}

	/**
	 * Only one cell across all three grids can be selected at a time: every grid is reset to -1
	 * before the target gets index i.
	 */
	public void selectSlot(Area area, int i) {
		for (int j = 0; j < slotRects.length; j++) {
			slotRects[j].selectedIndex = -1;
		}

		area.selectedIndex = i;
	}

	@Override
	public void refreshItems() {
		// Upgradable inventory items are packed to the front in inventory order, and the array
		// keeps the full inventory length, so trailing cells stay null; for example, inventory [A,
		// null, B] with A and B upgradable gives [A, B, null].
		items2 = new Item[Player.getInstance().inventory.length];
		int j = 0;
		for (int i = 0; i < Player.getInstance().inventory.length; i++) {
			if (Player.getInstance().inventory[i] == null || !Player.getInstance().inventory[i].isUpgradable()) {
				continue;
			}
			items2[j] = Player.getInstance().inventory[i];
			j++;
		}

	}

	@Override
	public void onClose() {
		for (int i = 0; i < equipped.length; i++) {
			// Items with a negative slot index stay in place. The others are written back into
			// their bag at slotIndex, and their slot is cleared.
			if (equipped[i] != null && equipped[i].slotIndex >= 0) {
				Player.getInstance().getItemArray(equipped[i].bagType)[equipped[i].slotIndex] = equipped[i];
				equipped[i] = null;
			}
		}

	}
}
