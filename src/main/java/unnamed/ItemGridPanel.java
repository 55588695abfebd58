/*
 * Shows a tabbed grid of items inside the first menu tab of an ItemGridScreen, with one tab per
 * label chosen from kind in the constructor. Per-tab arrays hold the items, their buttons, hit
 * areas and a scrolling Grid. The loaded flag marks a tab for which a request was sent and no grid
 * exists, and such a tab shows only the tab bar. initSlots fills a tab from Game2's unitList.
 * refreshKind picks the tab's code and requests data for a tab without items. buildElements turns
 * the visible slots into UiEvents whose ids onEvent maps back to slot indexes, and draw and update
 * walk the same slots.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ItemGridPanel extends ItemGridScreen {

	/**
	 * Tab bar whose model.selected indexes every per-tab array below.
	 */
	public TabBar pager;
	public byte kind;
	/**
	 * Per tab; true makes buildElements, draw and update skip the grid and show only the tab bar.
	 */
	public boolean[] loaded;
	public Item[][] items3;
	public Button[][] slots4;
	public Area[][] areas;
	public Grid[] panels;
	/**
	 * Grid cell size in pixels; slot, button and text positions are built from multiples of these.
	 */
	public int cellWidth = 96;
	public int cellHeight = 50;
	/**
	 * Slot whose icon was last clicked, drawn highlighted; -1 means none, and both indexes are
	 * reset on each event while the first menu tab is shown.
	 */
	public int selectedIndex2 = -1;
	public int hoveredIndex = -1;
	/**
	 * Tab captions and the kind code for each tab, matched by index; refreshKind reads codes at
	 * the current tab index.
	 */
	public String[] labels;
	public byte[] codes;

	public ItemGridPanel(GameContext window, byte kind, String list1Text, int index) {
		super(window, new String[] { list1Text });
		// Passed to the TabBar: 87 for kinds 0 to 5 and 57 for the other listed kinds.
		int dialogHeight = 87;
		this.kind = kind;
		switch (kind) {
		case 0:
		case 1:
			labels = Caption.STRS34;
			codes = new byte[] { 0, 1 };
			dialogHeight = 87;
			break;
		case 2:
		case 3:
			labels = Caption.STRS34;
			codes = new byte[] { 2, 3 };
			dialogHeight = 87;
			break;
		case 4:
		case 5:
			labels = Caption.STRS34;
			codes = new byte[] { 4, 5 };
			dialogHeight = 87;
			break;
		case 8:
			dialogHeight = 57;
			// A negative index selects the STRS90 captions and opens the first tab, while any
			// other index keeps STRS33 and opens that tab.
			if (index < 0) {
				labels = Caption.STRS90;
				index = 0;
			} else {
				labels = Caption.STRS33;
			}
			codes = new byte[] { kind, kind, kind, kind, kind };
			break;
		case 20:
			dialogHeight = 57;
			if (index < 0) {
				labels = Caption.STRS90;
				index = 0;
			} else {
				labels = Caption.STRS33;
			}
			codes = new byte[] { kind, kind, kind, kind, kind };
			break;
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
			labels = Caption.STRS33;
			codes = new byte[] { kind, kind, kind, kind, kind };
			dialogHeight = 57;
			break;
		case 18:
		case 19:
		case 30:
		case 37:
		case 38:
			dialogHeight = 57;
			labels = Caption.STRS32;
			// Each tab of this group has a different code, so switching tabs changes kind.
			codes = new byte[] { 18, 30, 19, 37, 38 };
			break;
		}
		this.owner = window;
		compact = false;
		// The tab bar starts at x 5 and spans this screen's width less 10 pixels.
		pager = new TabBar(new ListConfig(1001, labels), 5, 29, width - 8 - 2, 23,
				dialogHeight, this);
		// Every per-tab array is sized by the label count and starts empty; only the starting tab
		// is filled below.
		loaded = new boolean[labels.length];
		items3 = new Item[labels.length][];
		slots4 = new Button[items3.length][];
		areas = new Area[items3.length][];
		panels = new Grid[items3.length];
		pager.setSelectedIndex(index);
		// initSlots runs before refreshKind, so the starting tab already has items and refreshKind
		// sends no request for it.
		initSlots(pager.model.selected);
		refreshKind();
	}

	@Override
	public void setSelectedIndex(int index) {
		// The null check covers calls made before the constructor assigns pager; in the first menu
		// tab the pager's selection is reapplied and refreshKind runs.
		super.setSelectedIndex(index);
		if (pager != null && menu.selected == 0) {
			pager.setSelectedIndex(pager.model.selected);
			refreshKind();
		}
	}

	@Override
	public Vector buildElements() {
		// Initialize the elements by taking the super initialized value
		Vector elementBuffer = super.buildElements();
		// Any other menu tab keeps only the superclass elements.
		if (menu.selected != 0) {
			return elementBuffer;
		}
		// If no item present
		if (loaded[pager.model.selected]) {
			elementBuffer.addElement(pager.createButton());
			return elementBuffer;
		}
		// Each slot position is relative to the panel and shifted up by the panel's scroll offset;
		// e.g. a panel at (7, 54) with offsetY 0 and a slot at (40, 14) gives (47, 68).
		int itemOffset = 0;
		for (; itemOffset < slots4[pager.model.selected].length; itemOffset++) {
			int slotX = panels[pager.model.selected].x + slots4[pager.model.selected][itemOffset].x;
			int slotY = panels[pager.model.selected].y + slots4[pager.model.selected][itemOffset].y
					- panels[pager.model.selected].offsetY;
			// Skip the slot unless both of its corners lie inside the panel
			if (!Utils.inRect(panels[pager.model.selected].x, panels[pager.model.selected].y,
					panels[pager.model.selected].x + panels[pager.model.selected].width,
					panels[pager.model.selected].y + panels[pager.model.selected].height, slotX, slotY)
					|| !Utils.inRect(panels[pager.model.selected].x, panels[pager.model.selected].y,
							panels[pager.model.selected].x + panels[pager.model.selected].width,
							panels[pager.model.selected].y + panels[pager.model.selected].height,
							slotX + slots4[pager.model.selected][itemOffset].width,
							slotY + slots4[pager.model.selected][itemOffset].height)) {
				continue;
			}
			// The hit area is moved to the slot's on-screen spot, so its event bounds follow
			// scrolling.
			areas[pager.model.selected][itemOffset].x = (short) slotX;
			areas[pager.model.selected][itemOffset].y = (short) slotY;
			// Id 2000 plus the slot index covers the whole slot area.
			elementBuffer.addElement(new UiEvent(
					2000 + itemOffset, areas[pager.model.selected][itemOffset].x,
					areas[pager.model.selected][itemOffset].y,
					areas[pager.model.selected][itemOffset].x + areas[pager.model.selected][itemOffset].width,
					areas[pager.model.selected][itemOffset].y + areas[pager.model.selected][itemOffset].height,
					areas[pager.model.selected][itemOffset], this));
			// Id 3000 plus the slot index covers a 28 by 28 icon box 35 left of and 9 above the
			// slot; for a slot at (47, 68) that is x 12 to 40 and y 59 to 87.
			elementBuffer.addElement(new UiEvent(3000 + itemOffset,
					slotX - 35,
					slotY - 9,
					slotX - 35 + 28,
					slotY - 9 + 28, panels[pager.model.selected], this));
		}
		// Add the element of the tab bar
		elementBuffer.addElement(pager.createButton());
		// Create the event for the middle panel
		elementBuffer.addElement(
				new UiEvent(1002, panels[pager.model.selected].x, panels[pager.model.selected].y, panels[pager.model.selected].x
						+ panels[pager.model.selected].width, panels[pager.model.selected].y
								+ panels[pager.model.selected].height, panels[pager.model.selected], this));
		return elementBuffer;
	}

	@Override
	public void onEvent(UiEvent event, int x, int y) {
		super.onEvent(event, x, y);
		if (menu.selected != 0) {
			return;
		}
		hoveredIndex = -1;
		selectedIndex2 = -1;
		if (!loaded[pager.model.selected]) {
			// Ids from 3000 are tested first because they also pass the 2000 test; an icon click
			// opens a popup for that item, and a slot click opens an UpgradeDialog with the
			// current kind.
			if (event.id >= 3000) {
				selectedIndex2 = (event.id - 3000);
				// The popup's x works out to the slot's screen x minus 5 and its y to the top of
				// the icon box, the slot's screen y minus 9.
				popup = Widget.createPopup(this,
						// translate the position from displayed space to drawspace
						panels[pager.model.selected].x + slots4[pager.model.selected][selectedIndex2].x - 35 + 30,
						panels[pager.model.selected].y + slots4[pager.model.selected][selectedIndex2].y
								- panels[pager.model.selected].offsetY - 9,
						28, items3[pager.model.selected][selectedIndex2]);
			} else if (event.id >= 2000) {
				hoveredIndex = (event.id - 2000);
				owner.openDialog(new UpgradeDialog(owner, items3[pager.model.selected][hoveredIndex], kind));
			}
		}
		// Only the tab bar's event 1001 changes tabs, and only when it carries a non-negative
		// selection.
		if (event.id != 1001) {
			return;
		}
		if (event.source.selectedIndex >= 0) {
			pager.setSelectedIndex(event.source.selectedIndex);
			refreshKind();
		}
	}

	@Override
	public void draw(Graphics g) {
		super.draw(g);
		if (menu.selected != 0) {
			return;
		}
		pager.draw(g);
		// If no item present
		if (loaded[pager.model.selected]) {
			return;
		}
		// Draw middle panel
		drawSlot(g, panels[pager.model.selected]);
		int itemOffset = 0;
		// itemOffset counts every cell, visible or not, so it stays in step with the slot arrays;
		// the labeled break stops after the last item when the final row is only partly filled.
		drawslot: for (int rowOffset = 0; rowOffset < panels[pager.model.selected].rows; rowOffset++) {
			int drawY = rowOffset * cellHeight;
			for (int colOffset = 0; colOffset < panels[pager.model.selected].columns; colOffset++) {
				int drawX = colOffset * cellWidth;
				// Only rows inside the visible area are drawn
				if (panels[pager.model.selected].isRowVisible(rowOffset)) {
					drawBackground(g, drawX, drawY, cellWidth - 3, 47, -22, 55, 56);
					// drawX is advanced by 5 here, so the value text below starts at the same x as
					// the item slot.
					Widget.drawItemSlot(g, drawX += 5, drawY + 5,
							items3[pager.model.selected][itemOffset],
							selectedIndex2 == itemOffset);
					// The origin is saved so the slot can be drawn in its own coordinates and the
					// origin restored afterwards.
					int xOriginal = g.originX;
					int yOriginal = g.originY;
					TextRenderer.draw(TextRenderer.font, g,
							Utils.formatNumber(items3[pager.model.selected][itemOffset].getInfo().value, 28),
							drawX, drawY + 39, 0, -6488, -10275328);
					// Moves the origin by the slot's offset within the panel, so the amount
					// caption, drawn 6 above, lines up with the slot's button.
					translate(g, xOriginal + slots4[pager.model.selected][itemOffset].x,
							yOriginal + slots4[pager.model.selected][itemOffset].y);
					TextRenderer.draw(TextRenderer.font, g, Caption.STR84 + " "
							+ Utils.formatValue(items3[pager.model.selected][itemOffset].getAmount()),
							0, -6, 0, -1, 0xFF555555);
					slots4[pager.model.selected][itemOffset].draw(g);
					translate(g, xOriginal, yOriginal);
				}
				itemOffset++;
				if (itemOffset >= slots4[pager.model.selected].length) {
					break drawslot;
				}
			}
		}
		drawFrame(g);
	}

	/**
	 * Fills tab idx from Game2's unitList only if the current tab has no items yet, placing them
	 * row by row in three columns. Each button sits 40 right and 14 down within its cell; e.g. row
	 * 2, column 1 gives (136, 114).
	 */
	public void initSlots(int idx) {
		// Initialize the Player Storage
		if (items3[pager.model.selected] == null) {
			loaded[idx] = false;
			items3[idx] = new Item[Game2.getInstance().unitList.size()];
			panels[idx] = new Grid((byte) 1, 7, 50 + 4, cellWidth * 3, cellHeight * 3,
					cellHeight, Utils.divCeil(items3[idx].length, 3), 3);
			slots4[idx] = new Button[items3[idx].length];
			areas[idx] = new Area[items3[idx].length];
			int position = 0;
			// Filling returns once every item has a slot, so a final row with fewer than three
			// items stops early.
			for (int rowOffset = 0; rowOffset < panels[idx].rows; rowOffset++)
				for (int colOffset = 0; colOffset < panels[idx].columns; colOffset++) {
					int drawX = cellWidth * colOffset;
					int drawY = cellHeight * rowOffset;
					items3[idx][position] = (Item) Game2.getInstance().unitList.elementAt(position);
					slots4[idx][position] = new Button(drawX + 10 + 30, drawY + 10 + 4,
							"", this, 1000, items3[idx][position].getIconId());
					areas[idx][position] = new SubListLayout((byte) 1, 0, 0,
							slots4[idx][position].width, slots4[idx][position].height,
							slots4[idx][position].height, 1, panels[idx]);
					position++;
					if (position < slots4[idx].length)
						continue;
					return;
				}
		}
	}

	/**
	 * Resets both selections and sets kind from the current tab's code. A tab that already has
	 * items stops here. Otherwise the tab is marked loaded and a request is sent: for the listed
	 * kinds sendPosition gets the kind and the tab number counted from 1, and for any other kind
	 * sendAck gets the kind.
	 */
	public final void refreshKind() {
		hoveredIndex = -1;
		selectedIndex2 = -1;
		kind = codes[pager.model.selected];
		if (items3[pager.model.selected] != null) {
			return;
		}
		loaded[pager.model.selected] = true;
		switch (kind) {
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
			Game2.getInstance().sendPosition(kind, pager.model.selected + 1);
			break;
		default:
			Game2.getInstance().sendAck(kind);
			break;
		}
	}

	@Override
	public void removeItem(int i, Object msg) {

	}

	@Override
	public void update() {
		super.update();
		if (menu.selected != 0) {
			return;
		}
		pager.refresh();
		if (loaded[pager.model.selected]) {
			return;
		}
		panels[pager.model.selected].animate();
		// Animates the panel and every slot's button and area, whether the slot is visible or not.
		for (int idx = 0; idx < slots4[pager.model.selected].length; idx++) {
			slots4[pager.model.selected][idx].update();
			areas[pager.model.selected][idx].animate();
			// A slot's button is hidden while its area reports a selection other than -1.
			if (areas[pager.model.selected][idx].selectedIndex != -1) {
				slots4[pager.model.selected][idx].invisible = true;
			} else {
				slots4[pager.model.selected][idx].invisible = false;
			}
		}
		// Make the cursor visible;
		if (Game2.getInstance().rankIndex == 3 && (kind == 4 || kind == 5)) {
			// Set the map cursor pos
			if (Game2.getInstance().pendingIndex == 0) {
				// For rank 3 with kind 4 or 5 the shared cursor rectangle is placed by
				// pendingIndex, 80 in from this screen's corner for 0 or 10 in from its top-right
				// corner for 1, and is then hidden.
				Game.get().cursorRect.setPosition(x + 80, y + 80);
			} else if (Game2.getInstance().pendingIndex == 1) {
				Game.get().cursorRect.setPosition(x + width - 10, y + 10);
			}
			Game.get().cursorRect.hidden = true;
		}
	}
}
