package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ShopScreen extends BaseDialog
{
	public Grid board;

	/**
	 * Shows Player.petItems, 4 per row, with cell selected highlighted.
	 */
	public ShopScreen(GameContext owner, int selected)
	{
		this.owner = owner;
		setSize(150, 70 + Util.ceilDiv(Player.instance().petItems.length, 4) * 32);
		reloadShop();
		board.selectedIndex = selected;
	}

	/**
	 * Rebuilds the grid for the current number of box items.
	 */
	public void reloadShop()
	{
		board = new Grid((byte) 1, 11, 40, 128, Util.ceilDiv(Player.instance().petItems.length, 4) * 32, 32, Util.ceilDiv(Player.instance().petItems.length, 4), 4);
	}
	
	@Override
	public Vector buildElements() 
	{
		super.buildElements();		
		Vector container = new Vector();
		// Cell button raising event 1001, which picks a slot.
		container.addElement(board.createEvent(1001, this));
		container.addElement(new UiEvent(0, 0, 0, width, height, background, this));
		return container;
	}

	@Override
	public void onEvent(UiEvent event, int cx, int cy)
	{
		switch (event.type)
		{
		case 1001:
			// The target index addresses Player.petItems directly.
			if (event.target.selectedIndex < Player.instance().petItems.length)
			{
				focusedItem = Widget.createItemPopup(event, this, Player.instance().petItems[event.target.selectedIndex]);
			}
			break;

		case 1002:
			close();
			break;
		}
	}

	@Override
	public void draw(Graphics g)
	{
		drawBackground(g, 0, 0, width, height, 80, 55, 56);
		TextRenderer.draw(TextRenderer.font, g, Caption.STR996, 10, 25, 0, -1, 0xFF000000);
		drawSlot(g, board);
		for(int i = 0; i < board.rows; i++)
		{
			for(int j = 0; j < board.columns; j++)
			{
				// Only the column is checked, so one column's state applies to every row; the cells
				// of the last row past petItems (3 items in 4 columns) hold nothing.
				if(!board.isCellVisible(j) || i * board.columns + j >= Player.instance().petItems.length)
				{
					continue;
				}
				int xx = j * board.cellSize;
				int yy = i * board.cellSize;
				// The slot index is row * columns + column; with 4 columns, row 1 column 2 is slot
				// 6.
				Widget.drawItemSlot(g, xx, yy, Player.instance().petItems[i * board.columns + j], board.selectedIndex == i * board.columns + j, 54);
			}
		}
		drawFrame(g);
	}

	@Override
	public void removeItem(int place, Object item)
	{
		
	}

	@Override
	public void update()
	{
		board.animate();
	}

	@Override
	public void removeItemFromParent(int i, Object obj, Listener ds)
	{
	}
}
