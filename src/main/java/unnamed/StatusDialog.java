/*
 * A 220×125 dialog that shows a label and an input field capped at 12 characters. Its title button
 * sends a request packet with the label and the field's integer value. If that send fails, a
 * message appears on the game screen; other errors are swallowed. draw renders the captions, the
 * label and a fixed "1%" with a currency mark.
 */
package unnamed;

import com.weltarex.model.Caption;

import java.util.Vector;

public class StatusDialog extends BaseDialog {
	public StatusBadge inputField;
	
	public String label;
	
	public StatusDialog(GameContext parent, String status) {
		label = status;
		dialogType = 2;
		this.parent = parent;
		compact = false;
		setSize(220, 125);
		this.inputField = new StatusBadge(85, 50, 100, "", this, 0, 2, 0);
		this.inputField.maxLength = 12;
		addElement2(this.inputField);
		createTitleButton(Caption.STR110, 100);
	}
	
	@Override
	public void onEvent(UiEvent event, int x, int y) {
		try {
			// 100 is the id given to createTitleButton in the constructor.
			if (event.id == 100) {
				try {
					Packet2 res = Packet2.createRequest((byte) 0x9e);
					
					res.writer.writeString(this.label);
					// The label is written before the integer, so the receiver reads the fields in
					// that order.
					res.writeInt(inputField.getIntValue());
					res.sendIfConnected();
				} catch (Exception ex) {
					Game.getInstance().screen.showMessage(Caption.STR543, -1);
				}
			}
		} catch (Exception ex) {
		}
	}
	
	@Override
	public Vector buildElements() {
		super.buildElements();
		Vector v = new Vector();
		// A single event region covers the whole dialog.
		v.addElement(new UiEvent(0, 0, 0, width, height, background, this));
		return v;
	}
	
	
	@Override
	public void update() {
	
	
	}
	
	
	@Override
	public void removeItem(int id, Object data)
	{
	
	}
	@Override
	public void removeItemFromParent(int id, Object data, Listener screen)
	{
	
	}
	
	@Override
	public void draw(Graphics g) {
		drawBackground(g, 0, 0, width, height, 80, 55, 56);
		TextRenderer.drawString(TextRenderer.defaultFont, g, Caption.STR541, 80, 20, 1, 0xFFFFFFFF, 0xFF000000);
		TextRenderer.drawString(TextRenderer.defaultFont, g, label, 85, 20, 0, 0xFFFFFFFF, 0xFF000000);
		TextRenderer.drawString(TextRenderer.defaultFont, g, Caption.STR428, 80, 38, 1, 0xFFFFFFFF, 0xFF000000);
		// The text and the currency mark are drawn at the same position, 85,38.
		TextRenderer.drawString(TextRenderer.defaultFont, g, "1%", 85, 38, 0, 0xFFD0D9DE, 0xFF000000);
		Widget.drawCurrency(g, 85, 38, "1%", (byte) 0);
		
		TextRenderer.drawString(TextRenderer.defaultFont, g, Caption.STR542, 80, 56, 1, 0xFFFFFFFF, 0xFF000000);
	}
}
