/*
 * Provides a two-tab shop panel whose first tab previews combining one chosen item. Grid 0 holds
 * the chosen item (sources[0]), grid 1 a preview clone (sources[1]), and grid 2 a 4 by 4 grid of
 * items to be split off. On each update, while no combine is pending, the preview and totalCost
 * are rebuilt from the moves of the chosen item and the dropdown choice made in refreshOptions.
 * The combine button asks for confirmation, and the confirm event sends request -47. Closing the
 * panel returns the chosen item to the player's storage.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ForgePanel extends ShopPanel
{
	/**
	 * Entry 0 is the chosen item and entry 1 its preview with the split-off moves removed.
	 */
	public Item[] sources = new Item[2];
	/**
	 * Cells of the 4 by 4 grid, filled row by row; index columns*y+x.
	 */
	public Item[] slotItems = new Item[16];
	
	/**
	 * Maps each dropdown entry to a move index: entry 0 is -1 for all matching moves, and entry k
	 * is the k-th matching move.
	 */
	public Vector slotIndexes = new Vector();
	public int selectedSource;
	
	public boolean combining;
	public Effect resultPanel;
	public int totalCost;
		
	public Grid[] grids;
	public Button btnCombine;
	public DropdownList ddlCombineOptions;
	
	public ForgePanel(GameContext owner) 
	{
		super(owner, new String[] 
		{
		    Caption.STRS43[6], 
		    Caption.STR39,
		});
		
		// Grids 0 and 1 are single 30 pixel cells; grid 2 has 4 columns and rows of 32 pixel
		// cells, so 16 cells, matching slotItems.
		grids = new Grid[3];
		grids[0] = new Grid((byte) 1, 162, 49, 30, 30, 30, 1, 1);
		grids[1] = new Grid((byte) 1, 242, 49, 30, 30, 30, 1, 1);
		grids[2] = new Grid((byte) 1, 14, 45 + 4, 128, 128, 32, 4, 4);
		
		btnCombine = addTextField(width - 70, height-33, Caption.STR25, this, 0, -8);
		items[0].addElement(btnCombine);

		ListConfig ddListConfig = new ListConfig(1004, new String[] {""});
		// Starts with a single empty option and pressed set, as refreshOptions leaves it when no
		// item is chosen.
		ddlCombineOptions = addSlider(149, 154, 100, ddListConfig.labels.length, ddListConfig, this, 1);
		ddlCombineOptions.pressed = true;
		ddlCombineOptions.model.selected = 0;
		
		items[0].addElement(ddlCombineOptions);
	}

	@Override
	public Vector buildElements()
	{		
		Vector v = super.buildElements();
				
		// Grid events get ids 1001, 1002 and 1003 in grid order, and onEvent dispatches on them.
		if (menu.selected == 0)
			for (int i = 0; i < grids.length; i++)
				v.addElement(grids[i].createEvent(1001 + i, this));
	
		return v;
	}
	
	@Override
	public void onEvent(UiEvent event, int type, int actionData)
	{
		// On the last tab, event id 0 closes the panel before the shared shop handling runs.
		if (menu.selected == getLastIndex())
			if (event.id == 0)
				onClose();
		
		super.onEvent(event, type, actionData);
		
		if (menu.selected == 0)
		{
			switch (event.id)
			{
				case 1001:
					selectedSource = 1;
					selectSlot(event.area, event.area.y);
					popup = Widget.createItemPopup(event, this, sources[0]);
					
					// Clicking the empty source slot switches to tab 2 and shows a message instead
					// of an empty popup.
					if (sources[0] == null)
					{
						setSelectedIndex(2);
						Game.getInstance().messageBox.showMessage(Caption.STR774, -1);
					}
					break;
				case 1002:
					selectedSource = 0;
					selectSlot(event.area, event.area.y);						
					popup = Widget.createItemPopup(event, this, sources[1]);
					break;
				case 1003:
					selectedSource = 0;
					selectSlot(event.area, event.area.y);						
					// The event area's y value is used as the cell index into slotItems.
					popup = Widget.createItemPopup(event, this, slotItems[event.area.y]);
					break;
				case 0:
					// The button asks first; the confirm box sends event 2001, which reaches case
					// 2001 and performs the real request.
					submitCombine(true);
					break;
				case 2001:
					submitCombine(false);
					break;
			}
		}
	}
		
	@Override
	public void draw(Graphics g)
	{
		// With no more than one tab index a titled background is drawn, otherwise the shop's own
		// frame.
		if (getLastIndex() <= 0)
			drawTitledBackground(g, x, y, width, height, Caption.STR22, (byte) 2, compact); 
		else
			super.draw(g);
		
		if (menu.selected == 0)
		{	
			TextRenderer.drawShadowed(TextRenderer.font, g, Caption.STR262, 
					14, 38, 0, 0xff5ab9b4, 0xff000000);

			Widget.drawItemSlot(g, grids[0].x, grids[0].y, sources[0], grids[0].selectedIndex >= 0, Caption.STR39);
			Widget.drawItemSlot(g, grids[1].x, grids[1].y, sources[1], grids[1].selectedIndex >= 0, Caption.STR40);
			
			// Cycles the frame number 210, 209, 208, advancing one step every three animation
			// ticks.
			ImageRenderer.drawFrame(g, 95, 0, 210 - (Game.getInstance().animFrame / 3) % 3, 54, 20);
	
			if (sources[0] != null)
				TextRenderer.drawShadowed(TextRenderer.font, g, 
						Caption.STR208 + totalCost + Caption.STR210, 
						149, 137, 0, 0xffff8700, 0xff000000);			
			
			drawSlot(g, grids[2]);			
			for (int y = 0; y < grids[2].rows; y++) 
				for (int x = 0; x < grids[2].columns; x++) 
				{
					// rows and columns are both 4, so the selection index and the slotItems index
					// refer to the same cell.
					Widget.drawItemSlot(g, x * grids[2].cellSize, y * grids[2].cellSize, 
							slotItems[grids[2].columns * y + x], 
							grids[2].rows * y + x == grids[2].selectedIndex, "");
				}
			
			drawFrame(g);

			if (resultPanel != null)
				resultPanel.drawAt(g, grids[1].x + grids[1].cellSize / 2, grids[1].y + grids[1].cellSize / 2);
		}
		else
			refreshItems();
	}
	
	public void refreshOptions()
	{		
		// Rebuilds the dropdown from the chosen item's moves whose spec c is 8, keeping
		// slotIndexes aligned with the labels, and resets the selection to entry 0.
		if (sources[0] != null)
		{			
			slotIndexes.clear();
			slotIndexes.addElement(Integer.valueOf(-1));
			
			Move[] moves = sources[0].getMoves();
			Vector options = new Vector();
			
            for(int i = 0; i < moves.length; i++)
            {
                if(moves[i].getSpec().c == 8)
                {
                	slotIndexes.addElement(Integer.valueOf(moves[i].getIndex()));
                	options.addElement(Game.getInstance().itemRecords[moves[i].getIndex()].label);
                }
            }
            
            int itemsCount = options.size() + 1;
            String[] items = new String[itemsCount];
            items[0] = Caption.STR935;
            
            for (int i = 0; i < options.size(); i++)
            	items[i+1] = (String) options.elementAt(i);
            
            // At most five rows are shown; for example, six matching moves give seven entries and
            // five rows.
            int rows = itemsCount > 5 ? 5 : itemsCount;
            
            ListConfig ddListConfig = new ListConfig(1004, items);
            ddlCombineOptions.setOptions(ddListConfig, rows);
			ddlCombineOptions.model.selected = 0;
            ddlCombineOptions.pressed = false;
		}
		else
			ddlCombineOptions.pressed = true;
	}
	
	public void submitCombine(boolean confirm)
	{
		try
		{
		// A pending combine or an empty source slot stops the request with a message.
		if (combining)
		{
			Game.getInstance().messageBox.showMessage(Caption.STR553, -1);
			return;
		}
		
		if (sources[0] == null)
		{
			Game.getInstance().messageBox.showMessage(Caption.STR554, -65536);
			return;
		}
		
		if (confirm)
		{
			Game.getInstance().messageBox.showConfirm(Util.formatMessage(Caption.STR563, "" + totalCost), 
					2001, this);
			return;
		}
		
		// Request -47 carries the item's storage, its slot and the chosen slot index, which is -1
		// for the first choice.
		Packet2 message = new Packet2((byte) -47);
		message.writeByte(sources[0].storageId);
		message.writeShort(sources[0].slot);
		// Looks up the move index for the selected dropdown entry, so the first entry sends -1.
		message.writeShort(((Integer)slotIndexes.elementAt(ddlCombineOptions.model.selected)).intValue());
		message.sendIfConnected();
		
		}
		catch (Exception e)
		{
			Util.logError();
		}
	}
	
	@Override
	public void update()
	{
		super.update();

		if (menu.selected == 0)
		{
         	// While no combine is pending, the preview, grid contents and cost are recomputed from
         	// scratch on every update.
         	if(!combining)
			{
            	for(int i = 0; i < slotItems.length; i++)
            		slotItems[i] = null;
            	
            	totalCost = 0;
            	
				if(sources[0] != null)
				{
					sources[1] = sources[0].clone();
					Move[] moves = sources[1].getMoves();
					
					if (moves != null)
					{
						int assaultCount = 0;
						Vector tmpSlotItems = new Vector();  
						Vector tmpMoves = new Vector();
						Move combineCosts = null;
						
						for(int i = 0; i < moves.length; i++)
						{
							// The move with code 298 is kept, and its values[1] later receives the
							// count of kept moves with spec c of 8.
							if(moves[i].getCode() == 298)
								combineCosts = moves[i];
							int spellId = moves[i].getIndex();
	
							// With entry 0 selected, every move with a non-negative index is split
							// off; otherwise only the move whose index matches the selected entry
							// is split off.
							if (spellId >= 0 && 
									(ddlCombineOptions.model.selected == 0 
										|| ((Integer)slotIndexes.elementAt(ddlCombineOptions.model.selected)).intValue() 
											== spellId))
							{
								int level = moves[i].values[3];
								int spellBasePrice = 0;
								
								// The base price sums costs from 0 through the move's level; for
								// example, level 2 adds costs[0], costs[1] and costs[2].
								for (int j=0; j <= level; j++)
								{
									spellBasePrice += Game.getInstance().costs[j];
								}
								
								tmpSlotItems.addElement(new Item(spellId, true, spellBasePrice));
							}
							else
							{
								tmpMoves.addElement(moves[i]);
								
								if(moves[i].getSpec().c == 8)
									assaultCount++;
							}
						}
						
						if (combineCosts != null)
							combineCosts.values[1] = assaultCount;
						
						// The preview keeps only the moves that were not split off.
						sources[1].attributes = Item.fromList(tmpMoves);
						
						for (int i = 0; i < tmpSlotItems.size(); i++)
						{
							totalCost += ((Item)tmpSlotItems.elementAt(i)).getCost();
							
							// Every split item adds to totalCost, but only the first 16 fit in the
							// grid.
							if (i < slotItems.length)
								slotItems[i] = ((Item)tmpSlotItems.elementAt(i));
							else
								continue;
						}
					}	
					
					// Choosing a single move raises the cost by 30 percent, truncated; for
					// example, 250 becomes 325.
					if (ddlCombineOptions.model.selected != 0)
						totalCost = (int)((double)totalCost * 1.3);
					
					// The cost is capped, so 500 with a single move, which gives 650, shows as
					// 600.
					if (totalCost > 600)
						totalCost = 600;
				}
				else
					sources[1] = null;
			}
		
			for (int i = 0; i < grids.length; i++)
				grids[i].animate();
		}

		if (resultPanel != null)
		{
			// The result effect plays until finished and is then dropped.
			resultPanel.advance();
			
			if (resultPanel.isFinished())
				resultPanel = null;
		}
	}
	
	@Override
	public void setSelectedIndex(int mode)
	{
		super.setSelectedIndex(mode);
		
		// Switching tabs ends a pending combine and clears grid cell 1.
		if (combining)
		{
			combining = false;
			slotItems[1] = null;
		}
	}
	
	public void selectSlot(Area area, int y)
	{
		// Deselects every grid before the area's y is set to the given value.
		for (int i = 0; i < grids.length; i++)
			grids[i].selectedIndex = -1;
		
		area.y = (short) y;
	}
	
	@Override
	public void refreshItems()
	{
		// Packs the non-null, usable inventory items at the front of items2 and leaves the
		// remaining entries null.
		items2 = new Item[Player.getInstance().inventory.length];
		
		int count = 0;
		
		for (int i = 0; i < Player.getInstance().inventory.length; i++)
		{
			if (Player.getInstance().inventory[i] != null && Player.getInstance().inventory[i].isUsable())
				items2[count++] = Player.getInstance().inventory[i];
		}
	}
	
	@Override
	public void onClose()
	{
		// Puts the chosen item back at its slot among the player's items of its storage. It is
		// then cleared so it is not put back twice.
		if (sources[0] != null)
		{
			Item[] slots = Player.getInstance().getItemArray(sources[0].storageId);
			slots[sources[0].slot] = sources[0];
			sources[0] = null;
		}
	}
}
