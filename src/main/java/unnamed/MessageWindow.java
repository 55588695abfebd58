/*
 * Shows a timed 240x160 message window whose text can be sent to the server. On event 190 it sends
 * the text from its input field as a request of type messageType. Drawing places the title, a
 * panel, an optional centred image and two lines of text, with both lines positioned relative to
 * the item field.
 */
package unnamed;

import com.weltarex.model.Caption;

public class MessageWindow extends CountdownDialog {

	public TextField item;

	public byte messageType;
	public String text2;

	public MessageWindow(String caption, GameContext window, int timeout) {
		super(caption, window, timeout);
		setSize(240, 160);
	}

	@Override
	public void onEvent(UiEvent e, int i1, int i2) {
		// The input field is emptied before sending. When no field is found, an empty string is
		// sent.
		if (e.id == 190) {
			try {
				String text = "";
				TextField tfRed = findInputField();
				if(tfRed != null){					
					text = tfRed.text;
					tfRed.setText("");
				}
				Packet2 p = Packet2.createRequest(messageType);
				p.writer.writeString(text);
				p.sendIfConnected();
			} catch (Exception ex) {
				Util.reportError();
			}
		}
	}

	@Override
	public void draw(Graphics g) {
		// background panel
		drawTitledBackground(g, x, y, width, height, title, (byte) 2, compact);

		drawBackground(g, 6, 33, (width - 12), height - 48, -11, 55, 56);

		PixmapTexture texture = image;
		if (texture != null) {
			int i = width / 2;
			g.drawRegion(texture, 0, 0, texture.width, texture.height, 0, i, 54, 3);
		}
		
		translate(g, x + 4, y + 29);
		// item must be set before the first draw, since both text lines are offset from its
		// position.
		TextRenderer.drawString(TextRenderer.defaultRenderer, g, text, item.x - 10, item.y - 16, 1, -1, 0xFF000000);
		TextRenderer.drawString(TextRenderer.defaultRenderer, g, Util.formatCaption(Caption.STR932, text2), width / 2  - 5, item.y + 5, 2, -2560, 0xFF000000);
	}
}
