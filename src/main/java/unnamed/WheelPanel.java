/*
 * Builds a tabbed reward panel from a server packet. loadState() reads counters, timestamps and a
 * prize list, then groups the prizes by category into a [top tab][sub-tab] table. The constructor
 * lays each sub-tab's prizes out in a four-column scrolling grid, with one claim button per prize.
 * Each frame, update() animates the current grid and buttons, locks request buttons the packet
 * reports as used, and drives a wheel animation, while draw() renders the sub-tab's status text,
 * cells and wheel. buildElements() turns visible buttons, icons and info spots into UiEvent hit
 * regions, and onEvent() maps their ids to request packets, popups or closing. Nearly every step
 * reads menu.selected and that tab's ListWidget selection, so all tables must stay indexed the
 * same way.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Relies on ListMenu for the top-level menu (menu.selected), items, marked, popup, closeButton,
 * width and height, which are used here without being declared.
 */
public class WheelPanel extends ListMenu
{
	/**
	 * Milliseconds; tab 0 sub-tab 0 prints it in whole minutes by integer division by 60000, so
	 * 119999 shows as 1.
	 */
	public int playTime;
	/**
	 * Read from one signed byte of the packet, so its range is -128 to 127.
	 */
	public int ticketCount;
	/**
	 * rewardA to rewardF are only displayed, each on one sub-tab of tabs 0 to 2, for example
	 * rewardB on tab 2 sub-tab 0 and rewardF on tab 0 sub-tab 4.
	 */
	public int rewardA;
	public int rewardB;
	public int rewardC;
	public int rewardD;
	public int rewardE;
	public int rewardF;
	/**
	 * Compared against tierValues by getTier() and printed on the wheel sub-tab (tab 2, sub-tab
	 * 3).
	 */
	public int totalPoints;
	/**
	 * Negative means unset; zero or more disables spinButtons[0] in update() and makes tab 4
	 * sub-tab 0 print a date 86399 seconds (one day minus one second) after it.
	 */
	public long startTimeA;
	/**
	 * Same rule as startTimeA, but it drives spinButtons[1] and tab 4 sub-tab 1.
	 */
	public long startTimeB;
	/**
	 * claimedA and claimedB lock claimButtons[0] and claimButtons[1] respectively in update().
	 */
	public boolean claimedA;
	public boolean claimedB;
	/**
	 * When false, loadState() marks tab 2 sub-tab 3 (the wheel) inactive.
	 */
	public boolean hasPrize;
	public int level;
	public int bonusCount;
	public int bonusLevel;
	/**
	 * Read as an unsigned short, so 0 to 65535, and printed after an underlined heading on tab 2
	 * sub-tab 1.
	 */
	public int rewardCode;
	/**
	 * Subtracted from the raw tier in getTier(); loadState() sets it and tierIndex to the same
	 * packet value.
	 */
	public int tierOffset;
	/**
	 * Only picks the next threshold printed on the wheel tab; a 1205 event resets it to
	 * tierOffset.
	 */
	public int tierIndex;
	/**
	 * When positive as the wheel stops, update() shows it in a message and sets it back to 0.
	 */
	public int pendingReward;
	/**
	 * End time of tab 1 sub-tab 2 with slotEndTime9 as its start; negative means no limit.
	 */
	public long timeLimit;
	/**
	 * Printed as the closing date of the wheel sub-tab's date range.
	 */
	public long timeBase;
	public Button[] claimButtons;
	public Button[] spinButtons;
	/**
	 * Ascending point thresholds; the highest index whose value totalPoints reaches is the raw
	 * tier.
	 */
	public int[] tierValues;
	/**
	 * These five tables are indexed [top tab][sub-tab], plus [prize] for the three-level ones, and
	 * must keep the shape of prizeGrid because loops over one index into the others.
	 */
	public Grid[][] slotGrid;
	public Area[][][] slotItemGrid;
	public Button[][][] buttonGrid;
	public ListWidget[] tabs;
	public Prize[][][] prizeGrid;
	/**
	 * update() stops the wheel only inside segments[selectedSegment].
	 */
	public SpinSegment[] segments;
	/**
	 * Wheel rotation in degrees, kept in 0..359 by update() and passed to the rotated image in
	 * draw().
	 */
	public int angle;
	/**
	 * Degrees added to angle on each update() tick while spinning.
	 */
	public int spinSpeed;
	/**
	 * -1 lets the wheel keep its speed; an index of zero or more lets update() slow it down and
	 * stop it in that segment.
	 */
	public int selectedSegment;
	public int tickCount;
	/**
	 * Random 5..50 offset subtracted from angle when testing the segment's start.
	 */
	public int stopAngle;
	/**
	 * Cell size of one prize in the grid, 50 by 76 pixels; buttons, icons and text are placed
	 * relative to it.
	 */
	public int slotWidth;
	public int slotHeight;
	/**
	 * Scratch cell origin reused by the constructor and drawItems(); it holds no state between
	 * calls.
	 */
	public int cursorX;
	public int cursorY;
	/**
	 * Prize index whose icon is highlighted; -1 means none, and every event except 3000 resets it.
	 */
	public int hoveredIndex;
	public Button confirmButton;
	public Button closeButton2;
	/**
	 * slotEndTime0 is printed on tab 0 sub-tab 0 when positive; slotEndTime1 to slotEndTime8 are
	 * end times where negative means none; slotEndTime9 to slotEndTime16 act as start times paired
	 * with them in loadState().
	 */
	public long slotEndTime0;
	public long slotEndTime1;
	public long slotEndTime2;
	public long slotEndTime3;
	public long slotEndTime4;
	public long slotEndTime5;
	public long slotEndTime6;
	public long slotEndTime7;
	public long slotEndTime8;
	public long slotEndTime9;
	public long slotEndTime10;
	public long slotEndTime11;
	public long slotEndTime12;
	public long slotEndTime13;
	public long slotEndTime14;
	public long slotEndTime15;
	public long slotEndTime16;
	/**
	 * While true, onEvent() drops all input until update() stops the wheel.
	 */
	public boolean spinning;

	/**
	 * Tabs must exist before loadState() because it writes their inactive and highlighted flags.
	 * loadState() must run before the grid loop, because grid, button and area sizes come from the
	 * prizeGrid it fills.
	 */
	public WheelPanel(GameContext t, Packet2 k)
	{
		super(t);
		this.claimButtons = new Button[2];
		this.spinButtons = new Button[2];
		// Example: 900 points reach 880 at index 3, so the raw tier is 3.
		this.tierValues = new int[]{0,80,480,880,1880,3280};
		// Six 60-degree ranges listed from the highest (301..360 at index 0) down to the lowest
		// (0..60 at index 5).
		this.segments = new SpinSegment[] {new SpinSegment(this,301,360), new SpinSegment(this,241,300), new SpinSegment(this,181,240),
			new SpinSegment(this,121,180), new SpinSegment(this,61,120), new SpinSegment(this,0,60)
		};
		this.angle = 0;
		this.spinSpeed = 50;
		this.selectedSegment = -1;
		this.tickCount = 0;
		this.stopAngle = 0;
		this.slotWidth = 50;
		this.slotHeight = 76;
		ListConfig ma = new ListConfig(5000);
		ma.labels = new String[] {
			Caption.STR711,
			Caption.STR778,
			Caption.STR779,
			Caption.STR781,
			Caption.STR780
		};
		// The first dimension of 5 matches the five top-level labels.
		this.slotGrid = new Grid[5][];
		this.slotItemGrid = new Area[5][][];
		this.buttonGrid = new Button[5][][];
		this.tabs = new ListWidget[5];
		this.prizeGrid = new Prize[5][][];
		this.setItems(ma, 55, 5);
		this.rowHeight = 5;
		this.setSize(306,230);
		String[][] ss = {Caption.STRS115, Caption.STRS119, Caption.STRS122, Caption.STRS121, Caption.STRS120};
		int i;
		// Each top tab gets a ListWidget of sub-tab labels from the matching STRS array, and its
		// item count sizes the second dimension of all four tables.
		for (int i1 = 0; i1 < this.buttonGrid.length; i1 = i+1)
		{
			ListConfig ma1 = new ListConfig(1001);
			ma1.labels = ss[i1];
			this.tabs[i = i1] = new ListWidget(ma1, this.width, 1, 26, 87, this.getBottomY()+6, 33, this);
			this.slotGrid[i] = new Grid[this.tabs[i].getItemCount()];
			this.slotItemGrid[i] = new Area[this.tabs[i].getItemCount()][];
			this.buttonGrid[i] = new Button[this.tabs[i].getItemCount()][];
			this.prizeGrid[i] = new Prize[this.tabs[i].getItemCount()][];
		}
		loadState(k);
		int i1 = 0;
		while (i1 < this.prizeGrid.length)
		{
			int i2 = 0;
			while (true)
			{
				Prize[][][] eas = this.prizeGrid;
				if (i2 < eas[i1].length)
				{
					this.hoveredIndex = -1;
					this.buttonGrid[i1][i2] = new Button[eas[i1][i2].length];
					this.slotItemGrid[i1][i2] = new Area[eas[i1][i2].length];
					// throw null raises a NullPointerException, so construction aborts when no
					// Game instance exists.
					if (Game.getInstance() == null)
						throw null;
					int i3;
					// Four columns with ceilDiv(count, 4) rows in a 200 by 152 viewport showing
					// two 76-pixel rows; 6 prizes give 2 rows, and 0 prizes give no rows, so no
					// buttons are built.
					this.slotGrid[i1][i2] = new Grid((byte)1, this.tabs[i1].getRight()+8, 40, slotWidth*4, (i3 = this.slotHeight)*2, i3, Utils.ceilDiv(this.prizeGrid[i1][i2].length, 4), 4);
					this.cursorX = 0;
					this.cursorY = 0;
					// Running prize index across rows, shared by the button, area and prize
					// tables.
					int i4 = 0;
					for (int i5 = 0; i5 < this.slotGrid[i1][i2].rowCount; i5++)
					{
						this.cursorY = this.slotHeight*i5;
						for (int i6 = 0; i6 < this.slotGrid[i1][i2].columns; i6++)
						{
							int i7 = this.cursorX = this.slotWidth*i6;
							Prize ea = this.prizeGrid[i1][i2][i4];
							// A button sits at (column*50+6, row*76+48); prize 5 in row 1, column
							// 1 gets (56, 124).
							this.buttonGrid[i1][i2][i4] = new Button(i7+6, this.cursorY+this.slotHeight-28, Caption.STR712, this, 1100, 7);
							this.buttonGrid[i1][i2][i4].setSize(35, 20);
							Button[][][] as;
							// Each prize gets an Area bound to the slot's grid; update() reads its
							// selectedIndex to press the button, and buildElements() moves it over
							// the button.
							this.slotItemGrid[i1][i2][i4] = new SubListLayout((byte) 1, 0,0, (as=this.buttonGrid)[i1][i2][i5].width, as[i1][i2][i5].height, as[i1][i2][i5].height, 1, this.slotGrid[i1][i2]);
							// Stops as soon as every prize is placed, because the last row may be
							// partial; with 6 prizes, row 1 ends after column 1.
							if (++i4 < this.buttonGrid[i1][i2].length) continue;
							break;
						}
						if (i4 < this.buttonGrid[i1][i2].length) continue;
						break;
					}
					i2++;
					continue;
				}
				i1++;
				break;
			}
		}
		// Centres the 1205 button in the space right of the current sub-tab list, shifted 30 left
		// and 35 up.
		ListWidget[] ias = this.tabs;
		int b = this.menu.selected;
		short e = ias[b].width;
		int i2 = (this.width-ias[b].width)/2 + e - 30;
		short b1 = ias[b].y;
		Button a = this.confirmButton = addTextField(i2,(this.height-ias[b].y)/2 + b1-35, "", this, 1205, 709);
		// Registered with top entry 2 and sub-tab 3, so it only shows on the wheel sub-tab.
		this.items[2].addElement(a);
		this.tabs[2].addItem(this.confirmButton, 3);
		// Both buttons share one spot because each is attached to a different sub-tab of tab 4;
		// the claim buttons below do the same on tab 3.
		this.spinButtons[0] = addTextField(this.width-74,this.height-35, Caption.STR782, this, 1200, 7);
		this.spinButtons[0].setSize(60,22);
		this.spinButtons[1] = addTextField(this.width-74,this.height-35, Caption.STR782, this, 1201, 7);
		this.spinButtons[1].setSize(60,22);
		this.addItem(this.spinButtons[0], 4);
		this.addItem(this.spinButtons[1], 4);
		this.tabs[4].addItem(this.spinButtons[0], 0);
		this.tabs[4].addItem(this.spinButtons[1], 1);
		this.claimButtons[0] = addTextField(this.width-74,this.height-35, Caption.STR782, this, 1202, 7);
		this.claimButtons[0].setSize(60,22);
		this.claimButtons[1] = addTextField(this.width-74,this.height-35, Caption.STR782, this, 1203, 7);
		this.claimButtons[1].setSize(60,22);
		this.addItem(this.claimButtons[0], 3);
		this.addItem(this.claimButtons[1], 3);
		this.tabs[3].addItem(this.claimButtons[0], 0);
		this.tabs[3].addItem(this.claimButtons[1], 1);
		// Swaps the inherited close button for one sending 1206, added to every top entry so it
		// shows on each tab.
		this.removeElement(closeButton);
		this.closeButton2 = addTextField(this.width-14,-7,"", this, 1206, 6);
		int i3 = 0;
		while (i3 <= this.getLastIndex())
		{
			this.addItem(this.closeButton2, i3);
			++i3;
		}
		// Runs the override below, so the first tab starts with its list's stored sub-tab
		// selected.
		this.setSelectedIndex(0);
	}

	/**
	 * After switching top tabs, re-applies the newly shown list's stored sub-tab, so each tab
	 * keeps its own sub-tab selection.
	 */
	@Override
	public void setSelectedIndex(int i)
	{
		super.setSelectedIndex(i);
		ListWidget[] ias = this.tabs;
		int b = this.menu.selected;
		ias[b].setSelectedIndex(ias[b].model.selected);
	}

	/**
	 * Draws every cell of the current sub-tab's grid in row-major order, using cursorX and cursorY
	 * as the cell origin.
	 */
	public final void drawItems(Graphics m)
	{
		this.cursorX = 0;
		this.cursorY = 0;
		int i = 0;
		int i1 = 0;
		while (true)
		{
			Grid[][] qas = this.slotGrid;
			int b = this.menu.selected;
			// A grid with no rows, meaning an empty category, draws nothing.
			if (i1 >= qas[b][this.tabs[b].model.selected].rowCount) return;
			this.cursorY = this.slotHeight*i1;
			int i2 = 0;
			while (true)
			{
				Grid[][] qas1 = this.slotGrid;
				int b1 = this.menu.selected;
				Grid[] qas2 = qas1[b1];
				ListWidget[] ias = this.tabs;
				if (i2 >= qas2[ias[b1].model.selected].columns) break;
				this.cursorX = this.slotWidth*i2;
				// Rows outside the visible area are skipped, but the prize index i still advances
				// below, so later cells keep their own prizes.
				if (qas1[b1][ias[b1].model.selected].isRowVisible(i1))
				{
					Prize[][][] eas = this.prizeGrid;
					int b2 = this.menu.selected;
					Prize ea = eas[b2][this.tabs[b2].model.selected][i];
					this.drawBackground(m, this.cursorX, this.cursorY, this.slotWidth-3, this.slotHeight-3, -22, 55, 56);
					TextRenderer c = TextRenderer.defaultFont;
					String b3 = ea.name;
					int i3 = this.cursorX;
					TextRenderer.drawString(c, m, b3, this.slotWidth/2+i3, this.cursorY+9, 2, -1, -10275328);
					// The item icon at cell offset (9, 16) is the one buildElements() covers with
					// its 3000 region.
					Widget.drawItemSlot(m, this.cursorX+9, this.cursorY+16, ea.item, this.hoveredIndex == i);
					int a = m.translateX;
					int b4 = m.translateY;
					Button[][][] as = this.buttonGrid;
					int b5 = this.menu.selected;
					Button[][] as1 = as[b5];
					ListWidget[] ias1 = this.tabs;
					// Moves the graphics origin to the button's cell position, added to the
					// current translation, so the button draws in its own coordinates; the saved
					// origin is restored after drawing.
					this.translate(m, as1[ias1[b5].model.selected][i].x+a, as[b5][ias1[b5].model.selected][i].y+b4);
					Button[][][] as2 = this.buttonGrid;
					int b6 = this.menu.selected;
					Button[][] as3 = as2[b6];
					ListWidget[] ias2 = this.tabs;
					// The button is greyed out whenever the prize cannot be claimed, and this is
					// refreshed every frame.
					as3[ias2[b6].model.selected][i].disabled = !ea.claimable;
					as2[b6][ias2[b6].model.selected][i].draw(m);
					this.translate(m, a, b4);
				}
				// Ends the row early once all prizes are drawn, so a partial last row draws no
				// empty cells.
				if (++i >= this.buttonGrid[this.menu.selected][this.tabs[this.menu.selected].model.selected].length) break;
				++i2;
			}
			Button[][][] as = this.buttonGrid;
			int b1 = this.menu.selected;
			if (i >= as[b1][this.tabs[b1].model.selected].length) return;
			++i1;
		}
	}

	/**
	 * Adds hit regions for the current sub-tab to the inherited ones; only prizes whose claim
	 * button lies fully inside the grid's visible rectangle get regions.
	 */
	@Override
	public Vector buildElements()
	{
		Vector vector = super.buildElements();
		int i = 0;
		int b;
		ListWidget[] ias;
		while (true)
		{
			Prize[][][] eas = this.prizeGrid;
			b = this.menu.selected;
			Prize[][] eas1 = eas[b];
			ias = this.tabs;
			if (i >= eas1[ias[b].model.selected].length) break;
			Grid[][] qas = this.slotGrid;
			short a = qas[b][ias[b].model.selected].x;
			Button[][][] as = this.buttonGrid;
			// Absolute button position: grid origin plus button offset, minus the grid's scroll
			// offsetY, so regions follow scrolling.
			int i1 = a+as[b][ias[b].model.selected][i].x;
			int i2 = qas[b][ias[b].model.selected].y+as[b][ias[b].model.selected][i].y-qas[b][ias[b].model.selected].offsetY;
			// Both the top-left corner and the bottom-right corner (tested next) must lie inside
			// the grid, so partly scrolled-out buttons get no region.
			if (Utils.contains(qas[b][ias[b].model.selected].x,qas[b][ias[b].model.selected].y,qas[b][ias[b].model.selected].x+qas[b][ias[b].model.selected].width, qas[b][ias[b].model.selected].y+qas[b][ias[b].model.selected].height, i1, i2))
			{
				Grid[][] qas1 = this.slotGrid;
				int b1 = this.menu.selected;
				Grid[] qas2 = qas1[b1];
				ListWidget[] ias1 = this.tabs;
				short a1 = qas2[ias1[b1].model.selected].x;
				short b2 = qas1[b1][ias1[b1].model.selected].y;
				int i3 = qas1[b1][ias1[b1].model.selected].x+qas1[b1][ias1[b1].model.selected].width;
				int i4 = qas1[b1][ias1[b1].model.selected].y+qas1[b1][ias1[b1].model.selected].height;
				Button[][][] as1 = this.buttonGrid;
				if (Utils.contains(a1,b2,i3,i4, i1+as1[b1][ias1[b1].model.selected][i].width, i2+as1[b1][ias1[b1].model.selected][i].height))
				{
					Area[][][] pas = this.slotItemGrid;
					int b3 = this.menu.selected;
					Area[][] pas1 = pas[b3];
					ListWidget[] ias2 = this.tabs;
					// Moves the prize's Area onto the button so the 2000 region and the area's
					// selection line up.
					pas1[ias2[b3].model.selected][i].x = (short)i1;
					pas[b3][ias2[b3].model.selected][i].y = (short)i2;
					// A 2000 region carries the Prize itself, which onEvent() uses to send a
					// claim.
					vector.addElement(new UiEvent(2000, pas[b3][ias2[b3].model.selected][i].x, pas[b3][ias2[b3].model.selected][i].y, pas[b3][ias2[b3].model.selected][i].x+pas[b3][ias2[b3].model.selected][i].width, pas[b3][ias2[b3].model.selected][i].y+pas[b3][ias2[b3].model.selected][i].height,
														  pas[b3][ias2[b3].model.selected][i], this, this.prizeGrid[b3][ias2[b3].model.selected][i]));
					int i5;
					int i6;
					int b4;
					// A 3000 region covers the 28-pixel icon, 3 right and 32 above the button,
					// matching drawItems' (9, 16) offset against the button's (6, 48); it carries
					// the prize index for hovering.
					vector.addElement(new UiEvent(3000, (i5=i1+3), (i6=i2-32), i5+28, i6+28,
												  this.slotGrid[b4=this.menu.selected][this.tabs[b4].model.selected], this, Integer.valueOf(i)));
				}
			}
			++i;
		}
		// Tab 2 sub-tab 1 gets a 1204 info spot left of the bottom status line; b and ias still
		// hold the values from the loop's last pass.
		if (b == 2 && ias[b].model.selected == 1)
		{
			short height;
			vector.addElement(new UiEvent(1204, ias[b].width+7, (height=this.height)-36, ias[b].width+47, height-25, null, this));
		}
		int b1 = this.menu.selected;
		// The wheel sub-tab gets a 1207 info spot, 24 pixels higher than the 1204 one.
		if (b1 == 2 && this.tabs[b1].model.selected == 3)
		{
			if (Game.getInstance() == null)
				throw null;
			ListWidget[] ias1;
			int b2;
			short height;
			vector.addElement(new UiEvent(1207, (ias1=tabs)[b2=this.menu.selected].width+7, (height=this.height)-60, ias1[b2].width+47, height-49, null, this));
		}
		vector.addElement(this.tabs[this.menu.selected].createButton());
		Grid[][] qas;
		int b2;
		ListWidget[] ias1;
		// A 1002 region covers the whole grid with the Grid as target, appended after the button
		// regions.
		vector.addElement(new UiEvent(1002, (qas=this.slotGrid)[b2=this.menu.selected][(ias1=tabs)[b2].model.selected].x, qas[b2][ias1[b2].model.selected].y, qas[b2][ias1[b2].model.selected].x+qas[b2][ias1[b2].model.selected].width,qas[b2][ias1[b2].model.selected].y+qas[b2][ias1[b2].model.selected].height, qas[b2][ias1[b2].model.selected] ,this));
		return vector;
	}

	/**
	 * Routes each UiEvent id: 1001 changes sub-tab, 2000 claims, 3000 hovers, 1200 to 1203 and
	 * 1205 send request packets, 1204 and 1207 open text popups, and 1206 closes. Send failures
	 * are caught and dropped.
	 */
	@Override
	public void onEvent(UiEvent ia1, int i, int i1)
	{
		// Input is ignored while spinning, so the tab or selection cannot change under the
		// animation.
		if (this.spinning) return;
		super.onEvent(ia1, i, i1);
		this.hoveredIndex = -1;
		int b = ia1.id;
		// 1001 comes from the sub-tab list; a negative selectedIndex, meaning nothing picked, is
		// ignored.
		if (b != 1001)
		{
			Exception ex;
			if (b != 2000)
			{
				WidgetGroup f;
				if (b != 3000)
				{
					String s;
					int i2;
					int i3;
					int i4;
					switch (b)
					{
						case 1200:
							try
							{
								// Requests 1200 to 1203 carry no payload; each button id maps to
								// one fixed request code.
								Packet2.createRequest((byte)-66).sendIfConnected();
								return;
							} catch (Exception e1)
							{
								ex = e1;
								break;
							}
						case 1201:
							try
							{
								Packet2.createRequest((byte)-65).sendIfConnected();
								return;
							} catch (Exception e1)
							{
								ex = e1;
								break;
							}
						case 1202:
							try
							{
								Packet2.createRequest((byte)-63).sendIfConnected();
								return;
							} catch (Exception e1)
							{
								ex = e1;
								break;
							}
						case 1203:
							try
							{
								Packet2.createRequest((byte)-62).sendIfConnected();
								return;
							} catch (Exception e1)
							{
								ex = e1;
								break;
							}
						case 1204:
							s = Caption.STR814;
							i2 = this.tabs[this.menu.selected].width+45;
							i3 = this.height-124;
							i4 = 200;
							f = Widget.showText(s, this, i2, i3, i4);
							this.popup = f;
							break;
						case 1205:
							try
							{
								// A spin request always resets the displayed next threshold, and
								// the animation starts only when getTier() is above 0. The request
								// is sent either way, with speed 35..50, offset 5..50 and no
								// target segment yet.
								this.tierIndex = this.tierOffset;
								if (this.spinning) return;
								if (this.getTier() > 0)
								{
									this.spinning = true;
									this.angle = 0;
									this.spinSpeed = Utils.randomBetween(35, 50);
									this.stopAngle = Utils.randomBetween(5, 50);
									this.selectedSegment = -1;
								}
								Packet2.createRequest((byte)-60).sendIfConnected();
								return;
							} catch (Exception e1)
							{
								ex = e1;
								break;
							}
						case 1206:
							this.close();
							return;
						case 1207:
							s = Caption.STR815;
							i2 = this.tabs[this.menu.selected].width+45;
							i3 = this.height-160;
							i4 = 220;
							f = Widget.showText(s, this, i2, i3, i4);
							this.popup = f;
							break;
						default:
							return;
					}
				} else
				{
					// The hovered index is the prize index stored in the 3000 region, used both
					// for the highlight and for the item popup.
					int i2 = this.hoveredIndex = (Integer) ia1.data;
					Prize[][][] eas = this.prizeGrid;
					int b1 = this.menu.selected;
					f = Widget.createPopup(this, i, i1, 28, eas[b1][this.tabs[b1].model.selected][i2].item);
					this.popup = f;
				}
			} else
			{
				Prize k = (Prize) ia1.data;
				try
				{
					// Only claimable prizes send a request; its payload is the prize id written as
					// a short.
					if (k.claimable)
					{
						Packet2 k1 = Packet2.createRequest((byte)-70);
						k1.writeShort(k.id);
						k1.sendIfConnected();
					}
				} catch (Exception e1)
				{
					ex = e1;
				}
			}
		} else
		{
			int y = ia1.target.selectedIndex;
			if (y >= 0)
			{
				this.tabs[this.menu.selected].setSelectedIndex(y);
			}
		}
	}

	/**
	 * Draws the inherited frame, the current sub-tab list, one status area chosen by top tab and
	 * sub-tab, then the prize grid, its cells and the frame.
	 */
	@Override
	public void draw(Graphics m)
	{
		super.draw(m);
		this.tabs[this.menu.selected].drawBackground(m, -11);
		this.tabs[this.menu.selected].draw(m, this.x, this.y);
		this.tabs[this.menu.selected].translate(m, this.x, this.y);
		int b = this.menu.selected;
		// Each branch picks a final status line in renderer, s, i, i1 and i2 and leaves by a
		// labelled break. break l5, or falling out of l5, uses colour -65536 beside a1; break l4
		// uses -2560 beside a, both at height-18. break l3 and break l2 draw with the values
		// already set, and break l1 skips the status line.
		l1: {
			TextRenderer renderer;
			String s;
			int i;
			int i1;
			int i2;
			l2: {
				l3: {
					Widget a;
					l4: {
						Widget a1;
						l5: {
							Widget a2;
							if (b != 0)
							{
								if (b != 1)
								{
									Widget a3;
									if (b != 2)
									{
										if (b != 3)
										{
											// Top tab values other than 0 to 4 draw no status
											// line.
											if (b != 4) break l1;
											if (Game.getInstance() == null) throw null;
											if (Game.getInstance() == null) throw null;
											ListWidget[] ias = this.tabs;
											int b1 = this.menu.selected;
											int b2 = ias[b1].model.selected;
											ListWidget d;
											if (b2 != 0)
											{
												if (b2 != 1)
												{
													if (b2 != 2) break l1;
													// A non-negative end time already in the past
													// replaces the info with the expired text; a
													// negative end time means no date is shown.
													if (this.slotEndTime2 >= 0L && Utils.currentTimeMillis() > this.slotEndTime2)
													{
														renderer = TextRenderer.instance;
														s = Caption.STR785;
														a1 = this.tabs[this.getSelectedIndex()];
														break l5;
													}
													TextRenderer.drawString(TextRenderer.instance, m, Caption.STR807+this.level, this.tabs[this.getSelectedIndex()].width+10, this.height-30, 0, -1, 0);
													long l = this.slotEndTime2;
													renderer = TextRenderer.instance;
													if (l >= 0L)
													{
														s = Caption.STR784+Utils.formatDateTime(this.slotEndTime2);
														a = this.tabs[this.getSelectedIndex()];
														break l4;
													}
													s = Caption.STR808;
													a2 = this.tabs[this.getSelectedIndex()];
													i = a2.width+10;
													i1 = this.height-18;
													i2 = -1;
													break l3;
												}
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR801, ias[this.getSelectedIndex()].width+10, this.tabs[this.getSelectedIndex()].y+20+5, 0, -1, 0);
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR802, this.tabs[this.getSelectedIndex()].width+10, StringUtil.sum(this.tabs[this.getSelectedIndex()].y, 20, 5, 15), 0, -1, 0);
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR803, this.tabs[this.getSelectedIndex()].width+10, StringUtil.sum(this.tabs[this.getSelectedIndex()].y, 20, 5, 30), 0, -1, 0);
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR804, this.tabs[this.getSelectedIndex()].width+10, StringUtil.sum(this.tabs[this.getSelectedIndex()].y, 20, 5, 45), 0, -1, 0);
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR805, this.tabs[this.getSelectedIndex()].width+10, StringUtil.sum(this.tabs[this.getSelectedIndex()].y, 20, 5, 60), 0, -1, 0);
												if (this.startTimeB < 0L) break l1;
												renderer = TextRenderer.instance;
												s = Caption.STR806;
												i = this.tabs[this.getSelectedIndex()].width + 10;
												d = this.tabs[this.getSelectedIndex()];
											} else
											{
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR795, ias[b1].width+10, ias[b1].y+20+5, 0, -1, 0);
												TextRenderer e1 = TextRenderer.instance;
												String s1 = Caption.STR796;
												ListWidget[] ias1 = this.tabs;
												int b3 = this.menu.selected;
												TextRenderer.drawString(e1, m, s1, ias1[b3].width+10, StringUtil.sum(ias1[b3].y, 20, 5, 15), 0, -1, 0);
												TextRenderer e2 = TextRenderer.instance;
												String s2 = Caption.STR797;
												ListWidget[] ias2 = this.tabs;
												int b4 = this.menu.selected;
												TextRenderer.drawString(e2, m, s2, ias2[b4].width+10, StringUtil.sum(ias2[b4].y, 20, 5, 30), 0, -1, 0);
												TextRenderer e3 = TextRenderer.instance;
												String s3 = Caption.STR798;
												ListWidget[] ias3 = this.tabs;
												int b5 = this.menu.selected;
												TextRenderer.drawString(e3, m, s3, ias3[b5].width+10, StringUtil.sum(ias3[b5].y, 20, 5, 45), 0, -1, 0);
												TextRenderer e4 = TextRenderer.instance;
												String s4 = Caption.STR799;
												ListWidget[] ias4 = this.tabs;
												int b6 = this.menu.selected;
												TextRenderer.drawString(e4, m, s4, ias4[b6].width+10, StringUtil.sum(ias4[b6].y, 20, 5, 60), 0, -1, 0);
												if (this.startTimeA < 0L) break l1;
												renderer = TextRenderer.instance;
												// Prints the start time plus 86399 seconds, that is
												// one day minus one second later.
												s = Caption.STR800+ Utils.formatDateTime(this.startTimeA + 1000L * 86399L);
												i = this.tabs[this.getSelectedIndex()].width + 10;
												d = this.tabs[this.getSelectedIndex()];
											}
											i1 = d.y + 5 + 90;
											i2 = -2560;
											break l3;
										}
										int b1 = this.tabs[b].model.selected;
										if (b1 != 0)
										{
											if (b1 != 1)
											{
												if (b1 != 2) break l1;
												if (this.slotEndTime1 >= 0L && Utils.currentTimeMillis() > this.slotEndTime1)
												{
													renderer = TextRenderer.instance;
													s = Caption.STR785;
													a1 = this.tabs[this.getSelectedIndex()];
													break l5;
												}
												// Game.refresh() runs on every frame this sub-tab is
												// drawn.
												Game.getInstance().refresh();
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR811+this.bonusCount, this.tabs[this.getSelectedIndex()].width+10, this.height-30, 0, -1, 0);
												long l = this.slotEndTime1;
												renderer = TextRenderer.instance;
												if (l >= 0L)
												{
													s = Caption.STR784+Utils.formatDateTime(this.slotEndTime1);
													a = this.tabs[this.getSelectedIndex()];
													break l4;
												}
												s = Caption.STR812;
												a2 = this.tabs[this.getSelectedIndex()];
												i = a2.width+10;
												i1 = this.height-18;
												i2 = -1;
												break l3;
											}
											if (Game.getInstance() == null) throw null;
											TextRenderer.drawString(TextRenderer.instance, m, Caption.STR801, this.tabs[this.menu.selected].width+10, this.height-30, 0, -1, 0);
											renderer = TextRenderer.instance;
											s = Caption.STR810;
											a3 = this.tabs[this.menu.selected];
										} else
										{
											if (Game.getInstance() == null) throw null;
											TextRenderer.drawString(TextRenderer.instance, m, Caption.STR809, this.tabs[this.menu.selected].width+10, this.height-30, 0, -1, 0);
											renderer = TextRenderer.instance;
											s = Caption.STR810;
											a3 = this.tabs[this.menu.selected];
										}
									} else
									{
										ListWidget[] ias = this.tabs;
										int b1 = ias[b].model.selected;
										if (b1 == 0)
										{
											renderer = TextRenderer.instance;
											StringBuilder builder = new StringBuilder();
											builder.append(Caption.STR727);
											StringUtil.appendNumber(this.rewardB, builder, " ");
											s = builder.append(Caption.STR722).toString();
											a2 = this.tabs[this.menu.selected];
											i = a2.width+10;
											i1 = this.height-18;
											i2 = -1;
											break l3;
										}
										else if (b1 != 1)
										{
											if (b1 != 2)
											{
												if (b1 != 3) break l1;
												if (Game.getInstance() == null) throw null;
												// The wheel image is drawn rotated by angle and
												// centred right of the list; rotation is switched
												// off again before the fixed image drawn 65 pixels
												// higher.
												m.rotationEnabled = true;
												int i3 = this.angle;
												short e1 = this.tabs[this.getSelectedIndex()].width;
												int r = StringUtil.centerOffset(this.width, this.tabs[this.getSelectedIndex()].width, 2, e1);
												short b2 = this.tabs[this.getSelectedIndex()].y;
												ImageRenderer.drawRotated(m, 710, i3, r, (this.height-this.tabs[this.getSelectedIndex()].y)/2 + b2-5, 3);
												m.setRotationEnabled(false);
												short e2 = this.tabs[this.getSelectedIndex()].width;
												int r1 = StringUtil.centerOffset(this.width, this.tabs[this.getSelectedIndex()].width, 2, e2);
												short b3 = this.tabs[this.getSelectedIndex()].y;
												ImageRenderer.drawRotated(m, 708, 0, r1, (this.height-this.tabs[this.getSelectedIndex()].y)/2 + b3-70, 3);
												TextRenderer.drawString(TextRenderer.instance, m, Utils.format(Caption.STR907, Utils.formatNumber(this.totalPoints)), this.tabs[this.getSelectedIndex()].width + 109, 41, 2, -16711681, 0);
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR790, this.tabs[this.getSelectedIndex()].width + 10, this.height - 54, 0, -7812062, 0);
												m.setColor(-7812062);
												m.fillRect(this.tabs[this.getSelectedIndex()].width+10, this.height-50, TextRenderer.stringWidth(TextRenderer.instance, Caption.STR790), 1);
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR792+this.getTier(), this.tabs[this.getSelectedIndex()].width+10, this.height-42, 0, -1, 0);
												// The next threshold index is tierIndex+1 capped at
												// 5, the last index of tierValues; tierIndex 5 or
												// more still shows 3280.
												int i4 = this.tierIndex+1;
												int i5 = i4 > 5 ? 5 : i4;
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR793+this.tierValues[i5]+Caption.STR794, this.tabs[this.getSelectedIndex()].width+10, this.height-30, 0, -1, 0);
												long l = this.slotEndTime2;
												long g = Utils.currentTimeMillis();
												renderer = TextRenderer.instance;
												// The date range runs from slotEndTime12 to
												// timeBase, but the expiry test uses slotEndTime2.
												if (l < 0L || g <= l)
												{
													s = Caption.STR514+": "+Utils.formatDate(this.slotEndTime12)+" - "+Utils.formatDate(this.timeBase);
													a = this.tabs[this.getSelectedIndex()];
													break l4;
												}
												s = Caption.STR785;
												a1 = this.tabs[this.getSelectedIndex()];
												break l5;
											}
											TextRenderer.drawString(TextRenderer.instance, m, Caption.STR738+Utils.formatNumber(this.rewardA), this.tabs[this.menu.selected].width+10, this.height-30, 0, -1, 0);
											renderer = TextRenderer.instance;
											s = Caption.STR739;
											a3 = this.tabs[this.menu.selected];
										} else
										{
											TextRenderer.drawString(TextRenderer.instance, m, Caption.STR790, ias[b].width+10, this.height-30, 0, -7812062, 0);
											m.setColor(-7812062);
											m.fillRect(this.tabs[this.menu.selected].width+10, this.height-26, TextRenderer.stringWidth(TextRenderer.instance, Caption.STR790), 1);
											renderer = TextRenderer.instance;
											s = Caption.STR791+this.rewardCode;
											a3 = this.tabs[this.menu.selected];
										}
									}
									i = a3.width+10;
									i1 = this.height-18;
									i2 = -1;
									break l2;
								}
								ListWidget[] ias = this.tabs;
								int b1 = ias[b].model.selected;
								if (b1 != 0)
								{
									if (b1 != 1)
									{
										if (b1 != 2)
										{
											// i3 is 12 when a date line is drawn at height-18,
											// pushing the three text lines up by 12; with no end
											// time it is 0 and the lines sit at height-42,
											// height-30 and height-18.
											int i3 = 12;
											Widget a3;
											if (b1 != 3)
											{
												if (b1 != 4) break l1;
												if (this.slotEndTime4 >= 0L)
												{
													long g = Utils.currentTimeMillis();
													long l = this.slotEndTime4;
													TextRenderer e1 = TextRenderer.instance;
													String s1;
													int i4;
													int i5;
													int i6;
													if (g > l)
													{
														s1 = Caption.STR785;
														i4 = this.tabs[this.getSelectedIndex()].width+10;
														i5 = this.height-18;
														i6 = -65536;
													} else
													{
														s1 = Caption.STR514+": "+Utils.formatDate(this.slotEndTime11)+" - "+
															 Utils.formatDate(this.slotEndTime4);
														i4 = this.tabs[this.getSelectedIndex()].width+10;
														i5 = this.height-18;
														i6 = -2560;
													}
													TextRenderer.drawString(e1, m, s1, i4, i5, 0, i6, 0);
												} else i3 = 0;
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR788, this.tabs[this.getSelectedIndex()].width+10, this.height-30-12-i3, 0, -1, 0);
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR789, this.tabs[this.getSelectedIndex()].width+10, this.height-30-i3, 0, -1, 0);
												renderer = TextRenderer.instance;
												s = Caption.STR899;
												a3 = this.tabs[this.getSelectedIndex()];
											} else
											{
												if (this.slotEndTime3 >= 0L)
												{
													long g = Utils.currentTimeMillis();
													long l = this.slotEndTime3;
													TextRenderer e1 = TextRenderer.instance;
													String s1;
													int i4;
													int i5;
													int i6;
													if (g > l)
													{
														s1 = Caption.STR785;
														i4 = this.tabs[this.getSelectedIndex()].width+10;
														i5 = this.height-18;
														i6 = -65536;
													} else
													{
														s1 = Caption.STR514+": "+Utils.formatDate(this.slotEndTime10)+" - "+Utils.formatDate(this.slotEndTime3);
														i4 = this.tabs[this.getSelectedIndex()].width+10;
														i5 = this.height-18;
														i6 = -2560;
													}
													TextRenderer.drawString(e1, m, s1, i4, i5, 0, i6, 0);
												} else i3 = 0;
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR786, this.tabs[this.getSelectedIndex()].width+10, this.height-30-12-i3, 0, -1, 0);
												TextRenderer.drawString(TextRenderer.instance, m, Caption.STR787, this.tabs[this.getSelectedIndex()].width+10, this.height-30-i3, 0, -1, 0);
												renderer = TextRenderer.instance;
												s = Caption.STR899;
												a3 = this.tabs[this.getSelectedIndex()];
											}
											i = a3.width+10;
											i1 = this.height-18-i3;
											i2 = -1;
											break l2;
										}
										// Without a time limit (negative), tab 1 sub-tab 2 draws
										// no status line at all.
										if (this.timeLimit < 0L) break l1;
										if (Utils.currentTimeMillis() <= this.timeLimit)
										{
											if (Game.getInstance() == null) throw null;
											TextRenderer.drawString(TextRenderer.instance, m, Utils.format(Caption.STR783, ""+this.bonusLevel), this.tabs[this.menu.selected].width+10, this.height-30, 0, -1, 0);
											renderer = TextRenderer.instance;
											s = Caption.STR514+": "+ Utils.formatDate(this.slotEndTime9)+" - "+ Utils.formatDate(this.timeLimit);
											i = this.tabs[this.menu.selected].width+10;
											i1 = this.height-18;
											i2 = -2560;
											break l2;
										}
										renderer = TextRenderer.instance;
										s = Caption.STR785;
										a1 = ias[b];
									} else
									{
										if (Game.getInstance() == null) throw null;
										TextRenderer e1 = TextRenderer.instance;
										StringBuilder builder = new StringBuilder();
										builder.append(Caption.STR729);
										StringUtil.appendNumber(this.rewardD, builder, " ");
										TextRenderer.drawString(e1, m, builder.append(Caption.STR722).toString(), this.tabs[this.menu.selected].width+10, this.height-30, 0, -1, 0);
										if (this.slotEndTime8 < 0L) break l1;
										long g = Utils.currentTimeMillis();
										long l = this.slotEndTime8;
										renderer = TextRenderer.instance;
										if (g <= l)
										{
											s = Caption.STR784+Utils.formatDateTime(this.slotEndTime8);
											a = this.tabs[this.menu.selected];
											break l4;
										}
										s = Caption.STR785;
										a1 = this.tabs[this.menu.selected];
									}
								} else
								{
									TextRenderer e1 = TextRenderer.instance;
									StringBuilder builder = new StringBuilder();
									builder.append(Caption.STR728);
									StringUtil.appendNumber(this.rewardC, builder, " ");
									TextRenderer.drawString(e1, m, builder.append(Caption.STR722).toString(), this.tabs[this.menu.selected].width+10, this.height-30, 0, -1, 0);
									if (this.slotEndTime7 < 0L) break l1;
									long g = Utils.currentTimeMillis();
									long l = this.slotEndTime7;
									renderer = TextRenderer.instance;
									if (g <= l)
									{
										s = Caption.STR784+Utils.formatDateTime(this.slotEndTime7);
										a = this.tabs[this.menu.selected];
										break l4;
									}
									s = Caption.STR785;
									a1 = this.tabs[this.menu.selected];
								}
							} else
							{
								int b1 = this.tabs[b].model.selected;
								if (b1 == 0)
								{
									// Only a positive slotEndTime0 is printed, unlike the other
									// end times, which are printed from 0.
									if (this.slotEndTime0 > 0L)
									{
										TextRenderer.drawString(TextRenderer.instance, m,
																Caption.STR1012+Utils.formatDateTime(this.slotEndTime0),
																this.tabs[this.menu.selected].width+10, this.height-30, 0, -2560, 0);
									}
									renderer = TextRenderer.instance;
									s = Caption.STR723+ this.playTime / 60000+" "+Caption.STR632;
									a2 = this.tabs[this.menu.selected];
									i = a2.width+10;
									i1 = this.height-18;
									i2 = -1;
									break l3;
								}
								if (b1 == 1)
								{
									if (Game.getInstance() == null) throw null;
									TextRenderer.drawString(TextRenderer.instance, m, Caption.STR724+this.ticketCount+" "+Caption.STRS42[2], this.tabs[this.menu.selected].width+10, this.height-26, 0, -1, 0);
									renderer = TextRenderer.instance;
									s = Caption.STR725;
									i = this.tabs[this.menu.selected].width+10;
									i1 = this.height-16;
									i2 = -1;
									break l2;
								}
								if (b1 == 2)
								{
									renderer = TextRenderer.instance;
									s = Caption.STR726+ Player.getInstance().getLevel();
									a2 = this.tabs[this.menu.selected];
									i = a2.width+10;
									i1 = this.height-18;
									i2 = -1;
									break l3;
								}
								else if (b1 != 3)
								{
									if (b1 != 4) break l1;
									if (Game.getInstance() == null) throw null;
									TextRenderer e1 = TextRenderer.instance;
									StringBuilder builder = new StringBuilder();
									builder.append(Caption.STR731);
									StringUtil.appendNumber(this.rewardF, builder, " ");
									TextRenderer.drawString(e1, m, builder.append(Caption.STRS38[0]).toString(), this.tabs[this.menu.selected].width+10, this.height-30, 0, -1, 0);
									if (this.slotEndTime6 < 0L) break l1;
									long g = Utils.currentTimeMillis();
									long l = this.slotEndTime6;
									renderer = TextRenderer.instance;
									if (g <= l)
									{
										s = Caption.STR784+Utils.formatDateTime(this.slotEndTime6);
										a = this.tabs[this.getSelectedIndex()];
										break l4;
									}
									s = Caption.STR785;
									a1 = this.tabs[this.getSelectedIndex()];
								} else
								{
									if (Game.getInstance() == null) throw null;
									TextRenderer e1 = TextRenderer.instance;
									StringBuilder builder = new StringBuilder();
									builder.append(Caption.STR730);
									StringUtil.appendNumber(this.rewardE, builder, " ");
									TextRenderer.drawString(e1, m, builder.append(Caption.STRS38[0]).toString(), this.tabs[this.menu.selected].width+10, this.height-30, 0, -1, 0);
									if (this.slotEndTime5 < 0L) break l1;
									long g = Utils.currentTimeMillis();
									long l = this.slotEndTime5;
									renderer = TextRenderer.instance;
									if (g <= l)
									{
										s = Caption.STR784+Utils.formatDateTime(this.slotEndTime5);
										a = this.tabs[this.menu.selected];
										break l4;
									}
									s = Caption.STR785;
									a1 = this.tabs[this.menu.selected];
								}
							}
						}
						// Expired case: the line is drawn in -65536 at height-18.
						i = a1.width+10;
						i1 = this.height-18;
						i2 = -65536;
						break l3;
					}
					// End-date case: the line is drawn in -2560 at height-18.
					i = a.width+10;
					i1 = this.height-18;
					i2 = -2560;
				}
			}
			TextRenderer.drawString(renderer, m, s, i, i1, 0, i2, 0);
		}
		// The grid and cells are drawn after the status text on every path, including break l1.
		Grid[][] qas = this.slotGrid;
		int b1 = this.menu.selected;
		this.drawSlot(m, qas[b1][this.tabs[b1].model.selected]);
		this.drawItems(m);
		this.drawFrame(m);
	}

	/**
	 * Per-tick logic: animates the current sub-tab's list, grid, buttons and areas, locks used
	 * request buttons, and advances the wheel.
	 */
	@Override
	public void update()
	{
		this.tabs[this.menu.selected].refresh();
		Grid[][] qas = this.slotGrid;
		int b = this.menu.selected;
		qas[b][this.tabs[b].model.selected].animate();
		int i = 0;
		while (true)
		{
			Button[][][] as = this.buttonGrid;
			int b1 = this.menu.selected;
			Button[][] as1 = as[b1];
			ListWidget[] ias = this.tabs;
			if (i >= as1[ias[b1].model.selected].length) break;
			as[b1][ias[b1].model.selected][i].update();
			Area[][][] pas = this.slotItemGrid;
			int b2 = this.menu.selected;
			pas[b2][this.tabs[b2].model.selected][i].animate();
			Area[][][] pas1 = this.slotItemGrid;
			int b3 = this.menu.selected;
			Area[][] pas2 = pas1[b3];
			ListWidget[] ias1 = this.tabs;
			// A button shows pressed while its Area reports a selection, so the 2000 hit and the
			// visual state agree.
			if (pas2[ias1[b3].model.selected][i].selectedIndex != -1)
			{
				this.buttonGrid[b3][ias1[b3].model.selected][i].pressed = true;
			} else this.buttonGrid[b3][ias1[b3].model.selected][i].pressed = false;
			++i;
		}
		// Locking only sets fields and never unlocks, so a button stays disabled for the life of
		// the panel once its condition is met.
		if (this.startTimeA >= 0L)
		{
			Button[] v0 = this.spinButtons;
			v0[0].label = Caption.STR813;
			v0[0].disabled = true;
			v0[0].style = 9;
		}
		if (this.startTimeB >= 0L)
		{
			Button[] v0 = this.spinButtons;
			v0[1].label = Caption.STR813;
			v0[1].disabled = true;
			v0[1].style = 9;
		}
		if (this.claimedA)
		{
			Button[] u0 = this.claimButtons;
			u0[0].label = Caption.STR813;
			u0[0].disabled = true;
			u0[0].style = 9;
		}
		if (this.claimedB)
		{
			Button[] u0 = this.claimButtons;
			u0[1].label = Caption.STR813;
			u0[1].disabled = true;
			u0[1].style = 9;
		}
		// Spin the wheel; every fifth tick it slows down until it stops inside the selected segment
		if (this.spinning)
		{
			++this.tickCount;
			this.angle += this.spinSpeed;
			// Wraps by setting 0 rather than subtracting 360, so overshoot is dropped; 350+40
			// gives 0, not 30.
			if (this.angle >= 360)
			{
				this.angle = 0;
			}
			// Slowing starts only once selectedSegment is set, and only every fifth tick. The stop
			// test runs only when the speed falls below 5 and is clamped back to 5; from 45 the
			// speed steps 40..5, then 0, which is clamped to 5 and tested.
			if (this.tickCount % 5 == 0 && (i = this.selectedSegment) >= 0 && (this.spinSpeed -= 5) < 5)
			{
				this.spinSpeed = 5;
				SpinSegment b1 = this.segments[i];
				int i2 = this.angle;
				// Example: segment 2 (181..240) with stopAngle 20 stops at angle 205. At speed 5
				// the angle moves 25 degrees between tests, so the wheel keeps turning until a
				// test lands in the window.
				if (i2-this.stopAngle >= b1.start && i2 <= b1.end)
				{
					this.spinning = false;
					// The reward message appears only once, when the wheel comes to rest, and is
					// then cleared.
					if (this.pendingReward > 0)
					{
						StringBuilder builder = new StringBuilder();
						builder.append(Caption.STR14);
						builder.append(" ");
						StringUtil.appendNumber(this.pendingReward, builder, " ");
						String s = builder.append(Caption.STRS38[1]).toString();
						(Game.getInstance().messagePanel).showMessage(s, -2560);
						this.pendingReward = 0;
					}
				}
			}
		}
	}

	// Marks tabs and slots that have something to claim
	public void updateSlotFlags(){
		// Clears every tab and slot flag first, so stale highlights disappear, then sets the
		// GameWorld notice only if some slot qualifies.
		boolean hasClaimable = false;
		for (int tab = 0; tab < this.prizeGrid.length; ++tab) {
			this.marked[tab] = false;

			for (int slot = 0; slot < this.prizeGrid[tab].length; ++slot) {
				this.tabs[tab].highlighted[slot] = false;
				Prize[][][] prizes;
				// The wheel slot counts as claimable when getTier() is above 0, even though it
				// holds no prizes.
				if (tab == 2 && slot == 3) {
					if (this.getTier() > 0){
							this.tabs[tab].highlighted[slot] = true;
							this.marked[tab] = true;
							hasClaimable = true;
					}
				}

				for (int index = 0; index < this.prizeGrid[tab][slot].length; ++index) {
					prizes = this.prizeGrid;
					if (prizes[tab][slot][index].claimable) {
						this.tabs[tab].highlighted[slot] = true;
						this.marked[tab] = true;
						hasClaimable = true;
					}
				}
			}
		}
		GameWorld.getInstance().noticeVisible = hasClaimable;
	}

	/**
	 * Scans thresholds from the top and returns the first index reached minus tierOffset. 900
	 * points with tierOffset 1 give 3-1=2; the result is negative when tierOffset exceeds the
	 * reached index. Negative totalPoints reach no threshold and give 0.
	 */
	public final int getTier()
	{
		for (int i = this.tierValues.length-1; i >= 0; --i)
		{
			if (this.totalPoints >= this.tierValues[i])
			{
				return i-this.tierOffset;
			}
		}
		return 0;
	}

	/**
	 * Fields are read in a fixed packet order, so reordering reads breaks every later value. Any
	 * exception aborts the rest silently, leaving fields as far as they were read, and
	 * updateSlotFlags() runs in either case.
	 */
	public void loadState(Packet2 k)
	{
		try
		{
			// Temporary grouping of prizes by category, each holding a Vector in packet order.
			Hashtable hashtable = new Hashtable();
			this.playTime = k.readIntValue();
			this.ticketCount = k.readByte();
			this.rewardB = k.readIntValue();
			this.rewardA = k.readIntValue();
			this.rewardC = k.readIntValue();
			this.rewardD = k.readIntValue();
			this.rewardE = k.readIntValue();
			this.rewardF = k.readIntValue();
			this.startTimeA = k.readLong();
			this.startTimeB = k.readLong();
			this.level = k.readIntValue();
			this.claimedA = k.readBoolean();
			this.claimedB = k.readBoolean();
			this.bonusCount = k.readIntValue();
			this.rewardCode = k.readUnsignedShort();
			this.hasPrize = k.readBoolean();
			this.slotEndTime1 = k.readLong();
			this.slotEndTime2 = k.readLong();
			this.slotEndTime3 = k.readLong();
			this.slotEndTime4 = k.readLong();
			this.timeBase = k.readLong();
			// The same value seeds both the tier offset and the displayed tier index.
			this.tierIndex = this.tierOffset = k.readUnsignedShort();
			this.bonusLevel = k.readUnsignedShort();
			this.timeLimit = k.readLong();
			// A zero or negative count reads no prizes, leaving every slot empty.
			short j = k.readShort();
			int i = 0;
			while (i < j)
			{
				Prize ea = new Prize();
				ea.id = k.readShort();
				ea.name = k.readString();
				ea.category = k.readShort();
				(ea.item = new Item()).read(k);
				ea.claimable = k.readBoolean();
				// Prizes of the same category are appended to one Vector, preserving their packet
				// order within a slot.
				Vector vector = (Vector) hashtable.get(ea.category);
				if (vector == null)
				{
					vector = new Vector();
				}
				vector.add(ea);
				hashtable.put(ea.category, vector);
				++i;
			}
			// Each tab slot shows the prizes of one category
			int i1 = 0;
			// Category map: tab 0 slots 0-2 take 0-2, slots 3 and 4 take 7 and 8; tab 1 takes 5,
			// 6, 19, 21, 22; tab 2 takes 3, 20, 4 with slot 3 empty; tab 3 slot n takes n+15; tab
			// 4 only slot 2 takes 18. Other categories are dropped.
			while (i1 < this.prizeGrid.length)
			{
				int i2 = 0;
				while (i2 < this.prizeGrid[i1].length)
				{
					Vector vector = null;
					if (i1 != 0)
					{
						if (i1 != 1)
						{
							if (i1 != 2)
							{
								if (i1 != 3)
								{
									if (i1 == 4 && i2 == 2)
									{
										vector = (Vector) hashtable.get(18);
									}
								} else
								{
									vector = (Vector) hashtable.get(i2+15);
								}
							} else if (i2 == 0)
							{
								vector = (Vector) hashtable.get(3);
							} else if (i2 == 1)
							{
								vector = (Vector) hashtable.get(20);
							} else if (i2 == 2)
							{
								vector = (Vector) hashtable.get(4);
							}
						} else if (i2 < 2)
						{
							vector = (Vector) hashtable.get(i2+5);
						} else if (i2 == 2)
						{
							vector = (Vector) hashtable.get(19);
						} else if (i2 == 3)
						{
							vector = (Vector) hashtable.get(21);
						} else if (i2 == 4)
						{
							vector = (Vector) hashtable.get(22);
						}
					} else if (i2 < 3)
					{
						vector = (Vector) hashtable.get(i2);
					} else if (i2 == 3)
					{
						vector = (Vector) hashtable.get(7);
					} else if (i2 == 4)
					{
						vector = (Vector) hashtable.get(8);
					}
					// Slots without a mapped category, or whose category sent no prizes, get an
					// empty array rather than null, so later loops simply skip them.
					if (vector == null)
					{
						vector = new Vector();
					}
					this.prizeGrid[i1][i2] = new Prize[vector.size()];
					for (int i3 = 0; i3 < this.prizeGrid[i1][i2].length; ++i3)
					{
						this.prizeGrid[i1][i2][i3] = (Prize) vector.get(i3);
					}
					++i2;
				}
				++i1;
			}
			this.slotEndTime5 = k.readLong();
			this.slotEndTime6 = k.readLong();
			this.slotEndTime7 = k.readLong();
			this.slotEndTime8 = k.readLong();
			this.slotEndTime10 = k.readLong();
			this.slotEndTime11 = k.readLong();
			this.slotEndTime9 = k.readLong();
			this.slotEndTime12 = k.readLong();
			this.totalPoints = k.readIntValue();
			// If the packet ends before these five values, the exception is swallowed and the
			// fields keep their previous values (0 on first load), while the inactive checks below
			// still run.
			try
			{
				this.slotEndTime13 = k.readLong();
				this.slotEndTime14 = k.readLong();
				this.slotEndTime15 = k.readLong();
				this.slotEndTime16 = k.readLong();
				this.slotEndTime0 = k.readLong();
			} catch (Exception e) {}
			// Flags are only ever set here, never cleared, so a slot once made inactive stays so
			// across reloads.
			if (!this.hasPrize)
			{
				this.tabs[2].inactive[3] = true;
			}
			long g = Utils.currentTimeMillis();
			// A slot with an end time becomes inactive when it has ended or its start time
			// (slotEndTime13 to 16, 9, 10 or 11) is still ahead; for example, end 5000, start 2000
			// and now 1000 makes it inactive.
			if (this.slotEndTime5 >= 0L && (this.slotEndTime5 < g || g < this.slotEndTime13))
			{
				this.tabs[0].inactive[3] = true;
			}
			if (this.slotEndTime6 >= 0L && (this.slotEndTime6 < g || g < this.slotEndTime14))
			{
				this.tabs[0].inactive[4] = true;
			}
			if (this.slotEndTime7 >= 0L && (this.slotEndTime7 < g || g < this.slotEndTime15))
			{
				this.tabs[1].inactive[0] = true;
			}
			if (this.slotEndTime8 >= 0L && (this.slotEndTime8 < g || g < this.slotEndTime16))
			{
				this.tabs[1].inactive[1] = true;
			}
			if (this.timeLimit >= 0L && (this.timeLimit < g || g < this.slotEndTime9))
			{
				this.tabs[1].inactive[2] = true;
			}
			if (this.slotEndTime3 >= 0L && (this.slotEndTime3 < g || g < this.slotEndTime10))
			{
				this.tabs[1].inactive[3] = true;
			}
			if (this.slotEndTime4 >= 0L && (this.slotEndTime4 < g || g < this.slotEndTime11))
			{
				this.tabs[1].inactive[4] = true;
			}
		} catch (Exception e) {}
		this.updateSlotFlags();
	}

	/**
	 * Left empty, so removal requests from the framework have no effect on this panel.
	 */
	@Override
	public void removeItem(int i, Object o)
	{
	}

	/**
	 * Left empty like removeItem, so removal through a parent and listener has no effect either.
	 */
	@Override
	public void removeItemFromParent(int i, Object o, Listener v)
	{
	}
}
