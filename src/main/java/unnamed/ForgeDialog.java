/*
 * Runs the item enhancement screen. The player puts one item into the main slot, can add an
 * optional extra item, and fills a 16-cell bag with material items whose summed worth sets the
 * success chance. On the forge tab, update recomputes the preview and costs through
 * prepareUpgrade; on the other tab it rebuilds the candidate list through refreshItems, and draw
 * renders whichever state is current. Confirming goes through doUpgrade, which checks the numbers
 * and sends one packet naming the item, extra and bag slots. Bag items leave the inventory when
 * added, and onClose writes every held item back to its recorded slot.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ForgeDialog extends ShopPanel {

	public Effect overlay;
	public Grid[] slots8;
	public Item[] inputs = new Item[3];// item to enhance, preview of its next level, optional extra item
	/**
	 * Materials staged for the upgrade, indexed by column + 4 × row of the 4×4 grid in slots8[3];
	 * each item keeps its own slot value so onClose can put it back.
	 */
	public Item[] bag = new Item[16];
	public long totalWorth = 0;
	public long goldCost = 0;
	/**
	 * Material worth as a percentage of goldCost, recomputed by prepareUpgrade; doUpgrade refuses
	 * values below 10 and asks for confirmation above 120.
	 */
	public long successPercent = 0;
	/**
	 * Amount compared against the player's gold; draw shows how much of it the gold covers and any
	 * shortfall.
	 */
	public int requiredCount = 0;
	/**
	 * Set by prepareUpgrade; false when the item cannot be upgraded or gold plus bound gold falls
	 * short of requiredCount, and draw then blinks the requirement instead of the chance.
	 */
	public boolean upgrading = false;
	/**
	 * Countdown lowered once per update; doUpgrade sets it to 50 so the requirement text blinks
	 * for 50 ticks, and while it is positive with upgrading set the result text blinks.
	 */
	public int animTimer = 0;

	public Button confirmButton;
	public Button cancelButton;
	public DropdownList dropdown;
	/**
	 * Picks which message pair draw blinks: 1, 2 or 3; any other value draws nothing.
	 */
	public int resultState = 0;
	public int mode;
	/**
	 * Inventory items of template kind 21, filled by refreshItems and taken from the front by
	 * takeNextReady for the tutorial pointer.
	 */
	public Vector readyItems;

	public ForgeDialog(GameContext theteam) {
		super(theteam, new String[]{Caption.STRS43[1],
				Caption.STR39});
		// Grids 0 to 2 are the single cells for main item, preview and extra item; grid 3 is the
		// 4×4 bag of 32-pixel cells, and buildElements gives them ids 1001 to 1004 in this order.
		slots8 = new Grid[4];
		slots8[0] = new Grid((byte) 1, 162, 49, 30, 30, 30, 1, 1);
		slots8[1] = new Grid((byte) 1, 242, 49, 30, 30, 30, 1, 1);
		slots8[2] = new Grid((byte) 1, 202, 94, 30, 30, 30, 1, 1);
		slots8[3] = new Grid((byte) 1, 14, 49, 128, 128, 32, 4, 4);

		// Sends id 0, handled as a checked doUpgrade(true).
		confirmButton = addTextField(
				width - 70, height - 33,
				Caption.STRS43[1], this, 0, -8);
		items[0].addElement(confirmButton);
		// Sends 2002, which moves matching materials into the bag.
		cancelButton = addTextField(109, height - 33,
				Caption.STR629, this, 2002, -8);
		items[0].addElement(cancelButton);

		ListConfig config = new ListConfig(2000,
				Caption.STRS77);
		int ddcount = config.labels.length;
		// Screens 240 pixels high or less pass a count three lower to the dropdown.
		if (Game.getInstance().screenHeight <= 240) {
			ddcount -= 3;
		}

		dropdown = addSlider(14, height - 32,
				90, ddcount, config, this, 1);
		// Starts on stored setting 7; case 2002 reads the selection as the highest material grade
		// to pull in.
		byte ghighlimit = ConfigStore.getInstance().getValue(7);

		dropdown.model.selected = ghighlimit;

		addItem(dropdown, 0);
	}

	@Override
	public Vector buildElements() {
		Vector e = super.buildElements();

		// Only the forge tab exposes the four grids as touch areas.
		if (menu.selected == 0) {
			for (int i = 0; i < slots8.length; i++) {
				e.addElement(slots8[i].createEvent(
						i + 1001, this));
			}
		}
		return e;
	}

	@Override
	public void onEvent(UiEvent ia, int xoff, int yoff) {
		// Id 0 on the last tab first returns every held item to the player; the base class then
		// handles the event.
		if (menu.selected == getLastIndex() && ia.id == 0
				) {
			onClose();
		}
		super.onEvent(ia, xoff, yoff);

		if (menu.selected == 0) {
			switch (ia.id) {
				case 1001:
					mode = 1;
					selectSlot(ia.area, ia.area.selectedIndex);
					// Without a main item, tapping its cell switches to tab index 2 and shows a
					// hint instead of a popup.
					if (inputs[0] == null) {
						setSelectedIndex(2);
						Game.getInstance().dialogs.showMessage(Caption.STR763, -1);
					} else {
						popup = Widget.createItemPopup(
								ia, this,
								inputs[0]);
					}
					break;
				case 1002:
					mode = 2;
					selectSlot(ia.area, ia.area.selectedIndex);
					popup = Widget.createItemPopup(
							ia, this,
							inputs[1]);
					break;
				case 1003:
					mode = 3;
					selectSlot(ia.area, ia.area.selectedIndex);
					// An empty extra slot shows a hint text left of the cell rather than an item
					// popup.
					if (inputs[2] == null) {
						popup = Widget.showText(Caption.STR903,
								this, ia.area.x - 124, ia.area.y, 100);
					} else {
						popup = Widget.createItemPopup(
								ia, this,
								inputs[2]);
					}
					break;
				case 1004:
					mode = 4;
					selectSlot(ia.area, ia.area.selectedIndex);
					popup = Widget.createItemPopup(
							ia, this,
							bag[ia.area.selectedIndex]);
					break;
				// Id 2001 comes back from the confirm dialogs raised in doUpgrade, so it sends
				// without the force checks.
				case 2001:
					doUpgrade(false);
					break;
				case 2002:
					// move materials up to the chosen grade from the inventory into the bag
					int mingradecut = dropdown.model.selected;
					int inventoryCount = 0;
					for (int i = 0; i < Player.getInstance().inventory.length; i++) {
						// Stops after 16 matches in this pass; a match that finds no free bag cell
						// is counted but stays in the inventory.
						if (inventoryCount >= 16) {
							break;
						}
						if (Player.getInstance().inventory[i] == null) {
							continue;
						}
						Item elig = Player.getInstance().inventory[i];
						if (elig.isMaterial() && elig.getTemplate().grade <= mingradecut) {
							inventoryCount++;
							Item toAdd = elig;
							try {
								for (int na = 0; na < bag.length; na++) {
									if (bag[na] == null) {
										bag[na] = toAdd;
										// Clears the inventory index the item records, which is
										// where onClose later writes it back.
										Player.getInstance().inventory[elig.slot] = null;
										break;
									}
								}
							} catch (Exception ex) {
								Util.reportError();
							}
						}
					}
					// Recomputes preview, worth and chance for the new bag contents.
					update();
					break;
				case 0:
					doUpgrade(true);
					break;
			}
		}
	}

	@Override
	public void draw(Graphics m) {
		try {
			// With no tab past the first, only a titled background is drawn.
			if (getLastIndex() <= 0) {
				drawTitledBackground(m, x, y, width, height, Caption.STR22, (byte) 2, compact);
			} else {
				super.draw(m);
			}

			if (menu.selected == 0) {
				TextRenderer.drawText(TextRenderer.font, m, Caption.STR120, 14,
						38, 0, -10831436,
						-16777216);
				Widget.drawItemSlot(
						m,
						slots8[0].x,
						slots8[0].y,
						inputs[0],
						slots8[0].selectedIndex >= 0,
						Caption.STR39);
				Widget.drawItemSlot(
						m,
						slots8[1].x,
						slots8[1].y,
						inputs[1],
						slots8[1].selectedIndex >= 0,
						Caption.STR40);
				Widget.drawItemSlot(
						m,
						slots8[2].x,
						slots8[2].y,
						inputs[2],
						slots8[2].selectedIndex >= 0,
						Caption.STR139);

				// Image index cycles 210, 209, 208, changing every third frame.
				ImageRenderer.drawImage(
						m, 95, 0,
						210 - (Game.getInstance().frameCounter / 3) % 3, 54,
						20);
				if (inputs[0] != null) {
					TextRenderer.drawText(TextRenderer.font, m,
							"(+" + (int) inputs[0].level + ")", 169, 89, 33,

							-1, -16777216);
					if (inputs[1] != null) {
						TextRenderer.drawText(
								TextRenderer.font, m,

								"(+" + (int) inputs[1].level + ")", 249, 89, 33,

								-1, -16777216);
					}
					if (!upgrading) {
						// With animTimer at 0 the text stays on; during a countdown it shows only
						// on counts ending in 6 to 9, so it blinks.
						if (animTimer == 0 || animTimer % 10 > 5) {
							if (inputs[0].isUpgradable()) {
								TextRenderer.drawText(TextRenderer.font,
										m, Caption.STR608 + requiredCount +
										Caption.STR607, 149, 137, 0, -65536,
										-16777216);
							} else {
								TextRenderer.drawLabel(TextRenderer.font, m,
										Caption.STR609, 149, 137, 0, -2560,
										-16777216);
							}
						}
					} else {
						if (animTimer > 0) {
							// Result text shows for counts with remainder 8 to 13 modulo 14.
							if (animTimer % 14 > 7) {
								if (resultState == 1) {
									TextRenderer.drawLabel(TextRenderer.font,
											m, Caption.STR610,
											149, 137, 0, -2560, -16777216);
									TextRenderer.drawLabel(TextRenderer.font,
											m, Caption.STR611,
											149, 153, 0, -2560, -16777216);
								} else if (resultState == 2) {
									TextRenderer.drawLabel(TextRenderer.font,
											m, Caption.STR612,
											149, 137, 0, -1, -16777216);
									TextRenderer.drawLabel(TextRenderer.font,
											m, Caption.STR613,
											149, 153, 0, -1, -16777216);
								} else if (resultState == 3) {
									TextRenderer.drawLabel(TextRenderer.font,
											m, Caption.STR612,
											149, 137, 0, -1, -16777216);
									TextRenderer.drawLabel(TextRenderer.font,
											m, Caption.STR614,
											149, 153, 0, -1, -16777216);
								}
							}
						} else {
							// The extra item adds 3 points, capped at 100; above preview level 10
							// a full chance shows as 99 %, or 100 % with the extra item. Example:
							// successPercent 120 with no extra caps to 100, then shows 99 %.
							if (inputs[0].isUpgradable()) {
								long boostedChance;
								int maxupgrade = 99;
								if (inputs[2] != null) {
									boostedChance = successPercent + 3;
									maxupgrade = 100;
								} else {
									boostedChance = successPercent;
								}

								if (boostedChance > 100) {
									boostedChance = 100;
								}
								if (inputs[1].level > 10 && boostedChance >= 100) {
									TextRenderer.drawText(TextRenderer.font,

											m, Caption.STR121
											+ " " + maxupgrade + " %",
											149, 137, 0, -30976, -16777216);
								} else {
									TextRenderer.drawText(TextRenderer.font,

											m, Caption.STR121
											+ " " + boostedChance
											+ " %",
											149, 137, 0, -30976, -16777216);
								}

								// If gold covers requiredCount, the first line shows 0 and the
								// second the full amount; otherwise, e.g. 5000 required with 3000
								// gold, the lines show 2000 and 3000.
								if (requiredCount <= Player.getInstance().gold) {
									TextRenderer.drawText(TextRenderer.font,
											m, Caption.STR122
											+ " 0",
											149, 153, 0, -30976, -16777216);
									TextRenderer.drawText(TextRenderer.font,
											m, Caption.STR123
											+ " "
											+ Util.formatNumber(requiredCount), 149,
											169, 0, -30976, -16777216);
								} else {
									TextRenderer.drawText(TextRenderer.font,
											m, Caption.STR122
											+ " "
											+ Util.formatNumber(requiredCount
											- Player.getInstance().gold), 149,
											153, 0, -30976, -16777216);
									TextRenderer.drawText(TextRenderer.font,
											m, Caption.STR123
											+ " "
											+ Util.formatNumber(Player.getInstance().gold),
											149, 169, 0, -30976, -16777216);
								}
							} else {
								TextRenderer.drawLabel(TextRenderer.font, m,
										Caption.STR609, 149, 137, 0, -2560,
										-16777216);
							}
						}
					}
				}
				drawSlot(m, slots8[3]);
				// Cell (x, y) shows bag[x + columns·y]; with a 4×4 grid, rows·y + x gives the same
				// index for the highlight.
				for (int y = 0; y < slots8[3].rows; y++) {
					for (int x = 0; x < slots8[3].columns; x++) {
						Widget.drawItemSlot(
								m,
								x
										* slots8[3].cellSize,
								y * slots8[3].cellSize,
								bag[x
										+ slots8[3].columns * y],
								slots8[3].rows * y
										+ x == slots8[3].selectedIndex,
								"");
					}
				}
				drawFrame(m);
				// The effect, which update clears once finished, is centred on the main item cell.
				if (overlay != null) {
					overlay.drawAt(
							m,
							slots8[0].x +
									slots8[0].cellSize / 2,
							slots8[0].y +
									slots8[0].cellSize / 2);
				}
			}
		} catch (Exception ex) {
			Util.reportError();
		}
	}

	public void doUpgrade(boolean force) {
		try {
			// When no upgrade is possible, confirming only restarts the 50-tick blink of the
			// requirement text.
			if (!upgrading) {
				animTimer = 50;
				return;
			}

			if (inputs[0] == null) {
				Game.getInstance().dialogs.showMessage(Caption.STR615, -65536);
				return;
			}
			if (successPercent < 10) {
				Game.getInstance().dialogs.showMessage(Caption.STR616, -65536);
				return;
			}
			// Forced calls come from the confirm button and stop at a dialog when the chance
			// exceeds 120 or requiredCount is above gold alone; accepting resends as id 2001
			// without these checks.
			if (force) {
				if (successPercent > 120) {
					Game.getInstance().dialogs.showConfirm(
							Caption.STR617,
							2001, this);
					return;
				} else if (requiredCount > Player.getInstance().gold) {
					Game.getInstance().dialogs.showConfirm(
							Caption.STR618,
							2001, this);
					return;
				}
			}

			// Packet 107 carries the container byte, the slot short, the extra slot short or -1,
			// the bag count byte, then one slot short per bag item in bag order; the count is
			// gathered first because it comes before the slots.
			Packet2 p = new Packet2(
					(byte) 107);
			p.writeByte(inputs[0].container);
			p.writeShort(inputs[0].slot);

			if (inputs[2] != null) {
				p.writeShort(inputs[2].slot);
			} else {
				p.writeShort(-1);
			}

			int itemCount = 0;
			for (int i = 0; i < bag.length; i++) {
				if (bag[i] != null) {
					itemCount++;
				}
			}
			p.writeByte(itemCount);
			for (int i = 0; i < bag.length; i++) {
				if (bag[i] != null) {
					p.writeShort(bag[i].slot);
				}
			}
			p.sendIfConnected();
		} catch (Exception e) {
			Util.reportError();
		}
	}

	@Override
	public void update() {
		try {
			// place the guide pointer during this tutorial step
			if (GameWorld.getInstance().rankIndex == 9 &&
					GameWorld.getInstance().pendingIndex == 10) {

				// With no main item, the pointer follows the last equipped kind-1 item: if it is
				// already levelled, toward a level-0 kind-1 candidate on the last tab, otherwise
				// to fixed spots.
				if (inputs[0] == null) {
					Player tplayer = Player.getInstance();
					Item elig = null;
					// Scanning from the end picks the highest-index equipped item of kind 1.
					for (int i = tplayer.equipItems.length - 1; i >= 0; i--) {
						if (tplayer.equipItems[i] != null &&
								tplayer.equipItems[i].getTemplate().kind == 1) {
							elig = tplayer.equipItems[i];
							break;
						}
					}
					int[] xy = null;
					if (elig != null && elig.level > 0) {
						if (menu.selected != getLastIndex()) {
							Game.getInstance().pointer.setPosition(
									x + 245,
									y + 15);
						} else {

							for (int i = 0; i <= items2.length - 1; i++) {
								if (items2[i] != null &&
										items2[i].getTemplate().kind == 1 &&
										items2[i].level == 0) {
									// The candidate grid has 9 columns of 32 pixels, so index 11
									// maps to offset (64, 32).
									xy = new int[]{(i % 9) * 32,
											((i / 9) * 32)};
									break;
								}
							}
							if (popup == null && xy != null) {
								Game.getInstance().pointer.setPosition(
										x + xy[0] + 20,
										y + 30 + xy[1] + 15);
							}
						}

					} else if (menu.selected != 1) {
						Game.getInstance().pointer.setPosition(
								x + 170,
								y + 15);
					} else if (popup == null) {
						Game.getInstance().pointer.setPosition(
								x + 270, y + 50);
					}
				} else if (readyItems.size() == 0 || successPercent >= 100) {
					if (menu.selected != 0) {
						Game.getInstance().pointer.setPosition(
								x + 85, y + 15);
					} else {
						Game.getInstance().pointer.setPosition(
								x + 255, y + height -
										15);
					}
				} else {
					if (menu.selected == getLastIndex()) {
						if (popup == null) {

							// takeNextReady dequeues what it finds, so each popup-free update
							// moves on to the next ready item; when none is found and the chance
							// is under 100, the pointer returns to the tab.
							int[] xy = takeNextReady();
							prepareUpgrade();
							if (xy == null && successPercent < 100) {
								Game.getInstance().pointer.setPosition(
										x + 85, y + 10);
								Game.getInstance().pointer.visible = true;
							} else if (successPercent < 100) {

								Game.getInstance().pointer.setPosition(
										x + xy[0] + 15,
										y + 25 + xy[1] + 15);
							} else {
								Game.getInstance().pointer.setPosition(
										x + 85, y + 10);
							}
						}
					} else {
						Game.getInstance().pointer.setPosition(
								x + 245, y + 15);
					}
				}
				Game.getInstance().pointer.visible = true;
			}
			super.update();

			// The forge tab recomputes costs every tick, while other tabs rebuild the candidates,
			// so items2 and readyItems match the inventory only after such a tab has updated.
			if (menu.selected == 0) {
				prepareUpgrade();
				for (int i = 0; i < slots8.length; i++) {
					slots8[i].animate();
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
			if (animTimer > 0) {
				animTimer--;
			}
		} catch (Exception e) {
			Util.reportError();
		}
	}

	@Override
	public void setSelectedIndex(int d) {
		super.setSelectedIndex(d);
		// inputs is still null while the base constructor runs, because field initialisers run
		// after it.
		if (inputs != null) {
			if (inputs[0] != null) {
				// An item that cannot be upgraded goes back to its container slot when the tab
				// changes.
				if (!inputs[0].isUpgradable()) {
					Player.getInstance().getItemArray(
							inputs[0].container)[inputs[0].slot] =
							inputs[0];

					inputs[0] = null;
				}
			}
		}
	}

	/**
	 * Clears the selection on all four grids so only one cell stays highlighted, then selects y in
	 * the given area.
	 */
	public void selectSlot(Area pa, int y) {
		for (int i = 0; i < slots8.length; i++) {
			slots8[i].selectedIndex = -1;
		}
		pa.selectedIndex = y;
	}

	@Override
	public void refreshItems() {
		readyItems = new Vector();

		// items2 is compacted, with forgeable items packed from index 0, so its indices differ
		// from inventory slots; kind-21 items join readyItems whether forgeable or not.
		items2 = new Item[Player.getInstance().inventory.length];
		int j = 0;
		for (int i = 0; i < Player.getInstance().inventory.length; i++) {
			Item test = Player.getInstance().inventory[i];
			if (test != null && test.isForgeable()) {
				items2[j++] = test;
			}
			if (test != null && test.getTemplate().kind == 21) {
				readyItems.add(test);
			}
		}
	}

	public final void prepareUpgrade() {
		upgrading = true;
		requiredCount = 0;
		successPercent = 0;
		goldCost = 0;
		totalWorth = 0;
		for (int i = 0; i < bag.length; i++) {
			if (bag[i] != null) {
				// Worth comes from the value table indexed by each bag item's type id.
				totalWorth += Game.getInstance().itemValues[bag[i].typeId];
			}
		}
		if (inputs[0] != null) {
			// The preview is a copy one level higher, capped at 19 to match the <= 19 guards on
			// the table lookups.
			inputs[1] = inputs[0].clone();
			inputs[1].preview = true;
			int nused = (inputs[1].level) + 1;
			if (nused > 19) {
				nused = 19;
			}

			inputs[1].setLevel(nused);

			if (inputs[0].isWeapon() &&
					inputs[1].level <= 19) {
				requiredCount =
						Game.getInstance().weaponCounts[inputs[1].level];
				goldCost = Game.getInstance().weaponCosts[inputs[1].level];
			} else if (inputs[0].isArmor() &&
					inputs[1].level <= 19) {
				requiredCount =
						Game.getInstance().armorCounts[inputs[1].level];
				goldCost = Game.getInstance().armorCosts[inputs[1].level];
			} else if (inputs[0].isJewelry() &&
					inputs[1].level <= 19) {
				requiredCount =
						Game.getInstance().jewelryCounts[inputs[1].level];
				goldCost = Game.getInstance().jewelryCosts[inputs[1].level];
			}
			// The long cast keeps the gold sum from overflowing int before the comparison.
			if ((long) Player.getInstance().boundGold +
					Player.getInstance().gold < requiredCount) {
				upgrading = false;
			}
			// The chance is worth over goldCost in percent: worth 600 against 500 gives 120. A
			// goldCost of 0 leaves the chance at 0 and avoids dividing by zero.
			if (goldCost > 0) {
				successPercent =
						totalWorth * 100 /
								goldCost;
			}

			// A non-upgradable item gets no preview and blocks the upgrade.
			if (!inputs[0].isUpgradable()) {
				inputs[1] = null;
				upgrading = false;
			}
		} else {
			inputs[1] = null;
		}
	}

	/**
	 * Returns the pixel offset, in the 9-column candidate grid, of the oldest ready item and
	 * dequeues it; if that item is not in items2, it returns null and the item stays queued.
	 */
	public final int[] takeNextReady() {
		if (readyItems.size() == 0) {
			return null;
		}

		Item ready = (Item) readyItems.elementAt(0);
		int i = 0;
		int[] xy = null;
		for (i = 0; i < items2.length; i++) {
			if (items2[i] != null && items2[i].equals(ready)) {
				break;
			}
		}
		if (i >= items2.length) {
			return xy;
		}
		xy = new int[]{(i % 9) * 32,
				((i / 9) * 32)};
		readyItems.removeElementAt(0);
		return xy;
	}

	@Override
	public void onClose() {
		int ny = 0;
		// Each held item returns to the slot it records: the main item into its own container
		// array, the extra item and bag items into the inventory.
		if (inputs[0] != null) {
			Player.getInstance().getItemArray(
					inputs[0].container)[inputs[0].slot] =
					inputs[0];
			inputs[0] = null;
		}

		if (inputs[2] != null) {
			Player.getInstance().inventory[inputs[2].slot] = inputs[2];
			inputs[2] = null;
		}

		for (ny = 0; ny < bag.length; ny++) {
			if (bag[ny] != null) {
				Player.getInstance().inventory[bag[ny].slot] = bag[ny];
				bag[ny] = null;
			}
		}
	}
}
