/*
 * Shows a fixed-size dialog with one numeric input and a title button, and when that button's id
 * 100 arrives in onEvent, sends the entered amount as an int in a request packet tagged -94. The
 * draw method paints fixed labels, the formatted unitLevel and a constant 1% figure. The update
 * and removal hooks do nothing.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class ResourceTransferDialog extends BaseDialog
{
	public StatusBadge amountField;
	public int unitLevel;
	
	public ResourceTransferDialog(GameContext parent, int unitLevel)
	{
		this.unitLevel = unitLevel;
		dialogType = 2;
		owner = parent;
		compact = false;
		setSize(220, 125);
		amountField = new StatusBadge(95, 50, 100, "", this, 0, 2, 0);
		amountField.inputType = 12;
		addElement2(amountField);
		createTitleButton(Caption.STR110, 100);
	}
	
	@Override
	public void onEvent(UiEvent src, int mx, int my)
	{
		try
		{
			// Id 100 is the one given to createTitleButton in the constructor, so only that button
			// sends; any other id is ignored.
			if (src.id == 100)
			{
				try
				{
					// If reading the amount or sending fails, the HUD shows a message instead; the
					// outer catch swallows anything thrown by showing it.
					Packet2 packet = Packet2.createRequest((byte) -94);
					packet.writeInt(amountField.getIntValue());
					packet.send();
				}
				catch (Exception ex)
				{
					(Game.getInstance()).hud.showMessage(Caption.STR548, -1);
				}
			}
		}
		catch (Exception ex)
		{
		}
	}
	
	@Override
	public void removeItem(int type, Object removal)
	{
	}
	
	@Override
	public void removeItemFromParent(int type, Object removal, Listener v)
	{
	}
	
	@Override
	public Vector buildElements()
	{
		super.buildElements();
		// The result of super.buildElements is discarded; the returned list holds one event
		// covering the full width and height, with this dialog as its listener.
		Vector elements = new Vector();
		elements.addElement(new UiEvent(0, 0, 0, width, height, background, this));
		return elements;
	}
	
	@Override
	public void draw(Graphics g)
	{
		drawBackground(g, 0, 0, width, height, 80, 55, 56);
		TextRenderer.drawText(TextRenderer.instance, g, Caption.STR546, 90, 20, 1, -1, -16777216);
		TextRenderer.drawText(TextRenderer.instance, g, Util.formatAmount(unitLevel) + Caption.STR317, 95, 20, 0, -1, -16777216);
		TextRenderer.drawText(TextRenderer.instance, g, Caption.STR428, 90, 38, 1, -1, -16777216);
		TextRenderer.drawText(TextRenderer.instance, g, "1%", 95, 38, 0, -3089954, -16777216);
		Widget.drawCurrency(g, 95, 38, "1%", (byte) 0);
		TextRenderer.drawText(TextRenderer.instance, g, Caption.STR547, 90, 56, 1, -1, -16777216);
	}
	
	@Override
	public void update()
	{
	}
}
