package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ShopScreen extends BaseDialog
{
	public Grid board;
	
	@Override
	public Vector buildElements() 
	{
		super.buildElements();		
		Vector container = new Vector();
		// Cell button raising event 1001, which picks a slot.
		container.addElement(board.createButton(1001, this));
		container.addElement(new UiEvent(0, 0, 0, width, height, frame, this));
		return container;
	}

	@Override
	public void onEvent(UiEvent event, int cx, int cy)
	{
		switch (event.type)
		{
		case 1001:
			// The target index addresses Player.tempSlots directly.
			selected = Widget.pick(event, this, Player.instance().tempSlots[event.target.index]);
			break;

		case 1002:
			close();
			break;
		}
	}

	@Override
	public void draw(Graphics g)
	{
		drawPanel(g, 0, 0, width, height, 80, 55, 56);
		TextRenderer.draw(TextRenderer.font, g, Caption.STR996, 10, 25, 0, -1, 0xFF000000);
		drawGrid(g, board);
		for(int i = 0; i < board.rows; i++)
		{
			for(int j = 0; j < board.columns; j++)
			{
				// Only the column is checked, so one column's state applies to every row.
				if(!board.isCellUsed(j))
				{
					continue;
				}
				int xx = j * board.cellSize;
				int yy = i * board.cellSize;
				// The slot index is row * columns + column; with 4 columns, row 1 column 2 is slot
				// 6.
				Widget.drawItem(g, xx, yy, Player.instance().tempSlots[i * board.columns + j], board.selected == i * board.columns + j, 54);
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
		board.refresh();
	}

	@Override
	public void removeItemFromParent(int i, Object obj, GameScreen ds)
	{
	}
}
